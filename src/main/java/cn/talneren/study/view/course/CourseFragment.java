/*
 * Shows a paged course list that can be filtered by category and by price. Two popup windows built
 * in onCreate set mTypeParam and mPriceParam, and closing either popup starts a refresh. Each
 * refresh or load-more asks CoursePresenter for a page, and the presenter answers through
 * onGetCourseList. mStatus records which kind of request is pending, so the callback knows whether
 * to replace the rows, append them, or show the empty view. Tapping a row asks the user to log in,
 * offers to buy an unpaid charged course, or opens CourseDetailActivity.
 */
package cn.talneren.study.view.course;

import android.app.AlertDialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.talneren.study.R;
import cn.talneren.study.adapter.CourseAdapter;
import cn.talneren.study.bean.Course;
import cn.talneren.study.bean.ExamCategory;
import cn.talneren.study.presenter.course.CoursePresenter;
import cn.talneren.study.util.DbUtil;
import cn.talneren.study.util.DeviceUtil;
import cn.talneren.study.util.PopupUtil;
import cn.talneren.study.util.SharedPrefUtil;
import cn.talneren.study.view.common.BaseFragment;
import cn.talneren.study.view.pay.PayActivity;
import cn.talneren.study.widget.recyclerview.EasyRecyclerView;
import cn.talneren.study.widget.recyclerview.adapter.RecyclerArrayAdapter;
import cn.talneren.study.widget.recyclerview.decoration.DividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * The fragment is its own listener for the filter labels, pull-to-refresh, row taps and load-more,
 * so those callbacks all share the fields below.
 */
