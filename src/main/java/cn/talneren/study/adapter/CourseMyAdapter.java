/*
 * Reuses the course list adapter and its row layout but binds a different set of course fields,
 * returning its own holder subclass from OnCreateViewHolder.
 */
package cn.talneren.study.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.LayoutRes;
import android.text.TextUtils;
import android.view.ViewGroup;

import cn.talneren.study.R;
import cn.talneren.study.bean.Course;
import cn.talneren.study.util.BitmapUtil;
import cn.talneren.study.widget.recyclerview.adapter.BaseViewHolder;

import java.util.List;

public class CourseMyAdapter extends CourseAdapter {
    public CourseMyAdapter(Context context) {
        super(context);
    }

    public CourseMyAdapter(Context context,List<Course> objects){
        super(context,objects);
    }


    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new CourseMyHolder(parent,R.layout.item_course);
    }


    public class CourseMyHolder extends CourseHolder {

        public CourseMyHolder(ViewGroup parent, @LayoutRes int res) {
            super(parent, res);
        }

        @Override
        public void setData(Course data, int position) {
            // The image comes from getImage rather than getImg_src, and the count view shows the
            // name instead of a lesson count.
            BitmapUtil.setImage(img, data.getImage());
            title.setText(data.getTitle());
            count.setText(data.getName());

            type.setTextColor(Color.parseColor("#36CA80"));

            // Uses the same label rules as the parent holder, but the price text is written only
            // in the free case, where it is cleared. Calling "1".equals also tolerates a null
            // purchase flag.
            if ("1".equals(data.getPayed())) {//已经付款
                type.setText("已购买");

            } else if (data.getPrice() == 0) {//免费
                type.setText("免费");
                price.setText("");

            } else {  //付费
                type.setTextColor(Color.parseColor("#DA7A3D"));
                if (data.getExist_free() == 1) type.setText("试听");
                else type.setText("购买");
            }
            if(!TextUtils.isEmpty(data.getIntro())) introduce.setText(data.getIntro());
            else introduce.setText("");
        }
    }
}
