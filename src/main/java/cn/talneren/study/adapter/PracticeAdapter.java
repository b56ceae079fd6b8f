/*
 * Pages practice detail views, each of which must also be a Fragment because getItem casts it.
 * reset swaps the content of the held list, and with POSITION_NONE the pager then rebuilds every
 * page.
 */
package cn.talneren.study.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import cn.talneren.study.fragment.IPracticeDetailView;

import java.util.List;

public class PracticeAdapter extends FragmentStatePagerAdapter {
    private List<IPracticeDetailView> mData;

    public PracticeAdapter(FragmentManager fm, List<IPracticeDetailView> data) {
        super(fm);
        mData = data;
    }

    @Override
    public Fragment getItem(int position) {
        return (Fragment) mData.get(position);
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    /**
     * Every page is built afresh after reset, so none of the pages shown is kept.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    /**
     * The held list is the one given to the constructor, so the caller's list changes too. Passing
     * that same list here would leave it empty, because clear runs first.
     */
    public void reset(List<IPracticeDetailView> data) {
        mData.clear();
        mData.addAll(data);
        notifyDataSetChanged();
    }
}