public class CourseFragment extends BaseFragment implements View.OnClickListener,
        ICourseView, SwipeRefreshLayout.OnRefreshListener,
        RecyclerArrayAdapter.OnRecyclerItemClickListener<Course>, RecyclerArrayAdapter.OnLoadMoreListener{
    private RelativeLayout mChooseCourseList;
    private PopupWindow mTypeWindow;
    private PopupWindow mPriceWindow;
    private TextView mType;
    private TextView mPrice;
    private EasyRecyclerView mRecyclerView;
    private cn.talneren.study.widget.recyclerview.swipe.SwipeRefreshLayout mSwipeToRefresh;
    private CoursePresenter mPresenter;
    private List<ExamCategory> mTypes;
    /**
     * An empty price param is sent for the "不限" choice; the two other choices map to "0" and "2".
     */
    private String mPriceParam = "";
    private String mTypeParam = "";
    private CourseAdapter mAdapter;
    private Drawable mUp;
    private Drawable mDown;
    private View mBottomLine;
    private static final int STATUS_REFRESH = 1;
    private static final int STATUS_MORE = 2;
    private static final int STATUS_EMPTY = 3;
    /**
     * Set just before each presenter request, so that onGetCourseList can tell a first page from a
     * further page.
     */
    private int mStatus = STATUS_REFRESH;
    private AlertDialog mDialog;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_course;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUp = mContext.getResources().getDrawable(R.drawable.arrow_triangle_up);
        mDown = mContext.getResources().getDrawable(R.drawable.arrow_triangle_down);
        // setCompoundDrawables draws with the drawable's own bounds, so both arrows get a 15dp
        // square here; without bounds they would not show.
        int size = DeviceUtil.dpToPx(15);
        mUp.setBounds(0, 0, size, size);
        mDown.setBounds(0, 0, size, size);
        mTypes = DbUtil.getStudyTypes();
        ExamCategory examCategory = new ExamCategory();
        examCategory.setId("-1");
        examCategory.setName("全部课程");
        // This prepends the "全部课程" entry with id "-1" to the list from DbUtil, so that list must
        // be mutable. The label at index 0 is the initial text of the type filter unless the stored
        // study type names another entry.
        mTypes.add(0, examCategory);
        mPresenter = new CoursePresenter(this);
        ArrayList<String> typeStrings = new ArrayList<>();
        for (ExamCategory type : mTypes) {
            typeStrings.add(type.getName());
        }
        // Both popups are built once here from label lists; the views they touch (mType, mPrice,
        // mSwipeToRefresh) are only set in onCreateView, which runs before any popup can be
        // opened.
        mTypeWindow = PopupUtil.showScreenPopupWindow(mContext, typeStrings, new PopupUtil.OnDialogItemClickListener() {
            @Override
            public void onItemClick(String condition, int pos) {
            mType.setText(condition);
            // The chosen label is matched back to its category by name; if two categories shared a
            // name, the first one's id would be used.
            for (ExamCategory type : mTypes) {
                if (TextUtils.equals(type.getName(), condition)) {
                    mTypeParam = type.getId();
                    // Dismissing the popup fires the dismiss listener below, and that listener
                    // runs the refresh with the new id.
                    mTypeWindow.dismiss();
                    break;
                }
            }

            }
        }, new PopupWindow.OnDismissListener() {
            // This runs on every dismissal, including a tap outside the popup, so the list reloads
            // even when the filter did not change.
            @Override
            public void onDismiss() {
            mType.setTextColor(mContext.getResources().getColor(R.color.primary_text));
            mType.setCompoundDrawables(null, null, mUp, null);
            // The spinner is turned back off at the start of onGetCourseList.
            mSwipeToRefresh.setRefreshing(true);
            onRefresh();
            }
        });
        ArrayList<String> priceStrings = new ArrayList<>();
        priceStrings.add("不限");
        priceStrings.add("免费课程");
        priceStrings.add("收费课程");
        mPriceWindow = PopupUtil.showScreenPopupWindow(mContext, priceStrings, new PopupUtil.OnDialogItemClickListener() {
            @Override
            public void onItemClick(String condition, int pos) {
            mPrice.setText(condition);
            // Example: picking "免费课程" sends "0". Any label other than the first two, here "收费课程",
            // sends "2".
            if (TextUtils.equals(condition, "不限")) {
                mPriceParam = "";
            } else if (TextUtils.equals(condition, "免费课程")) {
                mPriceParam = "0";
            } else {
                mPriceParam = "2";
            }
            mPriceWindow.dismiss();
            }
        }, new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            mPrice.setTextColor(mContext.getResources().getColor(R.color.primary_text));
            mPrice.setCompoundDrawables(null, null, mUp, null);
            mSwipeToRefresh.setRefreshing(true);
            onRefresh();
            }
        });

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getContentViewLayoutID(), container, false);
        mRecyclerView = (EasyRecyclerView) view.findViewById(R.id.course_list);
        // Pull-to-refresh on the list calls onRefresh on this fragment.
        mRecyclerView.setRefreshListener(this);
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.getRecyclerView().addItemDecoration(
                new DividerItemDecoration(getActivity(), manager.getOrientation()));
        mSwipeToRefresh =  mRecyclerView.getSwipeToRefresh();
        mType = (TextView) view.findViewById(R.id.course_screen_type);
        mPrice = (TextView) view.findViewById(R.id.course_screen_price);
        mChooseCourseList = (RelativeLayout) view.findViewById(R.id.rl_choose_course_list);
        mType.setOnClickListener(this);
        mPrice.setOnClickListener(this);
        mPrice.setText("不限");
        // The first entry, "全部课程", is the default label.
        mType.setText(mTypes.get(0).getName());
        // The stored study type replaces the id set so far. If no category has that id, the label
        // stays "全部课程" while the request still uses the stored value.
        mTypeParam = SharedPrefUtil.getStudyType();
        // The type filter names the stored type, so the label matches the rows it filters.
        for (ExamCategory type : mTypes) {
            if (TextUtils.equals(type.getId(), mTypeParam)) {
                mType.setText(type.getName());
                break;
            }
        }
        // An up arrow marks a closed filter; onClick switches it to the down arrow while the popup
        // is open.
        mPrice.setCompoundDrawables(null, null, mUp, null);
        mType.setCompoundDrawables(null, null, mUp, null);
        mBottomLine = view.findViewById(R.id.course_bottom_line);
        mAdapter = new CourseAdapter(mContext);
        mAdapter.setListener(this);
        // When the list reaches its footer, the adapter calls onLoadMore on this fragment.
        mAdapter.setMore(R.layout.view_more, this);
        mAdapter.setNoMore(R.layout.view_nomore);
        mRecyclerView.setAdapter(mAdapter);
        return view;
    }

    @Override
    protected View getLoadingTargetView() {
        return mRecyclerView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The loading view covers the recycler view, as returned by getLoadingTargetView, until
        // the first non-empty page arrives.
        showLoading(null);
        onRefresh();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.course_screen_type:
                mType.setTextColor(mContext.getResources().getColor(R.color.theme_blue));
                mType.setCompoundDrawables(null, null, mDown, null);
                // Both popups drop down from the same divider line under the filter bar.
                mTypeWindow.showAsDropDown(mBottomLine);
                break;
            case R.id.course_screen_price:
                mPrice.setTextColor(mContext.getResources().getColor(R.color.theme_blue));
                mPrice.setCompoundDrawables(null, null, mDown, null);
                mPriceWindow.showAsDropDown(mBottomLine);
                break;
        }
    }

    @Override
    public void onRefresh() {
        mStatus = STATUS_REFRESH;
        // A refresh always asks for page 1 with the current filters.
        mPresenter.getCourseList(mPriceParam, mTypeParam, 1);
    }

    @Override
    public void onLoadMore() {
        mStatus = STATUS_MORE;
        // Asks for the page after the adapter's getIndex(); for example, an index of 2 requests
        // page 3.
        mPresenter.getCourseList(mPriceParam, mTypeParam, mAdapter.getIndex() + 1);
    }

    @Override
    public void onGetCourseList(List<Course> data) {
        // The spinner is stopped whatever the result, including an empty or null list.
        if (mSwipeToRefresh.isRefreshing()) {
            mSwipeToRefresh.setRefreshing(false);
        }
        // A null list and an empty list are handled the same way.
        if (data != null && data.size() > 0) {
            hideLoading();
            if (mStatus == STATUS_REFRESH) {
                // A refresh replaces all rows, so rows from the previous filters do not stay.
                mAdapter.clear();
                mAdapter.addAll(data);
            } else {
                // A further page is appended to the rows already shown.
                mAdapter.addPage(data);
            }
            // fewer than a full page means there is nothing more to load
            if (data.size() < 20) {
                mAdapter.stopMore();
            }
        } else {
            // An empty first page shows the empty view, whose click shows loading again and
            // retries. An empty later page only ends load-more.
            if (mStatus == STATUS_REFRESH) {
                // Nothing else compares with STATUS_EMPTY; the next onRefresh sets the status back
                // to STATUS_REFRESH.
                mStatus = STATUS_EMPTY;
                toggleShowEmpty(true, null, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showLoading(null);
                        onRefresh();
                    }
                });
            } else {
                mAdapter.stopMore();
            }
        }
    }

    @Override
    public void onItemClick(final Course course, int pos) {
        // Without stored user info, a tap only offers login.
        if(SharedPrefUtil.readUserInfo() == null) {
            showLoginDialog();
        } else {
            final String payed = course.getPayed();
            Bundle bundle = new Bundle();
            // A payed value of "1" means bought. Otherwise a course with a non-zero price and
            // exist_free not equal to 1 leads to the buy dialog and stops here. A price of 0 adds
            // pay=true. A priced course with exist_free 1 opens the detail screen without the pay
            // flag.
            if (!TextUtils.equals("1", payed)) {
                if (course.getPrice() != 0 && course.getExist_free() != 1) {//收费课程
                    mDialog = PopupUtil.showAlertDialog(mContext, "您尚未购买该课程，是否前往购买？",
                            "立即购买", "暂不购买", new PopupUtil.OnDialogClickListener() {
                                @Override
                                public void onConfirm() {
                                    Bundle bundle = new Bundle();
                                    bundle.putParcelable("data", course);
                                    // The buy dialog passes the whole course as "data" with type
                                    // 0.
                                    bundle.putInt("type", 0);
                                    readyGo(PayActivity.class, bundle);
                                    mDialog.dismiss();
                                }

                                @Override
                                public void onCancel() {
                                    mDialog.dismiss();
                                }
                            });
                    mDialog.show();
                    return;
                } else if (course.getPrice() == 0) {
                    //免费课程
                   bundle.putBoolean("pay", true);
                }
            } else { //已经支付了
                //已支付的课程
                bundle.putBoolean("pay", true);
            }
            // Every path that gets here opens the detail screen with the course id, school id,
            // title and price.
            bundle.putString("id", course.getId());
            bundle.putString("schoolId", course.getSchool_id());
            bundle.putString("name", course.getTitle());
            bundle.putInt("price", course.getPrice());
            readyGo(CourseDetailActivity.class, bundle);
        }

    }

    @Override
    public void onSubItemClick(int resId, Course data, int pos) {

    }
}
