/*
 * Shows PhysicalRecords in a recycler list, each row with a remark, the change count, the creation
 * time and an icon. The icon is chosen from the sign of the change and from the remark.
 * OnCreateViewHolder supplies a PhysicalHolder that caches the four views, and setData writes the
 * texts before choosing the icon.
 */
package cn.talneren.study.adapter;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.talneren.study.R;
import cn.talneren.study.bean.PhysicalRecords;
import cn.talneren.study.widget.recyclerview.adapter.BaseViewHolder;
import cn.talneren.study.widget.recyclerview.adapter.RecyclerArrayAdapter;

public class PhysicalValueAdapter extends RecyclerArrayAdapter<PhysicalRecords> {
    public PhysicalValueAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new PhysicalHolder(parent, R.layout.adapter_physical_value);
    }

    public class PhysicalHolder extends BaseViewHolder<PhysicalRecords> {

        private TextView remarks_tv;
        private TextView change_tv;
        private TextView time_tv;
        private ImageView change_iv;

        public PhysicalHolder(ViewGroup parent, @LayoutRes int res) {
            super(parent, res);
            remarks_tv = $(R.id.remarks_tv);
            change_tv = $(R.id.change_tv);
            time_tv = $(R.id.time_tv);
            change_iv = $(R.id.change_iv);
        }

        @Override
        public void setData(PhysicalRecords data, int position) {
            remarks_tv.setText(data.getRemark());
            // The change count is a string here; it is shown as is and parsed again below.
            change_tv.setText(data.getChange_count());
            time_tv.setText(data.getCreate_time());

            // A negative change such as "-5" gets the normal icon. Integer.valueOf throws if the
            // text is not a whole number, for example "5.0" or an empty string.
            if (Integer.valueOf(data.getChange_count()) < 0) {
                change_iv.setBackgroundResource(R.drawable.deng_normal);
            } else {
                // For zero or positive changes, a remark equal to the login-gift text gets the
                // focus icon and any other remark gets the third icon. equals is called on the
                // remark, so a null remark throws here.
                if (data.getRemark().equals("登录赠送")){
                    change_iv.setBackgroundResource(R.drawable.deng_focus);
                }else {
                    change_iv.setBackgroundResource(R.drawable.deng_yongjiu);
                }

            }
        }
    }
}
