/*
 * Hosts the app's three-tab main screen and reports the device's location when the app opens.
 * initView builds the home, discover and personal-center fragments and wires the bottom RadioGroup
 * so that each checked button makes FragmentUtil switch to the matching index. onCreate starts a
 * Baidu LocationClient. A location fix is reverse-geocoded over HTTP and saved through
 * SharedPrefUtil, and onAppOpen reads those saved values back, reports them through ClientTask and
 * stops location updates. A music service runs from onCreate to onDestroy, and a second back press
 * within two seconds reports the close before leaving.
 */
package cn.talneren.study;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.talneren.study.bean.UserPhysical;
import cn.talneren.study.model.user.PhysicalModel;
import cn.talneren.study.net.ClientTask;
import cn.talneren.study.net.callback.ApiCallBack;
import cn.talneren.study.net.callback.RetStatus;
import cn.talneren.study.service.MusicService;
import cn.talneren.study.util.DeviceUtil;
import cn.talneren.study.util.FragmentUtil;
import cn.talneren.study.util.SharedPrefUtil;
import cn.talneren.study.view.common.BaseActivity;
import cn.talneren.study.view.discover.DiscoverFragment;
import cn.talneren.study.view.home.HomeFragment;
import cn.talneren.study.view.user.PersonalCenterFragment;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.umeng.update.UmengUpdateAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    /**
     * Built in initView over mFragments; onCheckedChanged asks it to switch by index, so indexes
     * 0, 1 and 2 must keep the home, discover, personal-center order.
     */
    private FragmentUtil mFragmentUtil;
    private Fragment[] mFragments;
    /**
     * Time in milliseconds of the back press that opened the current exit window; 0 means there
     * has been none yet.
     */
    private double lastBackPressDate;
    private RadioGroup mMenuContainer;


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Any new intent brings the user back to the first (home) tab.
        onMenuClick(0);
    }

    private class LocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            //Receive Location
            final double latitude = location.getLatitude();
            final double longitude = location.getLongitude();

            LogUtils.i("location: latitude=" + latitude + " longitude=" + longitude);

            HttpUtils utils = new HttpUtils();
            // Reverse-geocodes the fix; the JSON reply is read as result.addressComponent with
            // province and city fields.
            String url = "https://api.map.baidu.com/geocoder?location=" + latitude + "," + longitude + "&coord_type=gcj02&src=%E6%8E%8C%E4%B8%8A%E5%8C%BB%E8%AE%AF&output=json";
            utils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    String province = "";
                    String city = "";
                    JSONObject resultObj;
                    JSONObject addressObj;
                    // If any lookup throws, for example a missing city, city is still "" and the
                    // catch resets province, so both are stored as "", the same as the failure
                    // path.
                    try {
                        resultObj = new JSONObject(responseInfo.result);
                        addressObj = resultObj.getJSONObject("result");
                        addressObj = addressObj.getJSONObject("addressComponent");
                        province = addressObj.getString("province");
                        city = addressObj.getString("city");
                    } catch (JSONException e) {
                        province = "";
                    }
                    // Coordinates are stored as strings whether or not geocoding worked, so
                    // onAppOpen has a position to send either way.
                    SharedPrefUtil.setLocationInfo(province, city, String.valueOf(latitude), String.valueOf(longitude));
                    onAppOpen();
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    // On HTTP failure only the address is left empty; the open report still goes
                    // out.
                    SharedPrefUtil.setLocationInfo("", "", String.valueOf(latitude), String.valueOf(longitude));
                    onAppOpen();
                }
            });
        }
    }

    public LocationClient mLocationClient = null;
    public BDLocationListener mListener = new LocationListener();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The listener is registered before start so that no fix arrives without a receiver;
        // onAppOpen and onDestroy both stop the client.
        mLocationClient = new LocationClient(getApplicationContext());
        mLocationClient.registerLocationListener(mListener);
        mLocationClient.start();


        //友盟更新
        UmengUpdateAgent.update(this);

        // Physical data is requested only when user info is stored; a successful reply is saved
        // through the same model, and failures are ignored.
        if (SharedPrefUtil.readUserInfo() != null) {
            final PhysicalModel model = new PhysicalModel();
            model.getUserPhysical(new ApiCallBack<UserPhysical>() {
                @Override
                public void onMessageSuccess(UserPhysical data) {
                    model.saveOrUpdatePhysical(data);
                }

                @Override
                public void onMessageFailure(Result<UserPhysical> result) {

                }

                @Override
                public void onError(RetStatus type) {

                }
            });
        }

        // The music service is started here and stopped in onDestroy, which ties it to this
        // activity's lifetime.
        Intent music = new Intent(this, MusicService.class);
        startService(music);
    }

    @Override
    protected void onDestroy() {
        Intent music = new Intent(this, MusicService.class);
        stopService(music);
        mLocationClient.stop();

        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Instance state is intentionally not saved
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        // Until initView has built the array there is no slot to replace.
        if (mFragments == null) {
            return;
        }
        // When a fragment of one of the three types attaches, it takes over that type's slot, so
        // the array holds the instance that is actually attached.
        if (mFragments[0] != null && fragment instanceof HomeFragment) {
            mFragments[0] = fragment;
        } else if (mFragments[1] != null && fragment instanceof DiscoverFragment) {
            mFragments[1] = fragment;
        } else if (mFragments[2] != null && fragment instanceof PersonalCenterFragment) {
            mFragments[2] = fragment;
        }
    }

    @Override
    protected void initView() {
        mFragments = new Fragment[]{
                new HomeFragment(),
                new DiscoverFragment(),
                new PersonalCenterFragment()
        };

        mFragmentUtil = new FragmentUtil(mFragments, getSupportFragmentManager(), R.id.main_fragment_container);

        mMenuContainer = (RadioGroup) findViewById(R.id.main_menu_container);

        // Each menu button gets its selector drawable as a 23dp square top icon;
        // setCompoundDrawables uses the bounds set here rather than intrinsic sizes, so setBounds
        // must come first.
        for (int i = 0; i < mMenuContainer.getChildCount(); i++) {

            RadioButton radioButton = (RadioButton) mMenuContainer.getChildAt(i);
            int iconRes = 0;

            switch (radioButton.getId()) {
                case R.id.main_menu_home:
                    iconRes = R.drawable.selector_home_menu_home;
                    break;
                case R.id.main_menu_discover:
                    iconRes = R.drawable.selector_home_menu_discover;
                    break;
                case R.id.main_menu_my:
                    iconRes = R.drawable.selector_home_menu_my;
                    break;
            }
            Drawable icon = getResources().getDrawable(iconRes);
            if (icon != null) {
                int size = DeviceUtil.dpToPx(23);
                icon.setBounds(0, 0, size, size);
                radioButton.setCompoundDrawables(null, icon, null, null);
            }
        }

        // The listener is set before the first button is clicked, so that click checks home and
        // calls onCheckedChanged, which shows fragment 0.
        mMenuContainer.setOnCheckedChangeListener(this);
        mMenuContainer.getChildAt(0).performClick();
    }

    public void onMenuClick(int index) {
        // performClick on an unchecked radio button checks it and fires onCheckedChanged; on a
        // button that is already checked, nothing changes.
        RadioButton radioButton = (RadioButton) mMenuContainer.getChildAt(index);
        radioButton.performClick();
    }

    @Override
    protected boolean toggleOverridePendingTransition() {
        return false;
    }

    @Override
    protected TransitionMode getOverridePendingTransitionMode() {
        return null;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_main;
    }

    @Override
    protected boolean isApplyStatusBarTranslucency() {
        return true;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Button ids map to the array order built in initView: home 0, discover 1, my 2.
        switch (checkedId) {
            case R.id.main_menu_home:
                mFragmentUtil.switchTo(0);
                break;
            case R.id.main_menu_discover:
                mFragmentUtil.switchTo(1);
                break;
            case R.id.main_menu_my:
                mFragmentUtil.switchTo(2);
                break;
        }
    }

    /**
     * Sends the address and coordinates that the location callback saved; every reply is ignored.
     */
    private void onAppOpen() {
        ClientTask.openUI(SharedPrefUtil.getAddress(this),
                SharedPrefUtil.getMyPositionLocationX(this),
                SharedPrefUtil.getMyPositionLocationY(this),
                new ApiCallBack<String>() {
                    @Override
                    public void onMessageSuccess(String data) {

                    }

                    @Override
                    public void onMessageFailure(Result<String> result) {

                    }

                    @Override
                    public void onError(RetStatus type) {

                    }
                });

        // Stopping here ends location updates once a report has been sent.
        mLocationClient.stop();
    }

    @Override
    public void onBackPressed() {
        // Example: a press at 10000 ms stores the time and shows the prompt. A second press at
        // 11500 ms is within 2000 ms and exits, while one at 12500 ms shows the prompt again and
        // restarts the window from 12500.
        if (lastBackPressDate == 0) {
            lastBackPressDate = System.currentTimeMillis();
            showToast("再次点击退出");
        } else {
            long currentTimeMillis = System.currentTimeMillis();
            if (currentTimeMillis - lastBackPressDate > 2000) {
                showToast("再次点击退出");
                lastBackPressDate = currentTimeMillis;
            } else {
                // The close report is sent with empty fields and is not waited for;
                // super.onBackPressed runs right after it.
                ClientTask.closeUI("", "", "", "", new ApiCallBack<String>() {
                    @Override
                    public void onMessageFailure(Result<String> result) {

                    }

                    @Override
                    public void onError(RetStatus type) {

                    }
                });

                super.onBackPressed();
            }
        }
    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }
}
