package cn.talneren.study.view.home;

import cn.talneren.study.bean.Course;
import cn.talneren.study.bean.PracticePhysical;
import cn.talneren.study.bean.UserPhysical;

import java.util.List;

/**
 * 首页的view层接口 (包含我的专业)
 */

public interface IHomeView {

    /**
     * 获取个人体征情况
     *
     * @param physical
     */
    void onGetUserPhysical(UserPhysical physical);

    /**
     * 个人中心
     *
     * @param courses
     */
    void onGetMyCourseList(List<Course> courses);

    /**
     * 全科练习
     *
     * @param practice
     */
    void onGetPracticeResult(PracticePhysical practice);
}
