/*
 * Shows pictures with a check mark each and lets the user check up to a set number. Checked items
 * are kept as their positions in checkedIndexList. Each row's click handler toggles its position,
 * updates the check image, and reports the new count or the limit to the listener.
 * getCheckedPicturePath maps the stored positions back to picture paths in the order they were
 * checked.
 */
package cn.talneren.study.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.talneren.study.R;
import cn.talneren.study.adapter.binder.SContainer;
import cn.talneren.study.bean.Picture;

import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

public class ChoosePictureAdapter extends SBinderAdapter<Picture, ChoosePictureAdapter.Holder> {

    /**
     * Positions, not pictures, are stored, so the list only stays meaningful while the data keeps
     * its order.
     */
    List<Integer> checkedIndexList = new ArrayList<>();
    OnCheckChangeListener listener;
    int maxCheckNum;
    BitmapUtils utils;

    public ChoosePictureAdapter(List<Picture> data,int maxCheckNum, OnCheckChangeListener listener) {
        super(data);

        this.listener = listener;
        this.maxCheckNum = maxCheckNum;
    }

    @Override
    public SContainer<Holder> buildViewAndHolder(ViewGroup parent, LayoutInflater inflater) {
        View v = inflater.inflate(R.layout.adapter_choose_picture,parent,false);

        Holder vh = new Holder();
        vh.ivChecked = (ImageView) v.findViewById(R.id.iv_checked);
        vh.ivPic = (ImageView) v.findViewById(R.id.iv_pic);
        vh.view = v;

        return new SContainer<>(vh,v);
    }

    public List<String> getCheckedPicturePath(){
        List<String> urls = new ArrayList<>();

        for (int i : checkedIndexList) {
            urls.add(((Picture) getItem(i)).getFullPath());
        }

        return urls;
    }

    public int getCheckedCount(){
        return checkedIndexList.size();
    }

    @Override
    public void setViewData(Picture data, final Holder holder, final int pos) {
        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Boxing pos makes remove drop the matching value; remove(int) would instead drop
                // the entry at that index.
                if (checkedIndexList.contains(new Integer(pos))){
                    checkedIndexList.remove(new Integer(pos));

                    holder.ivChecked.setImageResource(R.drawable.cb_normal);
                }else {
                    // With a limit of 3, a fourth tap leaves the list at 3, calls onMeetLimit(3),
                    // and then still calls onChange(3).
                    if (maxCheckNum>getCheckedCount()){
                        checkedIndexList.add(pos);
                        holder.ivChecked.setImageResource(R.drawable.cb_on);
                    }else {
                        //已达上限，通知外界
                        if (listener!=null) listener.onMeetLimit(maxCheckNum);
                    }
                }

                if (listener!=null) listener.onChange(getCheckedCount());
            }
        });

        // The image loader is built once, on the first bind, with the default image for both
        // loading and failure, and is reused for every later row.
        if (utils==null){
            utils = new BitmapUtils(getContext());
            utils.configDefaultLoadingImage(R.drawable.default_img);
            utils.configDefaultLoadFailedImage(R.drawable.default_img);
        }

        // The check image is set on every bind because a reused row may have shown a different
        // picture's state.
        if (checkedIndexList.contains(pos)){
            holder.ivChecked.setImageResource(R.drawable.cb_on);
        }else {
            holder.ivChecked.setImageResource(R.drawable.cb_normal);
        }

        utils.display(holder.ivPic,data.getFullPath());
    }

    static class Holder {
        ImageView ivChecked;
        ImageView ivPic;
        View view;
    }

    /**
     * 选中或者取消的监听
     */
    public interface OnCheckChangeListener{
        //当选中与取消
        void onChange(int selectedCount);

        //当超过限制
        void onMeetLimit(int limitCount);
    }
}
