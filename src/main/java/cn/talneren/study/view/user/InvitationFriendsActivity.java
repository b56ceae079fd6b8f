/*
 * Invitation screen that lets the user share a fixed recommendation through SMS or one of five
 * social platforms. initView wires the toolbar, the title and six clickable rows to this
 * activity's single click handler, and loads the share link from a string resource. onResume
 * re-reads the stored user each time the screen comes forward and shows its id in the code field.
 * onClick sends the SMS branch to the system messaging app, and sends each social row through
 * ShareUtils with the same title, link, thumbnail and body, changing only the platform name.
 */
package cn.talneren.study.view.user;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.talneren.study.R;
import cn.talneren.study.bean.User;
import cn.talneren.study.util.AppConfig;
import cn.talneren.study.util.ShareUtils;
import cn.talneren.study.util.SharedPrefUtil;
import cn.talneren.study.view.common.BaseActivity;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class InvitationFriendsActivity extends BaseActivity implements View.OnClickListener {
    private Toolbar mToolBar;
    private RelativeLayout message_rl;
    private RelativeLayout sina_rl;
    private RelativeLayout weixin_rl;
    private RelativeLayout friends_rl;
    private RelativeLayout space_rl;
    private TextView code_tv;
    private User user;
    /**
     * Share headline, used both as the share title and at the start of the SMS body.
     */
    String title = "我发现医考课堂学习医学很有帮助，推荐给你";
    /**
     * Starts empty and is filled from R.string.share_url in initView; every share branch and the
     * SMS body read it, so it must be set before any click.
     */
    String url = "";
    String text = "医疗知识随身学，医学深造专家。我们旨在于服务全体医学从业者，为医疗工作人员提供更加便捷的学习工具。 为这个世界的美好做出一些努力。 http://download.example/app/download.html";
    /**
     * Thumbnail taken from AppConfig once, when the activity instance is built.
     */
    String thumb = AppConfig.THUMB;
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
        return R.layout.activity_invitation_friends;
    }

    @Override
    protected boolean isApplyStatusBarTranslucency() {
        return true;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    @Override
    protected void initView() {
        mToolBar = (Toolbar) findViewById(R.id.common_toolbar);
        setSupportActionBar(mToolBar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            mToolBar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
        }
        setTitle("");
        ((TextView)findViewById(R.id.common_title)).setText("邀请好友");
        // Loaded here rather than at the field because getString needs a live Context, which field
        // initializers do not have.
        url = getString(R.string.share_url);
        message_rl = (RelativeLayout) findViewById(R.id.message_rl);
        message_rl.setOnClickListener(this);
        sina_rl = (RelativeLayout) findViewById(R.id.sina_rl);
        sina_rl.setOnClickListener(this);
        weixin_rl = (RelativeLayout) findViewById(R.id.weixin_rl);
        weixin_rl.setOnClickListener(this);
        friends_rl = (RelativeLayout) findViewById(R.id.friends_rl);
        friends_rl.setOnClickListener(this);
        space_rl = (RelativeLayout) findViewById(R.id.space_rl);
        space_rl.setOnClickListener(this);
        code_tv = (TextView) findViewById(R.id.code_tv);
        findViewById(R.id.qq_rl).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        user = SharedPrefUtil.readUserInfo();
        // With no stored user the code field keeps its layout default.
        if (user != null) {
            code_tv.setText(user.getId());
        }
    }

    @Override
    public void onClick(View v) {
        String platform;
        switch (v.getId()) {
            case R.id.message_rl:
                // Opens the messaging app with the "sms:" scheme and no recipient, so the user
                // chooses who receives it.
                Uri uri = Uri.parse("sms:");
                Intent it = new Intent();
                it.setAction(Intent.ACTION_VIEW);
                // Body is the title, one space, then the share link, e.g. "<title> <link>".
                it.putExtra("sms_body",title + " " +url);
                it.setType("vnd.android-dir/mms-sms");
                it.setData(uri);
                startActivity(it);
                break;
            case R.id.weixin_rl:
                // All five social branches differ only in this platform name; the remaining
                // ShareUtils arguments are the same in every branch.
                platform = Wechat.NAME;
                ShareUtils.showOneKeyShare(this,title,url,thumb,text,null,platform,false);
                break;
            case R.id.friends_rl:
                platform = WechatMoments.NAME;
                ShareUtils.showOneKeyShare(this,title,url,thumb,text,null,platform,false);
                break;
            case R.id.qq_rl:
                platform = QQ.NAME;
                ShareUtils.showOneKeyShare(this,title,url,thumb,text,null,platform,false);
                break;
            case R.id.space_rl:
                platform = QZone.NAME;
                ShareUtils.showOneKeyShare(this,title,url,thumb,text,null,platform,false);
                break;
            case R.id.sina_rl:
                platform = SinaWeibo.NAME;
                ShareUtils.showOneKeyShare(this,title,url,thumb,text,null,platform,false);
                break;
        }
    }
}
