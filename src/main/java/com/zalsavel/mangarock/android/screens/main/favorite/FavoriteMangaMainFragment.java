/*
 * Hosts the favorites screen: a ViewPager with two tabs, all favorites and new updates, under a
 * TabLayout with custom tab views. FavoriteMangaPagerAdapter creates or recovers the two child
 * fragments, keeps references to them and registers itself as their reload and count listener. A
 * reload request from the all-favorites tab syncs the library store and then reloads both tabs.
 * Activity results 9002 and 1005 reload both tabs as well. While the user swipes, tab text
 * switches between full and dimmed white at the half-way point.
 */
package com.zalsavel.mangarock.android.screens.main.favorite;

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
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.zalsavel.mangarock.android.app.R;
import com.zalsavel.mangarock.android.screens.BaseFragment;
import com.zalsavel.mangarock.android.screens._base.fragment.BaseMangaGridFragment;
import com.zalsavel.mangarock.android.screens.main.MainActivity;

import unnamed.ApiClient2;
import unnamed.FavoriteMangaBooleanConsumer;
import unnamed.SchedulerTransformers;

public class FavoriteMangaMainFragment extends BaseFragment {
    @Bind(R.id.tab_layout)
    TabLayout mTabLayout;
    @Bind(R.id.view_pager)
    ViewPager mViewPager;

    /**
     * Created in onCreateView with the child fragment manager, so the pages are nested fragments
     * of this one.
     */
    private FavoriteMangaPagerAdapter mPagerAdapter;

    public FavoriteMangaMainFragment() {
        // Required empty public constructor
    }

    public static FavoriteMangaMainFragment newInstance() {
        return new FavoriteMangaMainFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.frag_viewpager, container, false);
        ButterKnife.bind(this, view);

        mPagerAdapter = new FavoriteMangaPagerAdapter(getChildFragmentManager(), getContext());
        mViewPager.setAdapter(mPagerAdapter);
        // Tab setup waits for the first layout pass and then removes its own listener, so it runs
        // once per view.
        mTabLayout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // setupWithViewPager builds the tabs from the adapter, so the custom views must be
                // set after it.
                mTabLayout.setupWithViewPager(mViewPager);

                for (int i = 0; i < mTabLayout.getTabCount(); i++) {
                    TabLayout.Tab tab = mTabLayout.getTabAt(i);
                    tab.setCustomView(mPagerAdapter.createTabView(i));
                    // change style of first item
                    if (i == 0) {
                        ((TextView) tab.getCustomView().findViewById(android.support.design.R.id.text))
                                .setTextColor(getResources().getColor(R.color.common_text_white_100));
                    }
                }

