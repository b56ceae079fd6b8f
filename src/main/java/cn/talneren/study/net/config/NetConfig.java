/*
 * Collects the request addresses the app calls as string constants, plus one method that builds
 * the common query string sent with them. Most addresses use either a host serving /api/ paths or
 * a host serving /rest/ paths, and APP_FEEDBACK_LIST uses a third host. Nearly every constant ends
 * with '?', so a caller can append getWithUrlParams() or its own key=value pairs directly;
 * VOICE_VERIFICATION and THIRD_MERGE_CHOICE end without it. The class keeps no state of its own:
 * the only values not fixed here come from AppConfig and SharedPrefUtil when getWithUrlParams
 * runs.
 */
package cn.talneren.study.net.config;

import cn.talneren.study.app.AppCtx;
import cn.talneren.study.util.AppConfig;
import cn.talneren.study.util.SharedPrefUtil;

/**
 * Every member is static and every address is final, so the class is used by name and needs no
 * instance.
 */
public class NetConfig {

    /**
     * Ends without '?', unlike most constants here, so a caller adding query parameters must
     * supply the separator itself. It sits under the same /api/external/u/ path as THIRD_BIND and
     * THIRD_MERGE_ACCOUNT.
     */
    public static final String THIRD_MERGE_CHOICE = "https://api.learnhub.example/api/external/u/choiceAccountLogin";


    //公共请求参数:app_key、client_id、access_token
    public static String getWithUrlParams() {
        // Reads the client id and access token from SharedPrefUtil on every call, so a token saved
        // after login appears in the next result; nothing is cached here. The pieces are joined
        // with '&' and this method applies no encoding, and a null value becomes the text "null"
        // under Java string concatenation. With APP_KEY "k", client id "c" and token "t", the
        // result is "app_key=k&client_id=c&access_token=t". Appending it to LOGIN_URL gives a
        // complete request address because that constant already ends in '?'. No leading '?' or
        // '&' is added.
        return "app_key=" + AppConfig.APP_KEY+"&client_id="+SharedPrefUtil.getClientId(AppCtx.getInstance())+"&access_token="+SharedPrefUtil.getUserAccessToken();
    }

    /**
     * Both lookup addresses share the /api/yx/data/ path and end with '?', ready for parameters
     * such as the output of getWithUrlParams.
     */
    public static final  String GET_AREAS = "https://api.learnhub.example/api/yx/data/cities?";
    public static final  String GET_HOSPITAL= "https://api.learnhub.example/api/yx/data/orgs?";

    /**
     * The install, open and close addresses share the /api/app/ path on the same host as the
     * feedback and error-log addresses further down.
     */
    public static final String INSTALL_URL = "https://api.learnhub.example/api/app/init/install?";//首次安装时接口
    public static final String OPEN_APP_URL = "https://api.learnhub.example/api/app/client/open?";//自定义打开APP接口
    public static final String CLOSE_APP_URL = "https://api.learnhub.example/api/app/client/close?";//自定义关闭APP接口

    /**
     * NEWS_ARTICLES_URL sits under /api/yx/ like SHARE_CALLBACK_URL, while the comment and vote
     * addresses below it use /api/content/.
     */
    public static final String NEWS_ARTICLES_URL = "https://api.learnhub.example/api/yx/news/list4ch?";//新闻列表
    public static final String ARTICLES_COMMENT_URL = "https://api.learnhub.example/api/content/comment?";//提交评论
    public static final String ARTICLES_VOTE_URL = "https://api.learnhub.example/api/content/vote?";//资讯 话题 点赞接口

    /**
     * Both login addresses go to the /rest/passport/ path on the course host, not to the /api/
     * host used by the registration and profile addresses below.
     */
    public static final String LOGIN_URL = "https://course.learnhub.example/rest/passport/login/account?";//登录
    public static final String LOGIN_CODE = "https://course.learnhub.example/rest/passport/login/mobile/vc?";//验证码登录


    /**
     * Holds exactly the same string as NEW_REGISTER_GET_MOBILE_CODE_URL. The two are separate
     * constants, so editing one leaves the other unchanged.
     */
    public static final String REGISTER_GET_MOBILE_CODE_URL = "https://api.learnhub.example/api/account/sendMobileVc?";//注册验证码
    /**
     * Same string as IS_PHONE_EXIST, so callers of either constant reach the same check endpoint.
     */
    public static final String REGISTER_CHECK_LOGIN_URL = "https://api.learnhub.example/api/check_login_id?";
    public static final String REGISTER_URL = "https://api.learnhub.example/api/external/u/reg?";
    public static final String REGISTER_GET_EMAIL_CODE = "https://api.learnhub.example/api/email_vc?";//邮箱验证码

