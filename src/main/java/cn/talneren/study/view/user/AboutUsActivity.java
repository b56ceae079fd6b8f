/*
 * An About screen with a toolbar that closes it, a fixed heading and one share action. The share
 * item opens a ShareDialog filled with a fixed title, description, download link and the app's
 * thumbnail.
 */
package cn.talneren.study.view.user;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import cn.talneren.study.R;
import cn.talneren.study.util.AppConfig;
import cn.talneren.study.view.common.BaseActivity;
import cn.talneren.study.widget.popup.ShareDialog;

/**
 * 关于我们
 */

public class AboutUsActivity extends BaseActivity {


    /**
     * Kept so the navigation listener can be attached after it becomes the support action bar.
     */
    private Toolbar mToolBar;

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
        return R.layout.activity_about_us;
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
        // The toolbar has to be set as the support action bar before getSupportActionBar can
        // return it. The back arrow and its finish() listener are set only when that call is
        // non-null.
        mToolBar = (Toolbar) findViewById(R.id.common_toolbar);
        setSupportActionBar(mToolBar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            mToolBar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }

        // Clears the action bar's own title so that only the centred common_title text shows.
        setTitle("");
        TextView title = (TextView) findViewById(R.id.common_title);
        title.setText("关于我们");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The inflated menu gives the action_share item. Selections other than action_share go to
        // the superclass.
        getMenuInflater().inflate(R.menu.menu_invitation_friends, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.action_share) {
            String title = "我发现医考课堂学习医学很有帮助，推荐给你";
            String url = "http://app.example/app/download.html";
            String text = "医疗知识随身学，医学深造专家。我们旨在于服务于全体医学从业者，为医疗工作人员提供更加便捷的学习工具。 为这个世界的美好做出一些努力。";
            String thumb = AppConfig.THUMB;
            // The last argument is passed as false. The "dialog" tag names the fragment in the
            // support fragment manager.
            ShareDialog dialog = ShareDialog.newInstance(title, text, url, thumb, false);
            dialog.show(getSupportFragmentManager(), "dialog");
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
