/*
 * Lists courses in a recycler view, binding each course's image, title, lesson count, price,
 * status label and intro into a holder built from the course row layout. The holder is public and
 * its views are protected, so a subclass can rebind the same views.
 */
package cn.talneren.study.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.LayoutRes;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.talneren.study.R;
import cn.talneren.study.bean.Course;
import cn.talneren.study.util.BitmapUtil;
import cn.talneren.study.widget.recyclerview.adapter.BaseViewHolder;
import cn.talneren.study.widget.recyclerview.adapter.RecyclerArrayAdapter;

import java.util.List;

public class CourseAdapter extends RecyclerArrayAdapter<Course> {

    public CourseAdapter(Context context) {
        super(context);
    }

    public CourseAdapter(Context context,List<Course> objects){
        super(context,objects);
    }


    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new CourseHolder(parent,R.layout.item_course);
    }

    public class CourseHolder extends BaseViewHolder<Course>{
        protected ImageView img = $(R.id.item_course_img);
        protected TextView title = $(R.id.item_course_title);
        protected TextView count = $(R.id.item_course_count);
        protected TextView price = $(R.id.item_course_price);
        protected TextView type = $(R.id.item_course_type);
        protected TextView introduce = $(R.id.tv_introduce);

        public CourseHolder(ViewGroup parent, @LayoutRes int res) {
            super(parent, res);
        }

        @Override
        public void setData(Course data, int position) {
            BitmapUtil.setImage(img, data.getImg_src(), true);
            title.setText(data.getTitle());
            count.setText(data.getLesson_count() + "节");
            price.setText(data.getPrice() + "元");

            // Every row starts green and only the priced-course branch turns the label orange, so
            // a reused row never keeps the wrong color.
            type.setTextColor(Color.parseColor("#36CA80"));

            // Order matters here. A purchase flag of "1" wins even for priced courses. Otherwise a
            // price of 0 blanks the price text, and for any other price an exist_free of 1 picks
            // the trial label.
            if (TextUtils.equals("1", data.getPayed())) {//已经付款
                type.setText("已购买");

            } else if (data.getPrice() == 0) {//免费
                type.setText("免费");
                price.setText("");

            } else {  //付费
                type.setTextColor(Color.parseColor("#DA7A3D"));
                if (data.getExist_free() == 1) type.setText("试听");
                else type.setText("购买");

            }
            // An empty or null intro clears the text, so a reused row does not show the previous
            // course's intro.
            if(!TextUtils.isEmpty(data.getIntro())) introduce.setText(data.getIntro());
            else introduce.setText("");
        }
    }

}
