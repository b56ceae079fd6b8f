/*
 * Image album picker. It reads every external image from MediaStore and groups them by bucket
 * (folder) name, showing one grid cell per folder through PictureAlbumAdapter. Tapping a folder
 * opens PictureActivity with that folder's pictures and the selection limit. When that returns
 * RESULT_OK, this activity passes the same Intent back to its own caller and closes. Callers parse
 * the chosen paths with getAcitityResult, which delegates to PictureActivity.
 */
package cn.talneren.study.view.user;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import cn.talneren.study.R;
import cn.talneren.study.adapter.PictureAlbumAdapter;
import cn.talneren.study.bean.Picture;
import cn.talneren.study.view.common.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChoosePictureAcitivity extends BaseActivity {
    GridView gv;
    private Toolbar mToolBar;
    /**
     * Taken from the "max" extra. It is Integer.MAX_VALUE when the key is absent, which puts no
     * effective limit on selection.
     */
    int maxCheckNum;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);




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
        return R.layout.choose_picture_activity;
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
        maxCheckNum = getIntent().getExtras().getInt("max", Integer.MAX_VALUE);
        gv= (GridView) findViewById(R.id.gv);
        gv.setAdapter(PictureAlbumAdapter.createFormMap(getPicturePaths()));
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The cast to ArrayList holds only if the folder's list is one.
                    // getPicturePaths builds each list as an ArrayList.
                    PictureAlbumAdapter.AlbumInfo item= (PictureAlbumAdapter.AlbumInfo) parent.getAdapter().getItem((int) id);
                    PictureActivity.startForResult(ChoosePictureAcitivity.this, (ArrayList<Picture>) item.getPicPathList(),maxCheckNum);
            }
        });
        mToolBar = (Toolbar) findViewById(R.id.common_toolbar);//在布局中引用Toolbar
        setSupportActionBar(mToolBar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            mToolBar.setNavigationOnClickListener(new View.OnClickListener() { //定义返回按钮事件
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
        setTitle("");
        ((TextView) findViewById(R.id.common_title)).setText("选择路径");
    }

    /**
     * The projection order fixes the column indices read below: 0 is the display name, 1 the
     * bucket name, 2 the absolute file path.
     */
    Map<String,List<Picture>> getPicturePaths(){
        //指定要查询的uri资源
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        Cursor cursor = MediaStore.Images.Media.query(getContentResolver(),uri,new String[]{MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATA});
        Map<String,List<Picture>> map= new HashMap<>();
        // Each row is appended to its folder's list, and a folder's first row creates that list.
        // For example, three rows in "Camera" and one in "Screenshots" give two keys with lists of
        // size 3 and 1. Pictures keep cursor order within a folder, but the HashMap keeps no
        // folder order.
        while(cursor.moveToNext()){
            String folderName=cursor.getString(1);
            String   path = cursor.getString(2);//绝对路径
            String   name=cursor.getString(0);
            List<Picture> folderPictures;
            if(map.containsKey(folderName)){
                folderPictures=map.get(folderName);
            }else{
                folderPictures = new ArrayList<>();
                map.put(folderName,folderPictures);
            }
            folderPictures.add(new Picture(name,path));
        }
        cursor.close();
        return map;
    }

    /**
     * Static, so the calling activity can read the Intent that this screen hands back.
     */
    public static List<String> getAcitityResult(Intent intent) {
        return PictureActivity.getAcitityResult(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results are ignored, so the user stays on the folder grid. requestCode is not
        // checked, so any OK result is forwarded.
        if (RESULT_OK==resultCode){
            setResult(RESULT_OK,data);//带入acitivity的result
            finish();
        }
    }
}
