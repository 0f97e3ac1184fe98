/*
 * The Recent screen. It hosts a view pager with two tabs, this device and other devices, supplied
 * by RecentPagerAdapter through the child fragment manager. The adapter keeps references to both
 * tab fragments so that refreshFragments can refresh them. That happens on every resume after the
 * first and when request code 1005 returns. Attaching to MainActivity sets the action bar title.
 */
package com.zalsavel.mangarock.android.screens.main.recent;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.zalsavel.mangarock.android.app.R;
import com.zalsavel.mangarock.android.screens.BaseFragment;
import com.zalsavel.mangarock.android.screens.main.MainActivity;

public class RecentMainFragment extends BaseFragment {

    @Bind(R.id.tab_layout)
    TabLayout mTabLayout;

    @Bind(R.id.view_pager)
    ViewPager mViewPager;

    /**
     * Recreated in each onCreateView, so it is null before the first view exists.
     */
    RecentPagerAdapter pagerAdapter;

    /**
     * Reset in onCreateView, so the first resume after a new view skips the refresh and later
     * resumes refresh both tabs.
     */
    boolean isFirstResume = true;

    public static RecentMainFragment newInstance() {
        RecentMainFragment fragment = new RecentMainFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.frag_viewpager, container, false);
        ButterKnife.bind(this, v);

        // The child fragment manager makes this fragment the owner of the tab fragments.
        pagerAdapter = new RecentPagerAdapter(getChildFragmentManager(), getContext());
        mViewPager.setAdapter(pagerAdapter);

        // The tabs are linked to the pager on the first layout pass. The listener then removes
        // itself, so this runs once per created view.
        mTabLayout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                mTabLayout.setupWithViewPager(mViewPager);
                mTabLayout.removeOnLayoutChangeListener(this);
            }
        });
        isFirstResume = true;
        return v;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 9002 is the request code both tabs use when they open the info screen.
        if (requestCode == 9002) {
            if (resultCode == 101 || resultCode == 100) {
                if (pagerAdapter != null) {
                }
            }
        } else if (requestCode == 1005) {
            // Code 1005 refreshes both tabs; RecentCurrentDeviceFragment also refreshes itself for
            // this code.
            if (pagerAdapter != null) {
                pagerAdapter.refreshFragments();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // For example: the view is created, then the first resume sees the flag true, skips the
        // refresh and clears the flag. A later pause and resume then refreshes.
        if (!isFirstResume && pagerAdapter != null) {
            pagerAdapter.refreshFragments();
        }
        isFirstResume = false;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The title is set only when the host is MainActivity.
        if (activity instanceof MainActivity) {
            ((MainActivity) activity).setActionBarTitle(R.string.actionbar_title_Recent);
        }
    }

    @Override
    protected boolean isScreenTrackingEnabled() {
        return true;
    }

    /**
     * Creates the two tab fragments and keeps references to them. It is static, so it holds no
     * reference to the outer fragment, only a context for the titles.
     */
    static class RecentPagerAdapter extends FragmentPagerAdapter {

        Context context;

        /**
         * Set by getItem or instantiateItem. Each stays null until its page is instantiated, which
         * refreshFragments checks.
         */
        RecentListFragment currentDeviceFragment;
        RecentListFragment otherDeviceFragment;

        public RecentPagerAdapter(FragmentManager fm, Context context) {
            super(fm);
            this.context = context;
        }

        @Override
        public Fragment getItem(int position) {
            Fragment f;
            switch (position) {
                case 0:
                    // FragmentPagerAdapter calls getItem only for a page not already in the
                    // manager. After a restore instantiateItem sets these fields instead.
                    currentDeviceFragment = RecentCurrentDeviceFragment.hideRecentSearch();
                    f = currentDeviceFragment;
                    break;
                case 1:
                    otherDeviceFragment = RecentOtherDeviceFragment.hideRecentSearch();
                    f = otherDeviceFragment;
                    break;
                default:
                    // The pager asks only for positions below getCount, so this blank fragment
                    // only satisfies the non-null return.
                    f = new Fragment();
            }
            return f;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // super returns either the fragment already in the manager or the one from getItem, so
            // caching here covers both cases.
            Object item = super.instantiateItem(container, position);
            if (position == 0) {
                currentDeviceFragment = (RecentListFragment) item;
            } else if (position == 1) {
                otherDeviceFragment = (RecentListFragment) item;
            }
            return item;
        }

        @Override
        public int getCount() {
            // Fixed at two; getItem and getPageTitle handle positions 0 and 1.
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            String title;
            switch (position) {
                case 0:
                    title = context.getString(R.string.recent_tab_this_device);
                    break;
                case 1:
                    title = context.getString(R.string.recent_tab_other_device);
                    break;
                default:
                    title = "";
            }
            return title;
        }

        public void refreshFragments() {
            // Tabs that are not instantiated yet are skipped.
            if (currentDeviceFragment != null) {
                currentDeviceFragment.refresh();
            }
            if (otherDeviceFragment != null) {
                otherDeviceFragment.refresh();
            }
        }
    }
}
