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

    void onGetCourseContent(CourseConAndIntro courseConAndIntro, boolean refreshUnits);

    void onGetCourseContentFail(Msg msg);

    void onGetCourseChapterList(List<CourseChapter> data);

    void onGetCourseChapterListFail(Msg msg);

    /**
     * This reports a card check: check is 0 when access is granted and 1 when it is not.
     */
    void onGetCheckCardResult(int check, boolean refreshContent, Units units, String chapterId);
}
