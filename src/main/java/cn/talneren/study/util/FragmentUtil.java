package cn.talneren.study.util;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

/**
 * Tab switching for the main screen. Each fragment is added to the container the first time it is
 * shown; after that switching only shows it and hides the others, so a tab keeps its state and
 * gets onHiddenChanged.
 */
public class FragmentUtil {

    // The caller's array is kept, not copied: MainActivity replaces slots in it when a fragment is
    // re-attached.
    private Fragment[] mFragments;
    private FragmentManager mFragmentManager;
    private int mContainerId;

    public FragmentUtil(Fragment[] fragments, FragmentManager fm, int containerId) {
        mFragments = fragments;
        mFragmentManager = fm;
        mContainerId = containerId;
    }

    /**
     * index is a position in the fragments array. An index out of range does nothing.
     */
    public void switchTo(int index) {
        if (mFragments == null || index < 0 || index >= mFragments.length) {
            return;
        }
        FragmentTransaction ft = mFragmentManager.beginTransaction();
        for (int i = 0; i < mFragments.length; i++) {
            Fragment fragment = mFragments[i];
            if (fragment == null) {
                continue;
            }
            if (i == index) {
                if (!fragment.isAdded()) {
                    ft.add(mContainerId, fragment);
                }
                ft.show(fragment);
            } else if (fragment.isAdded()) {
                ft.hide(fragment);
            }
        }
        // The main activity does not save its instance state, so a commit after onStop must not
        // throw.
        ft.commitAllowingStateLoss();
    }
}
