/*
 * Forwards exam calls to ExamTask without keeping state: a paged paper list by category, one
 * paper's content by id, and handing in a finished paper, each answered through its ApiCallBack.
 */
package cn.talneren.study.model.home;

import cn.talneren.study.bean.ExamContent;
import cn.talneren.study.bean.ExamPaper;
import cn.talneren.study.bean.Msg;
import cn.talneren.study.bean.db.PaperResult;
import cn.talneren.study.net.ExamTask;
import cn.talneren.study.net.callback.ApiCallBack;

import java.util.List;

public class ExamModel {

    public void getExamPaperList(int start, int count, String categoryId, ApiCallBack<List<ExamPaper>> callBack) {
        ExamTask.getExamPaperList(start, count, categoryId, callBack);
    }

    public void getExamContent(String id, ApiCallBack<List<ExamContent>> callBack) {
        ExamTask.getExamPaperContent(id, callBack);
    }

    /**
     * Handing in maps to ExamTask.saveExamPaper, and the PaperResult is passed on as it is.
     */
    public void handInPaper(PaperResult paperResult, ApiCallBack<Msg> apiCallBack) {
        ExamTask.saveExamPaper(paperResult, apiCallBack);
    }
}
