/*
 * Drives the home screen: a spinner of exam categories, a course image with an add hint, and
 * buttons that open the practice, exam, favorite, wrong-answer, course and recharge screens.
 * Categories are read first from the local xUtils database and are then replaced by a network
 * response. The chosen category id and school are written through SharedPrefUtil when the view is
 * built and on every spinner selection. HomePresenter reports the user's courses, UserPhysical
 * counts and practice results back through the IHomeView callbacks, which update the image and the
 * bought-count label and decide whether to open practice. Each resume compares the stored user
 * with the one seen before to reset or refresh the screen, and the button row is laid out again
 * whenever the orientation changes.
 */
package cn.talneren.study.view.home;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.percent.PercentLayoutHelper;
import android.support.percent.PercentRelativeLayout;
import android.support.v7.widget.AppCompatSpinner;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.talneren.study.MainActivity;
import cn.talneren.study.R;
import cn.talneren.study.adapter.ExamCategoryAdapter;
import cn.talneren.study.bean.Course;
import cn.talneren.study.bean.ExamCategory;
import cn.talneren.study.bean.PracticePhysical;
import cn.talneren.study.bean.User;
import cn.talneren.study.bean.UserPhysical;
import cn.talneren.study.net.UserTask;
import cn.talneren.study.net.callback.ApiCallBack;
import cn.talneren.study.net.callback.RetStatus;
import cn.talneren.study.presenter.home.HomePresenter;
import cn.talneren.study.util.BitmapUtil;
import cn.talneren.study.util.DeviceUtil;
import cn.talneren.study.util.PopupUtil;
import cn.talneren.study.util.SharedPrefUtil;
import cn.talneren.study.view.common.BaseFragment;
import cn.talneren.study.view.common.CommonFragmentActivity;
import cn.talneren.study.view.course.CourseDetailActivity;
import cn.talneren.study.view.pay.PayPhysicalActivity;
import cn.talneren.study.view.user.LoginMessageActivity;
import cn.talneren.study.view.user.RegisterActivity;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives HomePresenter results through IHomeView and handles every home button click itself.
 */
public class HomeFragment extends BaseFragment implements View.OnClickListener, IHomeView {

    /**
     * Created in onCreate with this fragment as its view; onResume reads readUserPhysical from it.
     */
    private HomePresenter mPresenter;
    /**
     * When true, the next onGetUserPhysical result decides whether paid practice opens;
     * onGetUserPhysical and onHiddenChanged both reset it to false.
     */
    private boolean mPracticePending;
    private ProgressDialog mProgressDialog;
    private ImageView mCourseImage;
    private AppCompatSpinner mSpinner;
    /**
     * Obtained from BitmapUtil when the fragment is constructed; displayCourseImg uses it for
     * category images, while course images go through BitmapUtil.setImage.
     */
    private BitmapUtils bitmapUtils = BitmapUtil.getBitmapUtils();
    private ExamCategoryAdapter mAdapter;
    /**
     * The very list object passed to onGetMyCourseList; its first course backs the course image
     * click, and clear() empties that same object.
     */
    private List<Course> mCourseList;
    /**
     * Account seen last, compared by id on each resume; logging out does not reset it, so a later
     * log-in as another user is detected as a change.
     */
    private User mUser;
    private ImageView mAddIcon;
    private TextView mAddText;
    /**
     * Categories in the same order as the adapter's items, so one spinner position indexes both;
     * null until onViewCreated reads the database.
     */
    private List<ExamCategory> mCategories;
    private TextView mBuyCount;
    /**
     * Set by onGetPracticeResult: 1 when the result allowed free practice, 0 when it did not, -1
     * when no result arrived or none has come yet.
     */
    private int isFree = -1;

