/*
 * Lets the user pick one practice item from a list passed in by the caller and returns its
 * position as the activity result. getBundleExtras builds the adapter from the "data" list and
 * marks the "index" entry as current. initView then attaches mAdapter to the RecyclerView, so
 * getBundleExtras must run before initView. Tapping an item sets RESULT_OK with the tapped
 * position and finishes, while leaving through the toolbar arrow sets no result.
 */
package cn.talneren.study.view.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import cn.talneren.study.R;
import cn.talneren.study.adapter.ChoosePracticeAdapter;
import cn.talneren.study.bean.Practice;
import cn.talneren.study.view.common.BaseActivity;
import cn.talneren.study.widget.recyclerview.adapter.RecyclerArrayAdapter;
import cn.talneren.study.widget.recyclerview.decoration.DividerItemDecoration;

import java.util.ArrayList;

public class ChoosePracticeActivity extends BaseActivity implements RecyclerArrayAdapter.OnRecyclerItemClickListener<Practice> {

    private Toolbar mToolbar;
    private ChoosePracticeAdapter mAdapter;
    private RecyclerView mRecyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        mToolbar = (Toolbar) findViewById(R.id.common_toolbar);
        setSupportActionBar(mToolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);

            // The arrow only gets its finish listener when an action bar exists.
            mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
        }
        // Clears the default action bar title so the heading comes only from the common_title text
        // view.
        setTitle("");
        ((TextView) findViewById(R.id.common_title)).setText("知识点切换");
        mRecyclerView = (RecyclerView) findViewById(R.id.choose_practice_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this, linearLayoutManager.getOrientation()));
        // The adapter must already have been built by getBundleExtras. If it is still null, the
        // list is given no adapter and shows no rows.
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void onItemClick(Practice practice, int pos) {
        Intent data = new Intent();
        // The caller gets the choice back under the same "index" key it used to mark the current
        // item.
        data.putExtra("index", pos);
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    @Override
    public void onSubItemClick(int resId, Practice practice, int pos) {

    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        ArrayList<Practice> data = extras.getParcelableArrayList("data");
        // When "index" is absent, the first item, position 0, is marked current.
        int index = extras.getInt("index", 0);
        mAdapter = new ChoosePracticeAdapter(this, data);
        mAdapter.setListener(this);
        mAdapter.setCurrentIndex(index);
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
        return R.layout.activity_choose_practice;
    }

    @Override
    protected boolean isApplyStatusBarTranslucency() {
        return true;
    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

}
