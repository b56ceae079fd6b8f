/*
 * Lets the user tick pictures in a grid and returns their paths to the caller. A caller starts it
 * with startForResult, which puts a Picture list and a maximum into the intent. onCreate reads
 * both, hands them to ChoosePictureAdapter, and rewrites the submit button label whenever the
 * adapter reports a new checked count. Pressing submit stores the adapter's checked paths under
 * "result" and finishes with RESULT_OK, and getAcitityResult reads that key back from the returned
 * intent.
 */
package cn.talneren.study.view.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import cn.talneren.study.R;
import cn.talneren.study.adapter.ChoosePictureAdapter;
import cn.talneren.study.bean.Picture;
import cn.talneren.study.view.common.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择图片的界面
 */
public class PictureActivity extends BaseActivity{

    GridView gv;
    Button btn;
    int maxCheckNum;

    private Toolbar mToolBar;

    /**
     * The request code is always 0, so the caller's onActivityResult has to recognise this result
     * by that code. The extra keys "picture_list" and "max" must match the ones onCreate reads.
     */
    public static void startForResult(Activity context,ArrayList<Picture> pictureList,int max){
        Intent intent = new Intent(context,PictureActivity.class);
        intent.putExtra("picture_list",pictureList);
        intent.putExtra("max",max);
        context.startActivityForResult(intent,0);
    }

    /**
     * Reads the list that the submit handler stored under "result". That key is written only when
     * the user presses submit, not when the toolbar's back arrow closes the screen.
     */
    public static List<String> getAcitityResult(Intent intent){
        return intent.getStringArrayListExtra("result");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getExtras() assumes the activity was started with extras, as startForResult does. With
        // no "max", Integer.MAX_VALUE means no limit and the label drops the "/max" part. For
        // example, max 9 gives "提交 (0/9)" and no limit gives "提交 (0)".
        maxCheckNum = getIntent().getExtras().getInt("max",Integer.MAX_VALUE);
        gv = (GridView) findViewById(R.id.gv);
        btn = (Button) findViewById(R.id.btn);
        btn.setText("提交 (0" + (Integer.MAX_VALUE == maxCheckNum ? "" : ("/" + maxCheckNum)) + ")");
        ArrayList<Picture> pictureArrayList = getIntent().getParcelableArrayListExtra("picture_list");
        gv.setAdapter(new ChoosePictureAdapter(pictureArrayList, maxCheckNum, new ChoosePictureAdapter.OnCheckChangeListener() {
            @Override
            public void onChange(int checkNum) {
                // Runs with the adapter's new checked count, so with max 9 and 3 pictures ticked
                // the label reads "提交 (3/9)".
                btn.setText("提交 (" + checkNum + (Integer.MAX_VALUE == maxCheckNum ? "" : ("/" + maxCheckNum)) + ")");
            }

            @Override
            public void onMeetLimit(int maxCheckNum) {
                // The parameter shadows the field, so the toast shows whatever limit the adapter
                // passes in.
                Toast.makeText(PictureActivity.this,"最多选择" + maxCheckNum + "张！",Toast.LENGTH_SHORT).show();
            }
        }));

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // The cast assumes the adapter hands back an ArrayList, so that getAcitityResult
                // can read the value with getStringArrayListExtra.
                intent.putExtra("result", (ArrayList<String>) ((ChoosePictureAdapter) gv.getAdapter()).getCheckedPicturePath());
                setResult(RESULT_OK,intent);
                finish();
            }
        });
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
        return R.layout.picture_activity;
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
        // The toolbar's navigation button finishes without calling setResult, so the caller gets
        // no "result" list on that path.
        mToolBar = findViewById(R.id.common_toolbar);
        setSupportActionBar(mToolBar);
        ActionBar ab = this.getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
            mToolBar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
        setTitle("");
        TextView title = findViewById(R.id.common_title);
        title.setText("选择图片");
    }
}