    private View mButtonContainer;
    /**
     * Built once in onCreateView and shown by onClick whenever no user is stored.
     */
    private AlertDialog mLoginDialog;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The stored user is read once here so onResume can tell whether the account changed while
        // the fragment was away.
        mUser = SharedPrefUtil.readUserInfo();
        mPresenter = new HomePresenter(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Trace: mUser null and user A adopts A in the third branch, then the fourth branch finds
        // equal ids and refreshes the UserPhysical counts; mUser A and user B swaps to B and
        // empties the course list.
        User user = SharedPrefUtil.readUserInfo();
        // Both of these branches treat a missing stored user as logged out, whether or not an
        // account was seen before.
        if (mUser == null && user == null) {
            onUserLogout();
        }

        if (mUser != null && user == null) {
            onUserLogout();
        }

        // A log-in since the fragment was created: the account is adopted as the one to compare.
        if (mUser == null && user != null) {
            mUser = user;
        }

        if (mUser != null && user != null) {
            // A different account: its course list is emptied so onClick no longer finds the
            // previous account's first course.
            if (!TextUtils.equals(mUser.getId(), user.getId())) {
                mUser = user;
                if (mCourseList != null) {
                    mCourseList.clear();
                }
            } else {
                // Same account: the presenter's readUserPhysical result goes through
                // onGetUserPhysical, which refreshes the bought-count label.
                onGetUserPhysical(mPresenter.readUserPhysical());
            }
        }

        // Re-shows the stored category's image; index stays 0 when the stored id matches nothing,
        // so the first category's image is used then.
        if (user != null) {
            String studyType = SharedPrefUtil.getStudyType();
            int index = 0;
            if (mCategories != null) {
                for (int i = 0; i < mCategories.size(); i++) {
                    if (TextUtils.equals(studyType, mCategories.get(i).getId())) {
                        index = i;
                        break;
                    }
                }
                if (mCategories.size() > 0) {
                    displayCourseImg(mCategories.get(index).getSrc_img());
                }
            }
        }

    }

