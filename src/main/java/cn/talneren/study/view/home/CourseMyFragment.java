/*
 * Shows the user's courses as a paged list filtered by the stored study type. onRefreshData asks
 * the presenter for page 1, onLoadMoreData asks for the page after the adapter's index, and
 * onGetMyCourseList fills the adapter with the reply. Tapping a course opens its detail screen
 * with payment state, ids, name and price. The other IHomeView callbacks do nothing here.
 */
package cn.talneren.study.view.home;

import android.os.Bundle;
import android.text.TextUtils;

import cn.talneren.study.adapter.CourseMyAdapter;
import cn.talneren.study.bean.Course;
import cn.talneren.study.bean.PracticePhysical;
import cn.talneren.study.bean.UserPhysical;
import cn.talneren.study.presenter.home.HomePresenter;
import cn.talneren.study.util.SharedPrefUtil;
import cn.talneren.study.view.common.BaseListFragment;
import cn.talneren.study.view.course.CourseDetailActivity;
import cn.talneren.study.widget.recyclerview.adapter.RecyclerArrayAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * Description: 我的课程
 * </p>
 */

public class CourseMyFragment extends BaseListFragment implements IHomeView {
    private HomePresenter mPresenter;
    private CourseMyAdapter mAdapter;
    private String mTypeParam = "";

    public static CourseMyFragment newInstance(ArrayList<Course> data) {
        CourseMyFragment fragment = new CourseMyFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("data", data);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = new HomePresenter(this);
        // The study type is read only once, at creation. A change saved while this fragment lives
        // is seen only by a new instance.
        mTypeParam = SharedPrefUtil.getStudyType();
    }

    @Override
    protected void createAdapter() {

        mAdapter = new CourseMyAdapter(mContext);
        mAdapter.setListener(new RecyclerArrayAdapter.OnRecyclerItemClickListener<Course>() {
            @Override
            public void onItemClick(Course course, int pos) {
                Bundle bundle = new Bundle();
                // Only the exact string "1" counts as paid. TextUtils.equals treats null as
                // unequal to it, so a missing value means unpaid.
                bundle.putBoolean("pay", TextUtils.equals("1", course.getPayed()));
                bundle.putString("id", course.getId());
                bundle.putString("schoolId", course.getSchool_id());
                bundle.putString("name", course.getTitle());
                // The price is passed as an int, exactly as the course returns it.
                bundle.putInt("price", course.getPrice());
                readyGo(CourseDetailActivity.class, bundle);
            }

            @Override
            public void onSubItemClick(int resId, Course course, int pos) {
            }
        });
    }

    @Override
    protected RecyclerArrayAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    protected void onRefreshData() {
        mPresenter.getMyCourseList(mTypeParam, 1);
    }

    @Override
    protected void onLoadMoreData() {
        mPresenter.getMyCourseList(mTypeParam, mAdapter.getIndex() + 1);
    }

    @Override
    public void onGetMyCourseList(List<Course> data) {
        stopRefresh();
        // Loading is hidden before the data check, so even an empty reply clears the loading view
        // before onEmpty runs.
        hideLoading();
        if (data != null && data.size() > 0) {
            // A refresh clears the list and refills it, while a load-more appends a page.
            if (mStatus == STATUS_REFRESH) {
                mAdapter.clear();
                mAdapter.addAll(data);
            } else {
                mAdapter.addPage(data);
            }
            // A page shorter than 5 ends load-more. For example, a reply of 3 stops it, while a
            // reply of exactly 5 leaves it on for another request.
            if (data.size() < 5) mAdapter.stopMore();
        } else {
            onEmpty();
        }
    }

    @Override
    public void onGetUserPhysical(UserPhysical userPhysical) {

    }

    @Override
    public void onGetPracticeResult(PracticePhysical data) {

    }
}