    public static final String NEW_REGISTER_GET_MOBILE_CODE_URL = "https://api.learnhub.example/api/account/sendMobileVc?";//注册验证码
    public static final String NEW_VOICE_VERIFICATION = "https://api.learnhub.example/api/account/sendVoiceVc?";//语音验证码
    /**
     * Same path as NEW_VOICE_VERIFICATION but without the trailing '?', so code that concatenates
     * parameters onto this constant must add the '?' itself.
     */
    public static final String VOICE_VERIFICATION = "https://api.learnhub.example/api/account/sendVoiceVc";//语音验证码

    /**
     * NEW_REGISTER_URL, NEW_FORGETPWD_URL, NEW_USER_NICK_NAME_URL and NEW_USER_PWD_UPDATE_URL
     * point at /rest/passport/ on the course host. Their unprefixed counterparts stay under
     * /api/external/u/.
     */
    public static final String NEW_REGISTER_URL = "https://course.learnhub.example/rest/passport/reg?";//新注册

    /**
     * Uses /api/account/checkUserExist, a different path from IS_PHONE_EXIST below, although both
     * stay on the /api/ host.
     */
    public static final String NEW_IS_PHONE_EXIST = "https://api.learnhub.example/api/account/checkUserExist?";
    public static final String IS_PHONE_EXIST = "https://api.learnhub.example/api/check_login_id?";

    public static final String FORGETPWD_URL = "https://api.learnhub.example/api/external/u/findbymobile?";//忘记密码
    public static final String NEW_FORGETPWD_URL = "https://course.learnhub.example/rest/passport/retrieve/mobile?";//新忘记密码


    public static final String LOGOUT_URL = "https://api.learnhub.example/api/logout?";//退出登录
    public static final String USER_NICK_NAME_URL = "https://api.learnhub.example/api/external/u/profile_set?";//用户昵称修改
    public static final String NEW_USER_NICK_NAME_URL = "https://course.learnhub.example/rest/passport/modify/info?";//用户昵称修改
    public static final String USER_PWD_UPDATE_URL = "https://api.learnhub.example/api/external/u/pwd_set?";//用户密码修改
    public static final String NEW_USER_PWD_UPDATE_URL = "https://course.learnhub.example/rest/passport/change/password?";//用户密码修改

    /**
     * The mobile and avatar addresses have no NEW_ counterpart and exist only under
     * /api/external/u/.
     */
    public static final String USER_MOBILE_UPDATE_URL = "https://api.learnhub.example/api/external/u/mobile_set?";//修改手机号码
    public static final String USER_AVATAR_SAVE_URL= "https://api.learnhub.example/api/external/u/avatar_set?";//修改头像

    /**
     * The integral total and USER_INTEGRAL_RULE are on the /api/ host, whereas USER_INTEGRAL_LIST
     * and USER_INTEGRAL_EXCHANGE are on the course host, so integral features span both hosts.
     */
    public static final String USER_INTEGRAL_COUNT = "https://api.learnhub.example/api/external/i/total?";