    /**
     * Returns the screen to its signed-out look: no loading indicator, the add-course placeholder
     * and hint, and an empty course list.
     */
    private void onUserLogout() {
        hideLoading();
        // mAddIcon and mAddText are assumed set whenever mCourseImage is, since onCreateView fills
        // all three together.
        if (mCourseImage != null) {
            mCourseImage.setImageResource(R.drawable.bg_course_add);
            mAddIcon.setVisibility(View.VISIBLE);
            mAddText.setVisibility(View.VISIBLE);
        }
        if (mCourseList != null) {
            mCourseList.clear();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // On becoming visible with a user stored, any waiting practice request is dropped, so a
        // later UserPhysical result cannot open practice.
        if (!hidden) {
            User user = SharedPrefUtil.readUserInfo();
            if (user != null) {
                mPracticePending = false;

            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getContentViewLayoutID(), container, false);
        mSpinner = (AppCompatSpinner) view.findViewById(R.id.home_spinner);
        mCourseImage = (ImageView) view.findViewById(R.id.home_my_course);
        mAddIcon = (ImageView) view.findViewById(R.id.home_course_add_icon);
        view.findViewById(R.id.home_collection).setOnClickListener(this);
        view.findViewById(R.id.home_practice).setOnClickListener(this);
        view.findViewById(R.id.home_error).setOnClickListener(this);
        view.findViewById(R.id.home_exam).setOnClickListener(this);
        view.findViewById(R.id.home_vitality_recharge).setOnClickListener(this);
        view.findViewById(R.id.home_more_course).setOnClickListener(this);
        view.findViewById(R.id.rl_home_my_course).setOnClickListener(this);

        mBuyCount = (TextView) view.findViewById(R.id.home_vitality_count);
        mAddText = (TextView) view.findViewById(R.id.home_course_add_text);

        // One dialog instance shared by onGetUserPhysical and onGetPracticeResult, which dismiss
        // it only if it is showing; tapping outside does not close it.
        mProgressDialog = new ProgressDialog(mContext);
        mProgressDialog.setMessage("练习准备中...");
        mProgressDialog.setCanceledOnTouchOutside(false);

        // The listener reads the mLoginDialog field rather than a local because the dialog object
        // is only known once this call returns; confirm opens log-in, cancel opens registration,
        // and both close the dialog.
        mLoginDialog = PopupUtil.showAlertDialog(getActivity(), "您需要登录医考课堂，才能进行后续操作哦，赶快登录吧~", "立即登录", "快速注册", new PopupUtil.OnDialogClickListener() {
            @Override
            public void onConfirm() {
                readyGo(LoginMessageActivity.class);
                mLoginDialog.dismiss();
            }

            @Override
            public void onCancel() {
                readyGo(RegisterActivity.class);
                mLoginDialog.dismiss();
            }
        });

        // The scale type is set here as well as in setButton because setButton changes nothing
        // below API 17.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mCourseImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        } else {
            mCourseImage.setScaleType(ImageView.ScaleType.FIT_XY);
        }

        mButtonContainer = view.findViewById(R.id.home_button_container);
        mPracticeContainer = (PercentRelativeLayout) view.findViewById(R.id.home_practice_container);
        mExamContainer = (PercentRelativeLayout) view.findViewById(R.id.home_exam_container);
        mErrorContainer = (PercentRelativeLayout) view.findViewById(R.id.home_error_container);
        mCollectionContainer = (PercentRelativeLayout) view.findViewById(R.id.home_collection_container);

        return view;
    }

    /**
     * A null or empty URL shows the placeholder with the add hint; otherwise BitmapUtils loads the
     * URL into the image and the hint is hidden. The views from onCreateView must already exist.
     */
    private void displayCourseImg(String img) {
        if (TextUtils.isEmpty(img)) {
            mCourseImage.setImageResource(R.drawable.bg_course_add);
            mAddIcon.setVisibility(View.VISIBLE);
            mAddText.setVisibility(View.VISIBLE);
        } else {
            bitmapUtils.display(mCourseImage, img);
            mAddIcon.setVisibility(View.GONE);
            mAddText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter gets its own copy, while mCategories keeps the database result. If the
        // database fails, mCategories stays as it was and the spinner starts empty.
        List<ExamCategory> categoryList = new ArrayList<>();
        try {
            mCategories = DbUtils.create(getActivity()).findAll(ExamCategory.class);
            if (mCategories != null) {
                categoryList.addAll(mCategories);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }

        mAdapter = new ExamCategoryAdapter(categoryList);
        mSpinner.setAdapter(mAdapter);

        String studyType = SharedPrefUtil.getStudyType();

        // Example: a stored id matching the second of three categories gives index 1; no match
        // keeps 0, the first entry.
        int index = 0;
        for (int i = 0; i < categoryList.size(); i++) {
            if (TextUtils.equals(studyType, categoryList.get(i).getId())) {
                index = i;
                break;
            }
        }
        mSpinner.setSelection(index, true);

        // Network refresh. A non-empty response replaces both the adapter data and mCategories,
        // keeping their positions aligned. Null, empty, failed and error responses leave the cached
        // categories in place. The response can arrive after the code below has already run on the
        // cached list.
        UserTask.getStudyPlan(new ApiCallBack<List<ExamCategory>>() {
            @Override
            public void onMessageSuccess(List<ExamCategory> data) {
                // The stored type is read again here because onViewCreated and the spinner
                // listener write it; if no new category carries it, neither the selection nor the
                // image changes.
                if (data != null && data.size() > 0) {
                    mAdapter.refresh(data);
                    mCategories = data;
                    String storedType = SharedPrefUtil.getStudyType();
                    User user = SharedPrefUtil.readUserInfo();
                    if (user != null) {
                        for (int i = 0; i < data.size(); i++) {
                            if (TextUtils.equals(storedType, data.get(i).getId())) {
                                mSpinner.setSelection(i, true);
                                displayCourseImg(data.get(i).getSrc_img());
                                break;
                            }
                        }
                    } else {
                        if (mCourseImage != null) {
                            mCourseImage.setImageResource(R.drawable.bg_course_add);
                            mAddIcon.setVisibility(View.VISIBLE);
                            mAddText.setVisibility(View.VISIBLE);
                        }

                    }

                }
            }

            @Override
            public void onMessageFailure(Result<List<ExamCategory>> result) {

            }

            @Override
            public void onError(RetStatus error) {

            }
        });


        // Persists the chosen category, so a missing or unmatched stored type is replaced by the
        // first category's id and school; nothing is written when no categories were cached.
        if (categoryList.size() > 0) {
            SharedPrefUtil.setStudyType(categoryList.get(index).getId());
            SharedPrefUtil.setStudySchool(categoryList.get(index).getSchool_id());
        }

        // Signed in, the chosen category's image is shown; signed out, the placeholder and add
        // hint are shown instead.
        User user = SharedPrefUtil.readUserInfo();
        if (user != null) {
            if (mCategories != null) {
                if (mCategories.size() > 0) {
                    displayCourseImg(mCategories.get(index).getSrc_img());
                }
            }


        } else {
            if (mCourseImage != null) {
                mCourseImage.setImageResource(R.drawable.bg_course_add);
                mAddIcon.setVisibility(View.VISIBLE);
                mAddText.setVisibility(View.VISIBLE);
            }

        }


        // position indexes mAdapter and mCategories alike, because both are filled from the same
        // data in the same order.
        mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Writes the selected category's id and school on every selection change; onResume
                // and the network callback read them back.
                SharedPrefUtil.setStudyType(mAdapter.getItem(position).getId());
                SharedPrefUtil.setStudySchool(mAdapter.getItem(position).getSchool_id());
                // The null check covers a database read that returned nothing; the position is
                // trusted to exist in mCategories because both lists are filled from the same
                // data.
                if (mCategories != null)
                    displayCourseImg(mCategories.get(position).getSrc_img());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Applies the orientation-specific layout once all views exist.
        setButton(getResources().getConfiguration().orientation);
    }


    @Override
    public void onClick(View v) {
        // Any click without a stored user only shows the log-in dialog; with one, each view id
        // opens its screen, some with a Bundle that selects the mode.
        User user = SharedPrefUtil.readUserInfo();

        if (user == null) {
            mLoginDialog.show();
        } else {
            switch (v.getId()) {
                case R.id.home_vitality_recharge:
                    readyGo(PayPhysicalActivity.class);
                    break;
                case R.id.home_collection: {
                    Bundle bundle = new Bundle();
                    bundle.putInt("type", FavoriteActivity.TYPE_FAVORITE);
                    readyGo(FavoriteActivity.class, bundle);
                }
                break;
                case R.id.home_practice: {
                    Bundle bundle = new Bundle();
                    // This button always asks for free practice; the paid path with isFree false
                    // starts only from onGetUserPhysical.
                    bundle.putBoolean("isFree", true);
                    readyGo(PracticeActivity.class, bundle);
                }
                break;
                case R.id.home_exam:
                    readyGo(ExamActivity.class);
                    break;
                case R.id.home_error: {
                    Bundle bundle = new Bundle();
                    bundle.putInt("type", FavoriteActivity.TYPE_WRONG);
                    readyGo(FavoriteActivity.class, bundle);
                }
                break;
                case R.id.home_more_course: {
                    Bundle bundle = new Bundle();
                    bundle.putInt("type", CommonFragmentActivity.TYPE_COURSE);
                    readyGo(CommonFragmentActivity.class, bundle);
                }
                break;
                // The surrounding layout opens the user's own course screen.
                case R.id.rl_home_my_course:
                    readyGo(CourseMyActivity.class);
                    break;
                // With courses loaded, the first one opens in the detail screen with its id,
                // school, title and price and pay set to true; otherwise the course list opens
                // just as for the more-courses button.
                case R.id.home_my_course: {
                    if (mCourseList != null && mCourseList.size() > 0) {
                        Course course = mCourseList.get(0);
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("pay", true);
                        bundle.putString("id", course.getId());
                        bundle.putString("schoolId", course.getSchool_id());
                        bundle.putString("name", course.getTitle());
                        bundle.putInt("price", course.getPrice());
                        readyGo(CourseDetailActivity.class, bundle);
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putInt("type", CommonFragmentActivity.TYPE_COURSE);
                        readyGo(CommonFragmentActivity.class, bundle);
                    }
                }
                break;
            }
        }
    }

    /**
     * Switches the host MainActivity to menu index 1; under any other host nothing happens.
     */
    private void toDiscover() {
        if (mContext instanceof MainActivity) {
            ((MainActivity) mContext).onMenuClick(1);
        }
    }


    @Override
    public void onGetMyCourseList(List<Course> data) {
        // Keeps the caller's list object, so later clear() calls in onUserLogout and onResume
        // empty it for the caller as well.
        mCourseList = data;
        hideLoading();
        // Null and empty results fall back to the placeholder and add hint; otherwise the first
        // course's image replaces them.
        if (data != null && data.size() > 0) {
            Course course = mCourseList.get(0);
            BitmapUtil.setImage(mCourseImage, course.getImage());
            mAddIcon.setVisibility(View.GONE);
            mAddText.setVisibility(View.GONE);
        } else {
            mCourseImage.setImageResource(R.drawable.bg_course_add);
            mAddIcon.setVisibility(View.VISIBLE);
            mAddText.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onGetUserPhysical(UserPhysical userPhysical) {

        if (mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }

        if (userPhysical != null) {
            // Example: countBuy 3 shows "(3)"; the given count does not appear in the label.
            mBuyCount.setText("(" + userPhysical.getCountBuy() + ")");
            // mPracticePending is cleared before navigating, so later stamina results never launch
            // practice again.
            if (mPracticePending) {
                mPracticePending = false;
                if (havePhysical(userPhysical)) {

                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isFree", false);
                    readyGo(PracticeActivity.class, bundle);
                } else {
                    showToast("您已经没有体力值！");
                }
            }
        } else {
            // A null result is reported as a poor network only when practice was waiting on it;
            // otherwise it is ignored.
            if (mPracticePending) {
                mPracticePending = false;
                showToast("您当前网络状况不佳，请在网络状况良好的情况下进行练习!");
            }
        }
    }

    @Override
    public void onGetPracticeResult(PracticePhysical data) {
        if (mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }

        // Only a true result opens practice, in free mode; false just records 0 with no message,
        // and null records -1 and asks the user to retry.
        if (data != null) {
            if (data.getResult()) {
                isFree = 1;
                Bundle bundle = new Bundle();
                bundle.putBoolean("isFree", true);
                readyGo(PracticeActivity.class, bundle);
            } else {
                isFree = 0;
            }
        } else {
            isFree = -1;
            showToast("无法获取到激活状态，请重试!");
        }
    }

    /**
     * True when either the given or the bought count is positive: give 0 and buy 2 gives true,
     * both 0 gives false, and negative counts count as none.
     */
    private boolean havePhysical(UserPhysical userPhysical) {
        int countGive = userPhysical.getCountGive();
        int countBuy = userPhysical.getCountBuy();
        return (countGive > 0) || (countBuy > 0);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_home;
    }

    @Override
    protected View getLoadingTargetView() {
        // The course image view, which is null before onCreateView runs.
        return mCourseImage;
    }

    /**
     * TargetApi only silences the lint check; setButton still tests the version at run time, so
     * older devices keep the XML layout.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setButton(newConfig.orientation);

    }

    /**
     * Tiles of the button row, found in onCreateView and resized by setButton.
     */
    private PercentRelativeLayout mCollectionContainer;
    private PercentRelativeLayout mErrorContainer;
    private PercentRelativeLayout mExamContainer;
    private PercentRelativeLayout mPracticeContainer;

    // Lays out the button row and the "add course" hint for the given orientation
    private void setButton(int orientation) {

        // removeRule and the END rules exist only from API 17, so below it the layout from XML is
        // left as it is.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                mCourseImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // Landscape: the button container gets weight 3 in its LinearLayout parent, and
                // all four tiles sit side by side at full height: collection 0.2, practice 0.3,
                // exam 0.3, error 0.2, summing to 1.0.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 3);
                mButtonContainer.setLayoutParams(params);
                PercentRelativeLayout.LayoutParams collectionParams = (PercentRelativeLayout.LayoutParams) mCollectionContainer.getLayoutParams();
                PercentLayoutHelper.PercentLayoutInfo collectionParamsPercentLayoutInfo = collectionParams.getPercentLayoutInfo();
                collectionParamsPercentLayoutInfo.heightPercent = 1f;
                collectionParamsPercentLayoutInfo.widthPercent = 0.2f;
                mCollectionContainer.setLayoutParams(collectionParams);

                PercentRelativeLayout.LayoutParams errorParams = (PercentRelativeLayout.LayoutParams) mErrorContainer.getLayoutParams();
                PercentLayoutHelper.PercentLayoutInfo errorParamsPercentLayoutInfo = errorParams.getPercentLayoutInfo();
                errorParamsPercentLayoutInfo.heightPercent = 1f;
                errorParamsPercentLayoutInfo.widthPercent = 0.2f;
                errorParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                errorParams.addRule(RelativeLayout.ALIGN_PARENT_END);
                mErrorContainer.setLayoutParams(errorParams);

                PercentRelativeLayout.LayoutParams practiceParams = (PercentRelativeLayout.LayoutParams) mPracticeContainer.getLayoutParams();
                practiceParams.addRule(RelativeLayout.RIGHT_OF, R.id.home_collection_container);
                PercentLayoutHelper.PercentLayoutInfo practiceParamsPercentLayoutInfo = practiceParams.getPercentLayoutInfo();
                practiceParamsPercentLayoutInfo.heightPercent = 1f;
                practiceParamsPercentLayoutInfo.widthPercent = 0.3f;
                mPracticeContainer.setLayoutParams(practiceParams);

                PercentRelativeLayout.LayoutParams examParams = (PercentRelativeLayout.LayoutParams) mExamContainer.getLayoutParams();
                PercentLayoutHelper.PercentLayoutInfo examParamsPercentLayoutInfo = examParams.getPercentLayoutInfo();
                // Portrait puts the exam tile BELOW practice; clearing its placement rules first
                // puts it back into the row after a switch from portrait to landscape.
                examParams.removeRule(RelativeLayout.RIGHT_OF);
                examParams.removeRule(RelativeLayout.END_OF);
                examParams.removeRule(RelativeLayout.BELOW);
                examParams.addRule(RelativeLayout.RIGHT_OF, R.id.home_practice_container);
                examParamsPercentLayoutInfo.heightPercent = 1f;
                examParamsPercentLayoutInfo.widthPercent = 0.3f;
                mExamContainer.setLayoutParams(examParams);

                // Landscape sizes: icon 20dp with a 6dp top margin, hint text 12dip at 180dp wide
                // with a 6dp bottom margin.
                RelativeLayout.LayoutParams iconParams = (RelativeLayout.LayoutParams) mAddIcon.getLayoutParams();
                iconParams.height = DeviceUtil.dpToPx(20);
                iconParams.width = DeviceUtil.dpToPx(20);
                iconParams.setMargins(0, DeviceUtil.dpToPx(6), 0, 0);
                mAddIcon.setLayoutParams(iconParams);

                mAddText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                mAddText.setWidth(DeviceUtil.dpToPx(180));

                RelativeLayout.LayoutParams textParams = (RelativeLayout.LayoutParams) mAddText.getLayoutParams();
                textParams.setMargins(0, 0, 0, DeviceUtil.dpToPx(6));
                mAddText.setLayoutParams(textParams);

            } else {
                mCourseImage.setScaleType(ImageView.ScaleType.FIT_XY);
                // Portrait: weight 6 for the button container; collection 0.3 on the left and
                // error 0.3 on the right at full height, with practice and exam stacked in the 0.4
                // middle column at half height each.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 6);
                mButtonContainer.setLayoutParams(params);

                PercentRelativeLayout.LayoutParams collectionParams = (PercentRelativeLayout.LayoutParams) mCollectionContainer.getLayoutParams();
                PercentLayoutHelper.PercentLayoutInfo collectionParamsPercentLayoutInfo = collectionParams.getPercentLayoutInfo();
                collectionParamsPercentLayoutInfo.heightPercent = 1f;
                collectionParamsPercentLayoutInfo.widthPercent = 0.3f;
                mCollectionContainer.setLayoutParams(collectionParams);

                PercentRelativeLayout.LayoutParams errorParams = (PercentRelativeLayout.LayoutParams) mErrorContainer.getLayoutParams();
                PercentLayoutHelper.PercentLayoutInfo errorParamsPercentLayoutInfo = errorParams.getPercentLayoutInfo();
                errorParamsPercentLayoutInfo.heightPercent = 1f;
                errorParamsPercentLayoutInfo.widthPercent = 0.3f;
                errorParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                errorParams.addRule(RelativeLayout.ALIGN_PARENT_END);
                mErrorContainer.setLayoutParams(errorParams);

                PercentRelativeLayout.LayoutParams practiceParams = (PercentRelativeLayout.LayoutParams) mPracticeContainer.getLayoutParams();
                practiceParams.addRule(RelativeLayout.RIGHT_OF, R.id.home_collection_container);
                PercentLayoutHelper.PercentLayoutInfo practiceParamsPercentLayoutInfo = practiceParams.getPercentLayoutInfo();
                practiceParamsPercentLayoutInfo.heightPercent = 0.5f;
                practiceParamsPercentLayoutInfo.widthPercent = 0.4f;
                mPracticeContainer.setLayoutParams(practiceParams);

                PercentRelativeLayout.LayoutParams examParams = (PercentRelativeLayout.LayoutParams) mExamContainer.getLayoutParams();
                PercentLayoutHelper.PercentLayoutInfo examParamsPercentLayoutInfo = examParams.getPercentLayoutInfo();
                // addRule replaces any earlier RIGHT_OF anchor, so coming back from landscape only
                // BELOW has to be added.
                examParams.addRule(RelativeLayout.BELOW, R.id.home_practice_container);
                examParams.addRule(RelativeLayout.RIGHT_OF, R.id.home_collection_container);
                examParamsPercentLayoutInfo.heightPercent = 0.5f;
                examParamsPercentLayoutInfo.widthPercent = 0.4f;
                mExamContainer.setLayoutParams(examParams);

                // Portrait sizes: icon 50dp with a 6dp bottom margin, hint text 16dip at 250dp
                // wide with a 12dp bottom margin.
                RelativeLayout.LayoutParams iconParams = (RelativeLayout.LayoutParams) mAddIcon.getLayoutParams();
                iconParams.height = DeviceUtil.dpToPx(50);
                iconParams.width = DeviceUtil.dpToPx(50);
                iconParams.setMargins(0, 0, 0, DeviceUtil.dpToPx(6));
                mAddIcon.setLayoutParams(iconParams);

                mAddText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                mAddText.setWidth(DeviceUtil.dpToPx(250));

                RelativeLayout.LayoutParams textParams = (RelativeLayout.LayoutParams) mAddText.getLayoutParams();
                textParams.setMargins(0, 0, 0, DeviceUtil.dpToPx(12));
                mAddText.setLayoutParams(textParams);
            }
        }
    }
}
