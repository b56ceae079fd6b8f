/*
 * Lists picture albums, one row per album, each showing its first picture as a cover and a label
 * made of the album path and its picture count. createFormMap turns a map from path to pictures
 * into AlbumInfo rows, and the inherited base adapter calls buildViewAndHolder for new rows and
 * setViewData on every bind. One BitmapUtils instance is created on the first bind and shared by
 * all later rows.
 */
package cn.talneren.study.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.talneren.study.R;
import cn.talneren.study.adapter.binder.SContainer;
import cn.talneren.study.bean.Picture;
import cn.talneren.study.util.MyTextUtil;

import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PictureAlbumAdapter extends SBinderAdapter<PictureAlbumAdapter.AlbumInfo, PictureAlbumAdapter.Holder> {
    /**
     * Rows follow the map's own iteration order, and each key becomes an album path. The value
     * list is stored by reference, so later changes to it show up in the album.
     */
    public static PictureAlbumAdapter createFormMap(Map<String, List<Picture>> map) {
        List<AlbumInfo> data = new ArrayList<>();
        for (Map.Entry<String, List<Picture>> entry : map.entrySet()) {
            AlbumInfo albumInfo = new AlbumInfo();
            albumInfo.setPath(entry.getKey());
            albumInfo.setPicPathList(entry.getValue());
            data.add(albumInfo);
        }
        return new PictureAlbumAdapter(data);
    }

    public PictureAlbumAdapter(List<AlbumInfo> albumInfos) {
        super(albumInfos);
    }

    @Override
    public SContainer<Holder> buildViewAndHolder(ViewGroup viewGroup, LayoutInflater layoutInflater) {
        View view = layoutInflater.inflate(R.layout.adapter_picture_album, viewGroup, false);
        Holder holder = new Holder();
        holder.iv = (ImageView) view.findViewById(R.id.iv);
        holder.tv = (TextView) view.findViewById(R.id.tv);
        return new SContainer<>(holder, view);
    }


    /**
     * Built lazily in setViewData because getContext only works once the base adapter has created
     * its inflater in getView.
     */
    BitmapUtils utils;

    @Override
    public void setViewData(AlbumInfo bean, Holder holder, int position) {
        if (utils == null) {
            utils = new BitmapUtils(getContext());
            // The same default image serves both while loading and when loading fails.
            utils.configDefaultLoadFailedImage(R.drawable.default_img);
            utils.configDefaultLoadingImage(R.drawable.default_img);
        }
        // The first picture is the cover. An empty album shows the default image instead, so a
        // recycled row keeps no other album's cover.
        if (bean.picPathList.size() > 0) {
            utils.display(holder.iv, bean.picPathList.get(0).getFullPath());
        } else {
            holder.iv.setImageResource(R.drawable.default_img);
        }
        // For example, a path "/DCIM" holding 12 pictures is shown as "/DCIM(12)".
        MyTextUtil.setText(holder.tv, bean.path + "(" + bean.picPathList.size() + ")");
    }

    public static class AlbumInfo {
        public List<Picture> getPicPathList() {
            return picPathList;
        }

        public void setPicPathList(List<Picture> picPathList) {
            this.picPathList = picPathList;
        }

        /**
         * Starts empty, so an album whose list is never set still reports a size of 0.
         */
        List<Picture> picPathList = new ArrayList<>();
        String path;

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }
    }

    static class Holder {
        ImageView iv;
        TextView tv;
    }
}
