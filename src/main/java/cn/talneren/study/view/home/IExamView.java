/*
 * Declares the callbacks an exam screen receives for exam detail, question collect results and the
 * exam paper list.
 */
package cn.talneren.study.view.home;

import cn.talneren.study.bean.ExamContent;
import cn.talneren.study.bean.ExamPaper;

import java.util.List;

public interface IExamView {
    void onGetExamDetail(List<ExamContent> data, String paperData);

    void onGetCollectResult(String questionId, String msg, boolean collected);

    void onGetExamPaperList(List<ExamPaper> data);
}
