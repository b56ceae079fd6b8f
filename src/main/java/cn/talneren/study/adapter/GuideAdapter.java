/*
 * Builds a three-page guide pager in which each page takes its background, title and description
 * from the same index. Only the last page shows the start button, which picks the next screen from
 * the stored study type and then closes the host activity.
 */
package cn.talneren.study.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.talneren.study.MainActivity;
import cn.talneren.study.R;
import cn.talneren.study.util.SharedPrefUtil;
import cn.talneren.study.view.common.SetPlanActivity;

/**
 * The guide pages shown on a new install or version. The last page's button leaves the splash:
 * to plan setup while no study type is stored, otherwise to the main screen, as StartActivity
 * does after login.
 */
public class GuideAdapter extends PagerAdapter {

    /**
     * The three arrays are read with the same position and getCount uses TITLES.length, so they
     * must stay the same length or instantiateItem throws ArrayIndexOutOfBoundsException.
     */
    private static final int[] BACKGROUNDS = {R.drawable.owna_guide_1, R.drawable.owna_guide_2,
            R.drawable.owna_guide_3};
    private static final String[] TITLES = {"海量课程 随时学习", "章节练习 模拟考试", "错题收藏 高效复习"};
    private static final String[] DESCRIPTIONS = {"视频、音频、文档课程，想学就学",
            "知识点练习与整套试卷，检验学习成果", "收藏题目、回顾错题，复习更有针对性"};

    private Activity mActivity;

    public GuideAdapter(Activity activity) {
        mActivity = activity;
    }

    @Override
    public int getCount() {
        return TITLES.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.guide_page, container, false);
        view.setBackgroundResource(BACKGROUNDS[position]);
        ((TextView) view.findViewById(R.id.guide_page_title)).setText(TITLES[position]);
        ((TextView) view.findViewById(R.id.guide_page_desc)).setText(DESCRIPTIONS[position]);
        View start = view.findViewById(R.id.guide_page_start);
        // Only the last index, 2 with three titles, shows the button; GONE on the other pages
        // keeps it from taking space.
        if (position == getCount() - 1) {
            start.setVisibility(View.VISIBLE);
            start.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toMain();
                }
            });
        } else {
            start.setVisibility(View.GONE);
        }
        // The pager expects instantiateItem to add its own view; the returned view is the key that
        // isViewFromObject compares by identity and destroyItem removes.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    private void toMain() {
        if (TextUtils.isEmpty(SharedPrefUtil.getStudyType())) {
            mActivity.startActivity(new Intent(mActivity, SetPlanActivity.class));
        } else {
            mActivity.startActivity(new Intent(mActivity, MainActivity.class));
        }
        // Finishing the host activity means back does not return to the guide.
        mActivity.finish();
    }
}
