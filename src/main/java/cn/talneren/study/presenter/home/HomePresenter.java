/*
 * Feeds a home view: it pages the user's courses, fetches a single course with a different status
 * filter, loads the user's physical record, and asks whether practice needs physical. HomeModel,
 * PhysicalModel and PracticeModel each serve one part of this. Every network callback reports to
 * IHomeView and sends null when the request gets a message failure or an error.
 */
package cn.talneren.study.presenter.home;

import cn.talneren.study.bean.Course;
import cn.talneren.study.bean.PracticePhysical;
import cn.talneren.study.bean.UserPhysical;
import cn.talneren.study.model.home.HomeModel;
import cn.talneren.study.model.home.PracticeModel;
import cn.talneren.study.model.user.PhysicalModel;
import cn.talneren.study.net.callback.ApiCallBack;
import cn.talneren.study.net.callback.RetStatus;
import cn.talneren.study.view.home.IHomeView;

import java.util.List;

public class HomePresenter {

    private IHomeView mHomeView;
    private HomeModel mHomeModel;
    private PhysicalModel mPhysicalModel;
    private PracticeModel mPracticeModel;

    public HomePresenter(IHomeView homeView) {
        this.mHomeView = homeView;
        this.mHomeModel = new HomeModel();
        this.mPhysicalModel = new PhysicalModel();
        this.mPracticeModel = new PracticeModel();
    }


    public void getMyCourseList(String categoryId, int page) {
        // Page size 10 with the status argument "-1". getMyStudyingCourse below passes "0" and a
        // single item instead.
        mHomeModel.getMyCourseList(categoryId, page, 10, "-1", new ApiCallBack<List<Course>>() {
            @Override
            public void onMessageSuccess(List<Course> courses) {
                mHomeView.onGetMyCourseList(courses);
            }

            @Override
            public void onMessageFailure(Result<List<Course>> result) {
                mHomeView.onGetMyCourseList(null);
            }

            @Override
            public void onError(RetStatus type) {
                mHomeView.onGetMyCourseList(null);
            }
        });
    }

    public void getMyStudyingCourse(String categoryId) {
        // Requests page 1 with size 1. It reports through the same onGetMyCourseList as the paged
        // list, so the view cannot tell the two replies apart by their callback.
        mHomeModel.getMyCourseList(categoryId, 1, 1, "0", new ApiCallBack<List<Course>>() {
            @Override
            public void onMessageSuccess(List<Course> courses) {
                mHomeView.onGetMyCourseList(courses);
            }

            @Override
            public void onMessageFailure(Result<List<Course>> result) {
                mHomeView.onGetMyCourseList(null);
            }

            @Override
            public void onError(RetStatus type) {
                mHomeView.onGetMyCourseList(null);
            }
        });
    }

    public void getUserPhysical() {
        mPhysicalModel.getUserPhysical(new ApiCallBack<UserPhysical>() {
            @Override
            public void onMessageSuccess(UserPhysical userPhysical) {
                // The server value is saved through the model before the view is told.
                mPhysicalModel.saveOrUpdatePhysical(userPhysical);
                mHomeView.onGetUserPhysical(userPhysical);
            }

            @Override
            public void onMessageFailure(Result<UserPhysical> result) {
                mHomeView.onGetUserPhysical(null);
            }

            @Override
            public void onError(RetStatus type) {
                mHomeView.onGetUserPhysical(null);
            }
        });
    }

    /**
     * The no-argument overload of the model's getUserPhysical returns a value directly, unlike the
     * callback form used above.
     */
    public UserPhysical readUserPhysical(){
        return mPhysicalModel.getUserPhysical();
    }

    public void checkPracticeIsFree() {
        // Uses the fixed id "-1" in place of a specific practice id. The result, or null, goes to
        // onGetPracticeResult.
        mPracticeModel.needPhysical("-1", new ApiCallBack<PracticePhysical>() {
            @Override
            public void onMessageSuccess(PracticePhysical practicePhysical) {
                mHomeView.onGetPracticeResult(practicePhysical);
            }

            @Override
            public void onMessageFailure(Result<PracticePhysical> result) {
                mHomeView.onGetPracticeResult(null);
            }

            @Override
            public void onError(RetStatus type) {
                mHomeView.onGetPracticeResult(null);
            }
        });
    }
}
