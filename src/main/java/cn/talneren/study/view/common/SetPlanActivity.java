/*
 * Lets the user pick a study plan from a grid of exam categories fetched by UserTask.getStudyPlan.
 * The chosen category id is saved through SharedPrefUtil.setStudyType, both as a default when the
 * list loads and on each tap. onFinish reads that saved id back and opens MainActivity through
 * readyGoThenKill only when an id is stored. A failed fetch shows a snackbar that offers a retry.
 */
package cn.talneren.study.view.common;

import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import cn.talneren.study.MainActivity;
import cn.talneren.study.R;
import cn.talneren.study.adapter.StudyPlanAdapter;
import cn.talneren.study.bean.ExamCategory;
import cn.talneren.study.net.UserTask;
import cn.talneren.study.net.callback.ApiCallBack;
import cn.talneren.study.net.callback.RetStatus;
import cn.talneren.study.util.SharedPrefUtil;

import java.util.List;

public class SetPlanActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private GridView mGridView;

    private StudyPlanAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        TextView title = (TextView) findViewById(R.id.common_title);
        title.setText("设置学习计划");
        mGridView = (GridView) findViewById(R.id.plan_gridView);
        mAdapter = new StudyPlanAdapter();
        mGridView.setAdapter(mAdapter);
        mGridView.setOnItemClickListener(this);
        initData(false);
    }

    /**
     * With showSnack true, the method only shows a snackbar whose action calls initData(false);
     * with false, it fetches. Both failure callbacks route here with true, so a failed fetch waits
     * for the user to retry instead of looping.
     */
    private void initData(boolean showSnack) {
        if (showSnack) {
            Snackbar snackbar = Snackbar.make(mGridView, "获取学习计划失败!", Snackbar.LENGTH_LONG);
            snackbar.setAction("重新获取", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    initData(false);
                }
            });
            snackbar.show();
        } else {
            UserTask.getStudyPlan(new ApiCallBack<List<ExamCategory>>() {
                @Override
                public void onMessageSuccess(List<ExamCategory> examCategories) {
                    // Results are appended to whatever the adapter already holds.
                    mAdapter.addAll(examCategories);
                    // Stores the first category as the default, so onFinish passes even if the
                    // user never taps an item. An empty list has none to store.
                    if (mAdapter.getCount() > 0) {
                        SharedPrefUtil.setStudyType(mAdapter.getItem(0).getId());
                    }
                }

                @Override
                public void onMessageFailure(Result<List<ExamCategory>> result) {
                    initData(true);
                }

                @Override
                public void onError(RetStatus type) {
                    initData(true);
                }
            });
        }
    }

    public void onFinish(View view) {
        // Checks the stored preference rather than the grid, so a type saved in an earlier session
        // also passes.
        String studyType = SharedPrefUtil.getStudyType();
        if (TextUtils.isEmpty(studyType)) {
            showToast("您尚未选择学习计划!");
            return;
        }
        readyGoThenKill(MainActivity.class);

    }


    @Override
    protected boolean toggleOverridePendingTransition() {
        return false;
    }

    @Override
    protected BaseActivity.TransitionMode getOverridePendingTransitionMode() {
        return null;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_set_plan;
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
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Marks the tapped position as checked. The id saved here overwrites the default stored
        // when the list loaded.
        mAdapter.setCurChecked(position);
        String type = mAdapter.getItem(position).getId();
        SharedPrefUtil.setStudyType(type);
    }
}