    /**
     * The community and topic addresses from here to COMMUNITY_SUBJECT use /api/community/. The
     * exceptions are the comment addresses, which use /api/comment/, and SHARE_CALLBACK_URL, which
     * uses /api/yx/share/.
     */
    public static final String COMMUNITY_TOPIC_LIST_URL = "https://api.learnhub.example/api/community/view?";//获取话题列表
    public static final String COMMUNITY_TOPIC_INFO = "https://api.learnhub.example/api/community/topic/view?";//话题详情
    /**
     * This list address, COMMUNITY_SUB_COMMENT and COMMUNITY_DELETE_COMMENT share /api/comment/,
     * while ARTICLES_COMMENT_URL posts to /api/content/comment instead.
     */
    public static final String COMMUNITY_TOPIC_COMMENTS_URL = "https://api.learnhub.example/api/comment/list?";//话题 资讯 评论列表
    public static final String COMMUNITY_TOPIC_CREATE_URL = "https://api.learnhub.example/api/community/topic/create?";//创建话题
    public static final String COMMUNITY_TOPIC_CREATE_UPLOAD_URL = "https://api.learnhub.example/api/community/topic/upload?";//创建话题 上传图片
    public static final String COMMUNITY_TOPIC_MY_URL = "https://api.learnhub.example/api/community/topic/my?";//我的话题列表
    public static final String COMMUNITY_TOPIC_DELETE_URL = "https://api.learnhub.example/api/community/topic/delete?";//我的话题删除
    public static final String COMMUNITY_TOPIC_TOP_URL = "https://api.learnhub.example/api/community/topic/top?";//我的话题置顶
    public static final String COMMUNITY_UPDATE_USER_URL = "https://api.learnhub.example/api/community/userset?"; //修改圈子 可更改群显示名称
    public static final String SHARE_CALLBACK_URL = "https://api.learnhub.example/api/yx/share/post?";// 分享接口
    public static final String FOLLOW_TOPIC = "https://api.learnhub.example/api/community/topic/follow?";//订阅
    public static final String COMMUNITY_LIST_URL = "https://api.learnhub.example/api/community/list?";//部落列表
    public static final String COMMUNITY_INTEREST = "https://api.learnhub.example/api/community/interestCommunity?";//医生可能感兴趣的部落(包括科目和科室)
    public static final String COMMUNITY_COLLEAGUE = "https://api.learnhub.example/api/community/colleagueCommunity?";//同事都加入的部落
    public static final String COMMUNITY_INFO_URL = "https://api.learnhub.example/api/community/info?";//部落详情
    public static final String COMMUNITY_CREATE_URL = "https://api.learnhub.example/api/community/create?";//创建部落
    /**
     * COMMUNITY_DELETE_URL and COMMUNITY_REMOVE_URL are distinct paths (delete and remove), so
     * each needs its own constant when either changes.
     */
    public static final String COMMUNITY_DELETE_URL = "https://api.learnhub.example/api/community/delete?";//删除部落
    public static final String COMMUNITY_REMOVE_URL = "https://api.learnhub.example/api/community/remove?";//解散部落
    public static final String COMMUNITY_JOIN_URL = "https://api.learnhub.example/api/community/join?";//加入部落
    public static final String COMMUNITY_QUIT_URL = "https://api.learnhub.example/api/community/quit?";//退出部落
    public static final String COMMUNITY_TYPE_URL = "https://api.learnhub.example/api/community/categs?";//部落类型等
    public static final String COMMUNITY_UPDATE_URL = "https://api.learnhub.example/api/community/set?";//修改部落信息
    public static final String COMMUNITY_UPDATE_AVATAR_URL = "https://api.learnhub.example/api/community/avatar_set?";//更新部落头像
    /**
     * setadmin and setmember are separate paths under /api/community/, one address per role
     * change.
     */
    public static final String COMMUNITY_SET_ADMIN_URL = "https://api.learnhub.example/api/community/setadmin?"; //添加部落管理员
    public static final String COMMUNITY_SET_MEMBER_URL = "https://api.learnhub.example/api/community/setmember?"; //移除部落成员身份
    public static final String COMMUNITY_MEMBER = "https://api.learnhub.example/api/community/members?";//部落成员
    public static final String COMMUNITY_SEARCH = "https://api.learnhub.example/api/community/findByname?";//搜索部落
    public static final String COMMUNITY_BASE_URL = "https://api.learnhub.example/api/community/base?";//部落基本信息

    public static final String COMMUNITY_MY_URL = "https://api.learnhub.example/api/community/my?";//我的部落
    public static final String COMMUNITY_USER_URL = "https://api.learnhub.example/api/community/i?";//我的部落
    public static final String COMMUNITY_SUBJECT = "https://api.learnhub.example/api/community/subjectCommunity?";//同科目
    public static final String COMMUNITY_SUB_COMMENT = "https://api.learnhub.example/api/comment/post?";//提交评论

    public static final String COMMUNITY_DELETE_COMMENT = "https://api.learnhub.example/api/comment/delete?";//删除评论

    /**
     * Most course-host addresses from here on follow /rest/app/. PAY_CHARGE is the exception and
     * sits under /rest/pay/.
     */
    public static final String MY_COURSE_LIST = "https://course.learnhub.example/rest/app/my/course/list?";
    public static final String ORDER_CHECK = "https://course.learnhub.example/rest/app/order/check?";
    /**
     * App反馈
     */
    public static final String APP_FEEDBACK = "https://api.learnhub.example/api/app/client/feedback?";//app 反馈信息
    /**
     * 反馈列表
     */
    public static final String APP_FEEDBACK_LIST = "https://www.learnhub.example/api/app/client/list?";

