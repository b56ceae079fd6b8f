/*
 * Holds app-wide constants that other code reads statically: service base URLs, storage paths,
 * SharedPreferences file names and key strings, exam key strings, activity request codes and
 * payment channel codes. Several fields are not final and can be reassigned at runtime. The path
 * fields are computed once, when the class is first loaded.
 */
package cn.talneren.study.util;

import android.os.Environment;

public class AppConfig {

    public static String APP_KEY = "YOUR_APP_KEY";
    public static final String API_URL = "http://api.app.example";
    public static final String API_URL_NEW = "http://api.app.example/api/external/u";
    public static final String NEWS_URL = "http://api.app.example";
    public static final String STUDY_URL = "http://learn.app.example";
    public static String AES_KEY = "YOUR_AES_KEY";
    public static final String URL = "http://www.app.example";

    public static int DB_VERSION = 1;
    public static String USER_AGENT = "study";

    /**
     * Evaluated during class initialization through ClientUtil.getCacheDirPath, which calls
     * AppCtx.getInstance(). The first access to any AppConfig field must therefore happen after
     * that instance is available, or class loading fails.
     */
    public static final String SD_FILE_PATH = ClientUtil.getCacheDirPath() + "/talneren/study/";
    /**
     * Both external-storage paths end with a slash, so a file name can be appended directly.
     */
    public static String transFilePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/talneren/study/image/";
    public static String transCacheFilePath = "mnt/sdcard/android/data/cn.talneren.study/cache/img";
    public static String logFilePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/talneren/study/log/";

    public static final String SHARE_APP_TAG = "cn.talneren.study";
    public static String THUMB = "http://learn.app.example/app/resource/images/studyLogo.jpg";

    //--sharedPref
    public static final String USER_SHARED_PREF = "UserSharePrefData";
    public static String MYPOSITION_SHARED_PREF = "PositionSharedPrefData";
    //-user data
    public static final String USER_NAME = "username";
    public static final String USER_NICK = "nickname";
    public static final String USER_ID = "userId";
    public static final String USER_EMAIL = "userEmail";
    public static final String USER_MONEY = "userMoney";
    public static final String USER_COIN = "userCoin";
    public static final String USER_COIN_RULE = "userCoinRule";
    public static final String USER_MOBILE = "userMobile";
    public static final String USER_AVATAR = "userAvatar";
    public static final String USER_ACCESS_TOKEN = "userAccessToken";
    //exam
    public static final String EXAM_ID = "examid";
    public static final String CAN_LOAD_PRE = "loadPreExamItem";
    public static final String EXAM_NAME = "examName";
    public static final String FROM_ACTIVITY = "fromWhere";
    public static final String EXAM_SUBMIT_SUCCESS = "sunmitExamSuccess";
    public static final String EXAM_LONG = "examLongTime";
    public static final String EXAM_HAS_DONE = "examHasDoned";
    public static final String EXERCISE_KEY = "exerciseBean";

    //------------myPosition----------------------------
    public static String MYPOSITION_PROVINCE_KEY = "province";
    public static String MYPOSITION_CITY_KEY = "city";
    public static String MYPOSITION_DAY_KEY = "day";
    public static String MYPOSITION_LOCATIONX_KEY = "locationX";
    public static String MYPOSITION_LOCATIONY_KEY = "locationY";
    public static  String MYPOSITION_CLIENTID_KEY = "clientId";
    public static String MYPOSITION_LOGID_KEY = "logId";

    /**
     * The two request codes differ so onActivityResult can tell a camera result from an album
     * result.
     */
    public static final int TAKE_PHOTO_ACTIVITY_FOR_RESULT_CODE = 1111;
    public static final int ALBUM_ACTIVITY_FOR_RESULT_CODE = 1112;

    /**
     * Pay
     */

    public static final int REQUEST_CODE_PAYMENT = 1;
    public static final String SCHOOL_ID = "schoolid";

    //微信支付
    public static final String CHANNEL_WECHAT = "wx";

    //支付宝支付
    public static final String CHANNEL_ALIPAY = "alipay";

    //银联支付
    public static final String CHANNEL_UPMP = "upacp";

    /**
     * Integer codes for app lifecycle business events: 1 for opening the app and 2 for exiting it.
     */
    public static final class Business {
        public static final int OPEN_APP = 1;
        public static final int EXIT_APP = 2;
    }
}
