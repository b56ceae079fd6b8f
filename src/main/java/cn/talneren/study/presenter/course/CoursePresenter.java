/*
 * Loads one page of courses through CourseModel and passes it to ICourseView. The same view method
 * receives both the list on success and null on error.
 */
package cn.talneren.study.presenter.course;

import cn.talneren.study.bean.Course;
import cn.talneren.study.model.course.CourseModel;
import cn.talneren.study.net.callback.ApiCallBack;
import cn.talneren.study.net.callback.RetStatus;
import cn.talneren.study.view.course.ICourseView;

import java.util.List;

public class CoursePresenter {
    private ICourseView mCourseView;
    private CourseModel mCourseModel;

    public CoursePresenter(ICourseView courseView) {
        mCourseView = courseView;
        mCourseModel = new CourseModel();
    }

    public void getCourseList(String freeType, String classId, int startId) {
        // The page size is fixed at 20, and startId is passed through unchanged to pick the page.
        mCourseModel.getCourseList(freeType, classId, startId, 20, new ApiCallBack<List<Course>>() {
            @Override
            public void onSuccess(Result<List<Course>> result) {
                mCourseView.onGetCourseList(result.getEntity());
            }

            @Override
            public void onError(RetStatus type) {
                super.onError(type);
                // The view tells an error apart from a loaded page only by the null argument.
                mCourseView.onGetCourseList(null);
            }
        });
    }
}
