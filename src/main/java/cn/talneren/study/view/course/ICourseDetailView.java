package cn.talneren.study.view.course;

import cn.talneren.study.bean.CourseChapter;
import cn.talneren.study.bean.CourseConAndIntro;
import cn.talneren.study.bean.Msg;
import cn.talneren.study.bean.Units;

import java.util.List;

/**
 * This is the callback contract for the course detail screen, with one success and one failure
 * method for each request.
 */
public interface ICourseDetailView {

    void onGetCourseContent(CourseConAndIntro courseConAndIntro, boolean buy);

    void onGetCourseContentFail(Msg msg);

    void onGetCourseChapterList(List<CourseChapter> data);

    void onGetCourseChapterListFail(Msg msg);

    /**
     * This reports a card check for the view identified by viewPid.
     */
    void onGetCheckCardResult(int viewPid, boolean success, Units units, String cardId);
}
