/*
 * Shows the signed-in user's profile page and sends each tap to another screen. onCreateView
 * inflates the layout, wires the click targets and arranges the two content panels by screen
 * orientation. onConfigurationChanged repeats that arrangement when the orientation changes while
 * the view exists. onResume reloads the stored user into mUser each time, and onClick depends on
 * it: with no user, every tap ends in the login dialog. The feedback entry does not go through
 * readyGo; it opens a customer-chat conversation filled with the user's details.
 */
package cn.talneren.study.view.user;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.talneren.study.R;
import cn.talneren.study.bean.User;
import cn.talneren.study.net.ClientTask;
import cn.talneren.study.util.BitmapUtil;
import cn.talneren.study.util.SharedPrefUtil;
import cn.talneren.study.view.common.BaseFragment;
import cn.talneren.study.view.pay.PayPhysicalActivity;
import cn.talneren.study.view.pay.RechargeActivity;
import cn.talneren.study.view.user.alarmclock.DeskClockMainActivity;
import cn.talneren.study.widget.CircularImage;

import com.mechat.mechatlibrary.MCClient;
import com.mechat.mechatlibrary.MCOnlineConfig;
import com.mechat.mechatlibrary.MCUserConfig;
import com.ta.utdid2.android.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 我的
 */
public class PersonalCenterFragment extends BaseFragment implements View.OnClickListener {
    private CircularImage mAvatar;//头像
    private TextView mUsername;//姓名或昵称
    private TextView mCoins;//提分券

    private TextView mVouchers;//优惠券
    /**
     * Stored user as read in onResume; null means nobody is signed in, which onClick checks before
     * any navigation.
     */
    private User mUser;
    // 布局
    private LinearLayout content_ll;
    /**
     * The two panels inside content_ll. Their layout params are rebuilt for each orientation, and
     * they are built as LinearLayout params because content_ll is their parent.
     */
    private LinearLayoutCompat content_ll1;
    private LinearLayoutCompat content_ll2;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment returns the view and the container adds it
        // itself.
        View view = inflater.inflate(getContentViewLayoutID(), container, false);
        TextView title = (TextView) view.findViewById(R.id.common_title);
        title.setText("我的");
        mAvatar = (CircularImage) view.findViewById(R.id.my_avatar);
        mCoins = (TextView) view.findViewById(R.id.my_coins_count);
        mUsername = (TextView) view.findViewById(R.id.my_user_name);
        mVouchers = (TextView) view.findViewById(R.id.my_vouchers);
        TextView my_setting = (TextView) view.findViewById(R.id.my_setting);
        view.findViewById(R.id.invitation_friends_rl).setOnClickListener(this);
        view.findViewById(R.id.my_feed_back).setOnClickListener(this);
        view.findViewById(R.id.daily_reminder).setOnClickListener(this);
        view.findViewById(R.id.activation_rl).setOnClickListener(this);
        view.findViewById(R.id.my_physicalvalue_btn).setOnClickListener(this);
        view.findViewById(R.id.my_recharge).setOnClickListener(this);
        view.findViewById(R.id.about_us_rl).setOnClickListener(this);
        view.findViewById(R.id.my_coins).setOnClickListener(this);
        view.findViewById(R.id.my_physical_value).setOnClickListener(this);

        my_setting.setOnClickListener(this);
        mAvatar.setOnClickListener(this);