    /**
     * ERROR_URL and CLIENT_EXT_URL share the /api/app/client/ path with APP_FEEDBACK.
     * APP_FEEDBACK_LIST uses that same path on a different host.
     */
    public static final String ERROR_URL = "https://api.learnhub.example/api/app/client/errorlog?";
    public static final String CLIENT_EXT_URL = "https://api.learnhub.example/api/app/client/post_ext?";
    //新闻
    public static final String HOT_CONTENT = "https://course.learnhub.example/rest/app/hot/content?";
    public static final String TODAY_HOT = "https://course.learnhub.example/rest/app/today/hot?";
    /***
     * 教程基本信息
     */
    public static final String COURSE_INTRODUCTION = "https://course.learnhub.example/rest/app/course/introduction?";

    //章节
    public static final String CHAPTER_LIST = "https://course.learnhub.example/rest/app/course/chapter/list?";//查询章节信息列表
    // ************  试题系统 *************
    //考试列表
    public static final String PAPER_LIST = "https://course.learnhub.example/rest/app/paper/list?";
    //考试的 试题
    public static final String PAPER_CONTENT = "https://course.learnhub.example/rest/app/paper/content?";
    /**
     * Completes the list, content and save trio under /rest/app/paper/; the practice and
     * collection groups below follow the same pattern.
     */
    public static final String PAPER_SAVE = "https://course.learnhub.example/rest/app/paper/save?";
    //练习列表
    public static final String PRACTICE_LIST = "https://course.learnhub.example/rest/app/practice/list?";
    //专项练习的 试题
    public static final String PRACTICE_CONTENT = "https://course.learnhub.example/rest/app/practice/content?";
    /**
     * Sits under /rest/app/practice/, separate from PRACTICE_NEW_LIST, which uses
     * /rest/app/intelligent/practice/.
     */
    public static final String PRACTICE_SAVE = "https://course.learnhub.example/rest/app/practice/save?";
    // 考试科目
    public static final String EXAM_CATEGORY = "https://course.learnhub.example/rest/app/exam/category?";
    // 错题集
    public static final String COLLECTION_REMOVE = "https://course.learnhub.example/rest/app/question/collection/remove?";
    /**
     * Every collection address shares /rest/app/question/collection/, and only the final segment
     * selects remove, list, content or save.
     */
    public static final String COLLECTION_LIST = "https://course.learnhub.example/rest/app/question/collection/list?";
    public static final String COLLECTION_CONTENT = "https://course.learnhub.example/rest/app/question/collection/content?";
    public static final String COLLECTION_SAVE = "https://course.learnhub.example/rest/app/question/collection/save?";

    // 错题提纲
    public static final String OUTLINE_LIST = "https://course.learnhub.example/rest/app/wrong/outline/list?";
    /**
     * The outline group under /rest/app/wrong/outline/ has list and content addresses but no save
     * address.
     */
    public static final String OUTLINE_CONTENT = "https://course.learnhub.example/rest/app/wrong/outline/content?";

    //考试需要体力值吗
    public static final String PRACTICE_NEED_PHYSICAL = "https://course.learnhub.example/rest/app/practice/in/authority?";
    //课程列表
    public static final String COURSE_LIST = "https://course.learnhub.example/rest/app/course/list?";
    //某一个标签下的课程列表,只含课程简介
    public static final String COURSE_CONTENT = "https://course.learnhub.example/rest/app/course/content?";
    //标签下拉列表
    public static final String GET_TAG = "https://course.learnhub.example/rest/app/tag?";
    //新的天天题库
    public static final String PRACTICE_NEW_LIST = "https://course.learnhub.example/rest/app/intelligent/practice/list?";
    //按照科目时间 显示课程的列表
    public static final String SUBJECT_COURSE_LIST = "https://course.learnhub.example/rest/app/subject/course/list?";
    //按照科目显示天天练的列表
    public static final String SUBJECT_PRACTICE_LIST = "https://course.learnhub.example/rest/app/subject/practice/list?";
    //按照科目显示试卷列表
    public static final String SUBJECT_PAPER_LIST = "https://course.learnhub.example/rest/app/subject/paper/list?";
    // 专业首页
    public static final String SUBJECT_HOME_PAGE = "https://course.learnhub.example/rest/app/subject/home/page?";



