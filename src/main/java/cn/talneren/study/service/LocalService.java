/*
 * Obtains a location fix on each start command and reports it to the server as an app-open or
 * app-exit event, chosen by the intent's business extra. onStartCommand stores the business value,
 * then getLocation starts the shared LocationClient. The fix comes back on MyLocationListener,
 * which writes the longitude, latitude and address fields and calls sendGPSInfo. These three
 * string fields and business are shared between the start path and the listener. A later start
 * therefore changes the event kind used for a fix that is still pending.
 */
package cn.talneren.study.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

import cn.talneren.study.net.ClientTask;
import cn.talneren.study.net.callback.ApiCallBack;
import cn.talneren.study.net.callback.RetStatus;
import cn.talneren.study.util.AppConfig;

/**
 * 定位的Service
 */
public class LocalService extends Service {

    /**
     * myListener is registered on the client only once, when getLocation first creates it.
     */
    public LocationClient mLocationClient = null;
    public BDLocationListener myListener = new MyLocationListener();
    private String locations = "";
    private String longitude = "";
    private String latitude = "";
    private Intent intent;
    private int close_count = 0;
    private int business;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public synchronized int onStartCommand(Intent intent, int flags, int startId) {
        this.intent = intent;
        if (null != this.intent) {
            // A missing extra defaults to the open-app event. A null intent skips locating
            // entirely.
            business = intent.getIntExtra("business", AppConfig.Business.OPEN_APP);
            //定位，拿到定位数据后赋值给locations, longitude, latitude
            getLocation();
            //判断如果上述三个值都不为空就调用sendGPSInfo
            if (!"".equals(latitude)
                    && !"".equals(locations) && !"".equals(longitude)) {
                sendGPSInfo(locations, longitude, latitude);
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * 定位部分
     */
    public void getLocation() {
        // The fix arrives asynchronously in MyLocationListener. The fields checked right after
        // this call still hold an earlier fix or empty strings.
        // One client serves every start; it is stopped in onDestroy.
        if (mLocationClient == null) {
            mLocationClient = new LocationClient(getApplicationContext()); //声明LocationClient类
            mLocationClient.registerLocationListener(myListener); //注册监听函数
        }
        // Options are rebuilt and reapplied on every call. The GPS receiver stays off, coordinates
        // use the bd09ll system, and an address is requested with the fix.
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(false); // 不打开gps
        option.setCoorType("bd09ll"); // 设置坐标类型
        option.setProdName("studyPad");
        option.setIsNeedAddress(true);
        mLocationClient.setLocOption(option);
        // start runs again on every start command, then requestLocation asks for a fix. Each fix
        // delivered to the listener triggers a report.
        mLocationClient.start();
        mLocationClient.requestLocation();
    }

    @Override
    public void onDestroy() {
        if (mLocationClient != null) {
            mLocationClient.stop();
        }
        super.onDestroy();
    }

    /**
     * 实现实位回调监听
     */
    public class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // Receive Location
            if (location != null) {
                // The double values always yield non-empty text here, and a null address becomes
                // the text "null".
                longitude = location.getLongitude() + "";
                latitude = location.getLatitude() + "";
                locations = location.getAddrStr() + "";//地址我们这里实际没有用到
                if (!"".equals(longitude) && !"".equals(latitude)
                        && !"".equals(locations)) {
                    sendGPSInfo(locations, longitude, latitude);
                }
            }
        }
    }

    /**
     * x receives the longitude and y the latitude from both callers.
     */
    private void sendGPSInfo(String address, String x, String y) {
        // Only business values 1 and 2 have branches. Any other value does nothing. The reports
        // go out in the background; their replies are ignored, as in MainActivity.
        ApiCallBack<String> ignored = new ApiCallBack<String>() {
            @Override
            public void onMessageFailure(Result<String> result) {
            }

            @Override
            public void onError(RetStatus type) {
            }
        };
        switch (business) {
            case AppConfig.Business.OPEN_APP:
                ClientTask.openUI(address, x, y, ignored);
                break;
            case AppConfig.Business.EXIT_APP:
                ClientTask.closeUI(address, x, y, "", ignored);
                break;
            default:
        }

    }

}
