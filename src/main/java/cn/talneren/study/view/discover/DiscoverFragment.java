/*
 * Shows a fixed-tab news screen: onCreateView inflates the layout, sets the heading and gives the
 * ViewPager an adapter that holds one news list per category id, and the tab strip is then driven
 * by that pager. The titles and ids arrays run in parallel, so the page at position n loads
 * category ids[n] and is labelled titles[n].
 */
package cn.talneren.study.view.discover;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.talneren.study.R;
import cn.talneren.study.view.common.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class DiscoverFragment extends BaseFragment {

    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    String[] titles = {"执医", "执药", "护理", "职称", "考研", "其他"};
    /**
     * getCount follows the page list built from this array, so an id added without a matching
     * entry in titles would make getPageTitle index past the end of titles.
     */
    String[] ids = {"179", "293", "182", "180", "181", "294"};

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getContentViewLayoutID(), container, false);

        ((TextView) view.findViewById(R.id.common_title)).setText("资讯");
        mTabLayout = (TabLayout) view.findViewById(R.id.discover_tab_layout);
        mViewPager = (ViewPager) view.findViewById(R.id.discover_viewPager);
        // The child fragment manager ties the page fragments to this fragment's lifecycle rather
        // than to the activity's.
        DiscoverPagerAdapter adapter = new DiscoverPagerAdapter(getChildFragmentManager());
        mViewPager.setAdapter(adapter);
        mTabLayout.setTabMode(TabLayout.MODE_FIXED);
        mTabLayout.setupWithViewPager(mViewPager);
        mTabLayout.setTabsFromPagerAdapter(adapter);
        return view;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_discover;
    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    /**
     * Every page fragment is built up front in the constructor, one per id and in the same order,
     * and getItem hands back the prebuilt instance for a position.
     */
    public class DiscoverPagerAdapter extends FragmentPagerAdapter {
        private List<NewsListFragment> mFragments = new ArrayList<>();

        public DiscoverPagerAdapter(FragmentManager fm) {
            super(fm);
            for (String id : ids) mFragments.add(NewsListFragment.newInstance(id));
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }
}