    /**
     * Read-style balance addresses are spread across this class: AFTER_PAY_BALANCE here, and
     * BALANCE_DETAIL_GET and APP_BALANCE in the charge group.
     */
    public static final String AFTER_PAY_BALANCE = "https://course.learnhub.example/rest/app/afterPay/balance?";

    /*体力购买记录*/
    public static final String PHYSICAL_LIST = "https://course.learnhub.example/rest/app/physical/record/list?";
    /**
     * GET_ORDER uses /rest/app/get/order, a different path from ORDER_CHECK near the course list.
     */
    public static final String GET_ORDER = "https://course.learnhub.example/rest/app/get/order?";
    //签到
    public static final String PHYSICAL_GET = "https://course.learnhub.example/rest/app/physical/get?";
    //积分兑换体力
    public static final String PHYSICAL_GIVE = "https://course.learnhub.example/rest/app/give/physical?";
    /*用户动态*/
    public static final String NOTICE_LIST = "https://course.learnhub.example/rest/app/notice/list?";
    /**
     * Pairs with NOTICE_LIST as a list and content pair under /rest/app/notice/.
     */
    public static final String NOTICE_CONTENT = "https://course.learnhub.example/rest/app/notice/content?";
    /*qq,微信，微博用户绑定*/
    public static final String THIRD_BIND_LOGIN = "https://api.learnhub.example/api/external/u/bind?";

    /**
     * Uses the bindlogin path, distinct from the bind path shared by THIRD_BIND_LOGIN and
     * THIRD_BIND.
     */
    public static final String THIRD_BIND_LOGIN_MOBIEL = "https://api.learnhub.example/api/external/u/bindlogin?";

    /**
     * Holds the same string as THIRD_BIND_LOGIN. Each is a separate constant, so changing one does
     * not change the other.
     */
    public static final String THIRD_BIND = "https://api.learnhub.example/api/external/u/bind?";

    /**
     * Ends with '?', unlike THIRD_MERGE_CHOICE, even though both are under /api/external/u/.
     */
    public static final String THIRD_MERGE_ACCOUNT = "https://api.learnhub.example/api/external/u/mergeAccount?";

    /*充值相关*/

    public static final String APP_CHARGE_LIST = "https://course.learnhub.example/rest/app/charge/list?";

    /**
     * APP_RECHARGE_NO and APP_RECHARGE sit under /rest/app/, while PAY_CHARGE below leaves that
     * path for /rest/pay/.
     */
    public static final String APP_RECHARGE_NO = "https://course.learnhub.example/rest/app/get/recharge/no?";

    public static final String APP_RECHARGE = "https://course.learnhub.example/rest/app/android/recharge?";

    public static final String PAY_CHARGE = "https://course.learnhub.example/rest/pay/charge?";

    public static final String APP_PAYBACK = "https://course.learnhub.example/rest/app/payback?";

    /**
     * BALANCE_DETAIL_GET and APP_BALANCE share the /rest/app/balance path, and the detail address
     * adds one more segment.
     */
    public static final String BALANCE_DETAIL_GET = "https://course.learnhub.example/rest/app/balance/detail?";

    public static final String APP_BALANCE = "https://course.learnhub.example/rest/app/balance?";

    public static final String APP_ACTIVE = "https://course.learnhub.example/rest/app/active?";

    public static final String APP_CASHCOUPON_LIST = "https://course.learnhub.example/rest/app/cashcoupon/list?";

    /**
     * CARD_LOG, APP_ACTIVE and APP_CASHCOUPON_LIST all stay on /rest/app/ with the rest of the
     * charge group.
     */
    public static final String CARD_LOG = "https://course.learnhub.example/rest/app/card/log?";

    /*查询积分兑换列表*/

    public static final String USER_INTEGRAL_RULE = "https://api.learnhub.example/api/external/i/rule?";

    /**
     * USER_INTEGRAL_LIST and USER_INTEGRAL_EXCHANGE share /rest/app/integral/exchange, and the
     * list address adds a final segment.
     */
    public static final String USER_INTEGRAL_LIST = "https://course.learnhub.example/rest/app/integral/exchange/list?";

    public static final String USER_INTEGRAL_EXCHANGE = "https://course.learnhub.example/rest/app/integral/exchange?";

    /*查询购买课程的进度*/
    public static final String COURSE_PROGRESS  = "https://course.learnhub.example/rest/app/course/progress?";

}