        content_ll = (LinearLayout)view.findViewById(R.id.content_ll);
        content_ll1 = (LinearLayoutCompat)view.findViewById(R.id.content_ll1);
        content_ll2 = (LinearLayoutCompat)view.findViewById(R.id.content_ll2);
        // Applies the orientation in effect when the view is created. onConfigurationChanged holds
        // the same two branches, so a change to one must be copied to the other.
        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
            //是横屏
            content_ll.setOrientation(LinearLayout.HORIZONTAL);
            // Width 0 with weight 1 on both panels splits the row equally; for example, a row 1080
            // px wide gives each panel 540 px.
            content_ll1.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            content_ll2.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }else{
            //竖屏
            content_ll.setOrientation(LinearLayout.VERTICAL);
            content_ll1.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            // setMargins works in pixels, so the second panel sits 10 px, not 10 dp, below the
            // first.
            lp.setMargins(0,10,0,0);
            content_ll2.setLayoutParams(lp);
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Read on every resume, so coming back after signing in, or after signing out in the
        // settings screen, shows the current state.
        mUser = SharedPrefUtil.readUserInfo();
        if (mUser != null) {
            BitmapUtil.setAvatar(mAvatar, mUser.getHead_img());

            // The real name wins; an empty or null name falls back to the nickname.
            if (!StringUtils.isEmpty(mUser.getName())) {
                mUsername.setText(mUser.getName());
            } else {
                mUsername.setText(mUser.getNick_name());
            }
        } else {
            mAvatar.setImageResource(R.drawable.default_img);
            mUsername.setText("未登录");
        }

    }

    /**
     * Layout that onCreateView inflates.
     */
    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_personal_center;
    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    @Override
    public void onClick(View v) {
        // Runs before the switch, so every wired target, the avatar included, asks for login when
        // no user is stored.
        if (mUser == null) {
            showLoginDialog();
            return;
        }
        switch (v.getId()) {
            case R.id.my_setting:
                readyGo(PersonalSettingActivity.class);
                break;
            case R.id.my_coins:
                readyGo(UserAccountActivity.class);
                break;
            case R.id.my_recharge:
                readyGo(RechargeActivity.class);
                break;
            case R.id.my_physical_value:
                readyGo(PhysicalValueActivity.class);
                break;
            case R.id.my_physicalvalue_btn:
                readyGo(PayPhysicalActivity.class);
                break;
            case R.id.activation_rl:
                readyGo(ActivationCardActivity.class);
                break;
            case R.id.daily_reminder:
                readyGo(DeskClockMainActivity.class);
                break;
            case R.id.invitation_friends_rl:
                readyGo(InvitationFriendsActivity.class);
                break;
            case R.id.my_feed_back:
                // The channel string read through ClientTask.getAppMetaData under the key
                // UMENG_CHANNEL goes into the chat configuration.
                String channel = ClientTask.getAppMetaData(mContext,"UMENG_CHANNEL");
                MCOnlineConfig onlineConfig = new MCOnlineConfig();
                onlineConfig.setChannel(channel);
                //传递用户信息（复杂型自定义字段）
                MCUserConfig mcUserConfig = new MCUserConfig();
                Map<String,String> userInfo = new HashMap<>();
                // The standard fields take getName and getMobile. The id and nickname go in
                // the extra map.
                userInfo.put("realName", mUser.getName());//真实姓名
                userInfo.put("tel", mUser.getMobile());//手机号码

                Map<String,String> userInfoExtra = new HashMap<>();
                userInfoExtra.put("userId", mUser.getId());//用户id
                userInfoExtra.put("nickName", mUser.getNick_name());//昵称
                // The user details are registered before the conversation is started on the next
                // line, so they are in place when the chat screen opens.
                mcUserConfig.setUserInfo(mContext, userInfo, userInfoExtra, null);
                //进入美洽客服窗口
                MCClient.getInstance().startMCConversationActivity(onlineConfig);
                break;
            case R.id.about_us_rl:
                readyGo(AboutUsActivity.class);
                break;
        }
    }

    /**
     * The framework calls this when the host handles the orientation change itself. If the
     * activity is recreated instead, onCreateView applies the orientation.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){
            //是横屏
            content_ll.setOrientation(LinearLayout.HORIZONTAL);
            content_ll1.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            content_ll2.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }else{
            //竖屏
            content_ll.setOrientation(LinearLayout.VERTICAL);
            content_ll1.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.setMargins(0,10,0,0);
            content_ll2.setLayoutParams(lp);
        }
    }
}
