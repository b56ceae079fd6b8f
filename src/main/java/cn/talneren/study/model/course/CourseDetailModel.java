/*
 * Forwards course-detail requests to CourseTask and passes each caller's ApiCallBack through
 * unchanged: the chapter list, chapter content, progress saving and the card check. It keeps no
 * state, so the calls need no set order.
 */
package cn.talneren.study.model.course;

import cn.talneren.study.bean.CourseChapter;
import cn.talneren.study.bean.CourseConAndIntro;
import cn.talneren.study.bean.Msg;
import cn.talneren.study.net.CourseTask;
import cn.talneren.study.net.callback.ApiCallBack;

import java.util.List;

public class CourseDetailModel {

    public void getCourseChapterList(String id, ApiCallBack<List<CourseChapter>> callBack) {
        // The first two arguments are fixed at 1, so callers can choose only the course id.
        CourseTask.getCourseChapterList(1, 1, id, callBack);
    }

    public void getCourseContent(String courseId, String chapterId, ApiCallBack<CourseConAndIntro> callBack){
        CourseTask.getCourseContent(courseId, chapterId, callBack);
    }

    public void saveCourseProgress(String courseId, String unitId, ApiCallBack<Msg> callBack){
        CourseTask.saveCourseProgress(courseId, unitId, callBack);
    }

    public void checkCard(int type, String cardNo, ApiCallBack<Msg> callBack){
        CourseTask.checkCard(type, cardNo, callBack);
    }
}
