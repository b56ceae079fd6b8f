package cn.talneren.study.view.home;

import cn.talneren.study.bean.ExerciseBean;
import cn.talneren.study.bean.Practice;
import cn.talneren.study.bean.PracticePhysical;
import cn.talneren.study.bean.UserPhysical;

import java.util.ArrayList;
import java.util.List;

/**
 * 练习页面
 */

public interface IPracticeView {

    /**
     * 某一模块的全部问题
     *
     * @param data
     */
    void onGetPracticeList(ArrayList<Practice> data);

    /**
     * 获取问诊内容
     *
     * @param result
     */
    void onGetPracticeContent(List<ExerciseBean> result, String practiceId);

    /**
     * 去收藏
     *
     * @param questionId
     * @param message    提示的信息
     * @param collected  true 表示 收藏
     *                   false 表示 取消收藏
     */
    void onGetCollectResult(String questionId, String message, boolean collected);

    /**
     * 获取体征
     *
     * @param userPhysical
     */
    void onGetUserPhysical(UserPhysical userPhysical);

    /**
     * 当前没有体征
     */
    void onNoPhysical();

    /**
     * 发现当前的体征不够
     */
    void onGetNeedPhysical(PracticePhysical data);

    /**
     * 保存答案的结果
     */
    void onSaveFail();
}