                mTabLayout.removeOnLayoutChangeListener(this);
            }
        });
        // animate color of selected tab item
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // lastPosition starts at -1 so that the first scroll always updates the colors.
            int lastPosition = -1;
            boolean lastOffsetBelowHalf = false;
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // An offset of 0 means the pager rests on a page. Any offset above 0 means the
                // next page is partly shown, so position + 1 is a valid tab.
                if (positionOffset <= 0) {
                    return;
                }

                // update colors only when the position or the half-way state changes
                if (lastPosition != position || lastOffsetBelowHalf != (positionOffset < 0.5)) {
                    // Example: moving from tab 0 toward tab 1 at offset 0.3 makes tab 0 full white
                    // and tab 1 dimmed. At 0.5 or more the colors swap, and further calls on the
                    // same side of half change nothing.
                    lastPosition = position;

                    TextView textCurrent = (TextView) mTabLayout.getTabAt(position).getCustomView().findViewById(android.support.design.R.id.text);
                    TextView textNext = (TextView) mTabLayout.getTabAt(position+1).getCustomView().findViewById(android.support.design.R.id.text);
                    if (positionOffset < 0.5f) {
                        textCurrent.setTextColor(getResources().getColor(R.color.common_text_white_100));
                        textNext.setTextColor(getResources().getColor(R.color.common_text_white_70));
                        lastOffsetBelowHalf = true;
                    } else {
                        textNext.setTextColor(getResources().getColor(R.color.common_text_white_100));
                        textCurrent.setTextColor(getResources().getColor(R.color.common_text_white_70));
                        lastOffsetBelowHalf = false;
                    }
                }
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 9002 is the request code the all-favorites tab uses to open manga info; both codes
        // refresh both tabs.
        if ((requestCode == 9002
                || requestCode == 1005) && mPagerAdapter != null) {
            mPagerAdapter.refreshFragments();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The title is set only when the host is MainActivity.
        if (activity instanceof MainActivity) {
            ((MainActivity) activity).setActionBarTitle(R.string.actionbar_title_Favorites);
        }
    }

    /**
     * Pager adapter for the two tabs. It also receives reload requests from the all-favorites tab
     * and count changes from the new-updates tab.
     */
    public static class FavoriteMangaPagerAdapter extends FragmentPagerAdapter implements AllFavoriteMangaFragment.MangaListReloadListener,
            NewUpdatedFavoriteMangaFragment.FragmentCallback {
        Context mContext;
        /**
         * Badge on the new-updates tab. Only createTabView(1) sets it, so setBadgeCount needs the
         * tabs built first.
         */
        TextView mBadgeText;
        AllFavoriteMangaFragment mAllFragment;
        NewUpdatedFavoriteMangaFragment mNewUpdatedFragment;

        public FavoriteMangaPagerAdapter(FragmentManager fm, Context context) {
            super(fm);
            mContext = context;
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment;
            // Called only for pages the fragment manager does not already hold; getCount limits
            // position to 0 and 1.
            switch (position) {
                case 0:
                    fragment = AllFavoriteMangaFragment.newInstance();
                    mAllFragment = (AllFavoriteMangaFragment) fragment;
                    mAllFragment.setReloadListener(this);
                    break;
                case 1:
                    fragment = NewUpdatedFavoriteMangaFragment.newInstance();
                    mNewUpdatedFragment = (NewUpdatedFavoriteMangaFragment) fragment;
                    mNewUpdatedFragment.setListener(this);
                    break;
                default:
                    fragment = new Fragment();
            }

            return fragment;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // FragmentPagerAdapter returns an existing fragment from the fragment manager without
            // calling getItem, for example after the screen is recreated, so the references and
            // listeners are set again here.
            Object item = super.instantiateItem(container, position);
            if (position == 0) {
                mAllFragment = (AllFavoriteMangaFragment) item;
                mAllFragment.setReloadListener(this);
            } else if (position == 1) {
                mNewUpdatedFragment = (NewUpdatedFavoriteMangaFragment) item;
                mNewUpdatedFragment.setListener(this);
            }
            return item;
        }

        @Override
        public int getCount() {
            return 2;
        }

        public View createTabView(int position) {
            // Inflated without a parent; the TabLayout adopts the view as the tab's custom view.
            View view = LayoutInflater.from(mContext).inflate(R.layout.tab_with_badge, null);
            switch (position) {
                case 0:
                    ((TextView) view.findViewById(android.support.design.R.id.text)).setText(R.string.favorites_tab_all);
                    view.findViewById(R.id.badge).setVisibility(View.GONE);
                    break;
                case 1:
                    ((TextView) view.findViewById(android.support.design.R.id.text)).setText(R.string.favorites_tab_new_updates);
                    mBadgeText = (TextView) view.findViewById(R.id.txt_badge_number);
                    break;
            }
            return view;
        }

        public void setBadgeCount(int count) {
            // A count above 0 shows the number; 0 or less hides the badge.
            if (count > 0) {
                mBadgeText.setText(String.valueOf(count));
                mBadgeText.setVisibility(View.VISIBLE);
            } else {
                mBadgeText.setVisibility(View.GONE);
            }
        }

        @Override
        public void onCountChanged(BaseMangaGridFragment fragment, int count) {
            setBadgeCount(count);
        }

        /**
         * The sync runs on the IO scheduler and is unsubscribed along with the requesting
         * fragment's lifecycle.
         */
        @Override
        public void onReloadRequested(BaseMangaGridFragment fragment) {
            // refresh from data source
            ApiClient2.getInstance().getLibraryStore().syncAll()
                    .compose(fragment.bindToLifecycle())
                    .compose(SchedulerTransformers.ioTransformer())
                    .subscribe(FavoriteMangaBooleanConsumer.create(this));
        }

        private void onRefreshResult(Boolean result) {
            // Both tabs reload whatever the Boolean result is.
            refreshFragments();
        }

        /**
         * Tabs whose fragment has not been created yet are skipped.
         */
        public void refreshFragments() {
            refreshAllFavorites();
            refreshNewUpdates();
        }

        private void refreshNewUpdates() {
            if (mNewUpdatedFragment != null) {
                mNewUpdatedFragment.reload();
            }
        }

        private void refreshAllFavorites() {
            if (mAllFragment != null) {
                mAllFragment.reload();
            }
        }

        // ---------- lambda ---------------------------------------------

        public static void handleRefreshResult(FavoriteMangaPagerAdapter instance, Boolean result) {
            instance.onRefreshResult(result);
        }
    }
}
