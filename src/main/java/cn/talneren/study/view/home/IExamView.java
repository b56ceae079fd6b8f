package cn.talneren.study.view.home;

import cn.talneren.study.bean.ExamContent;
import cn.talneren.study.bean.ExamPaper;

import java.util.List;

/**
 * Callbacks by which exam screens receive paper lists, question details and collect results.
 */
public interface IExamView {
    void onGetExamDetail(List<ExamContent> data, String collectionId);

    void onGetCollectResult(String collectSuccess, String collectFail, boolean type);

    void onGetExamPaperList(List<ExamPaper> data);
}
