/*
 * Connects ICourseDetailView to CourseDetailModel. Each call builds an ApiCallBack that turns
 * server-level failures (onMessageFailure) and transport errors (onError) into view calls. Chapter
 * list and content failures reach the view as a Msg whose first field is "fail", carrying the
 * server's error message, or "error", carrying an empty string. Saving progress sends nothing to
 * the view.
 */
package cn.talneren.study.presenter.course;

import android.text.TextUtils;

import cn.talneren.study.bean.CourseChapter;
import cn.talneren.study.bean.CourseConAndIntro;
import cn.talneren.study.bean.Msg;
import cn.talneren.study.bean.Units;
import cn.talneren.study.model.course.CourseDetailModel;
import cn.talneren.study.net.callback.ApiCallBack;
import cn.talneren.study.net.callback.RetStatus;
import cn.talneren.study.view.course.ICourseDetailView;

import java.util.List;

public class CourseDetailPresenter {

    private ICourseDetailView mCourseDetailView;
    private CourseDetailModel mCourseDetailModel;

    public CourseDetailPresenter(ICourseDetailView courseDetailView) {
        mCourseDetailView = courseDetailView;
        mCourseDetailModel = new CourseDetailModel();
    }

    public void getCourseChapterList(String courseId) {
        mCourseDetailModel.getCourseChapterList(courseId, new ApiCallBack<List<CourseChapter>>() {
            @Override
            public void onMessageSuccess(List<CourseChapter> courseChapterList) {
                mCourseDetailView.onGetCourseChapterList(courseChapterList);
            }

            @Override
            public void onMessageFailure(Result<List<CourseChapter>> result) {
                mCourseDetailView.onGetCourseChapterListFail(new Msg("fail", result.getErrMsg()));
            }

            @Override
            public void onError(RetStatus type) {
                // super.onError runs before the view is told, so any handling in ApiCallBack runs
                // first.
                super.onError(type);
                mCourseDetailView.onGetCourseChapterListFail(new Msg("error", ""));
            }
        });
    }

    public void getCourseContent(String courseId, final String chapterId) {
        mCourseDetailModel.getCourseContent(courseId, chapterId, new ApiCallBack<CourseConAndIntro>() {
            @Override
            public void onMessageSuccess(CourseConAndIntro courseConAndIntro) {
                // The second argument is true when no chapterId was given, so the view can tell a
                // whole-course load from a single-chapter load.
                mCourseDetailView.onGetCourseContent(courseConAndIntro, TextUtils.isEmpty(chapterId));
            }

            @Override
            public void onMessageFailure(Result<CourseConAndIntro> result) {
                // Failures are reported only when chapterId is empty. A failed load for one
                // chapter reaches the view with no call at all.
                if (TextUtils.isEmpty(chapterId)) {
                    mCourseDetailView.onGetCourseContentFail(new Msg("fail", result.getErrMsg()));
                }
            }

            @Override
            public void onError(RetStatus type) {
                if (TextUtils.isEmpty(chapterId)) {
                    mCourseDetailView.onGetCourseContentFail(new Msg("error", ""));
                }
            }
        });
    }

    /**
     * A successful save does nothing. Both failure paths call onSaveProgressFail with the same
     * ids.
     */
    public void saveCourseProgress(final String courseId, final String unitId) {
        mCourseDetailModel.saveCourseProgress(courseId, unitId, new ApiCallBack<Msg>() {
            @Override
            public void onMessageSuccess(Msg msg) {
            }

            @Override
            public void onMessageFailure(Result<Msg> result) {
                onSaveProgressFail(courseId, unitId);
            }

            @Override
            public void onError(RetStatus type) {
                onSaveProgressFail(courseId, unitId);
            }
        });
    }

    public void checkCard(String checkCardTime, final boolean setContent, final Units units, final String chapterId) {
        // The view receives 0 on success and 1 for both a server failure and a transport error.
        // The other arguments are passed back unchanged.
        mCourseDetailModel.checkCard(0, checkCardTime, new ApiCallBack<Msg>() {
            @Override
            public void onMessageSuccess(Msg msg) {
                mCourseDetailView.onGetCheckCardResult(0, setContent, units, chapterId);
            }

            @Override
            public void onMessageFailure(Result<Msg> result) {
                mCourseDetailView.onGetCheckCardResult(1, setContent, units, chapterId);
            }

            @Override
            public void onError(RetStatus type) {
                mCourseDetailView.onGetCheckCardResult(1, setContent, units, chapterId);
            }
        });
    }

    /**
     * This is called from both failure paths of saveCourseProgress and has an empty body.
     */
    private void onSaveProgressFail(String courseId, String unitId) {
    }
}
