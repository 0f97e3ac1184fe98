/*
 * Shows the featured screen as three tabs in a view pager, titled for recommended, popular and
 * current-reading lists. The pager adapter builds each child once, reusing any instance the
 * activity's fragment manager already holds, and keeps its own references in step with what the
 * pager instantiates. When the info screen opened with request code 9002 returns result 100 or
 * 101, every child created so far is refreshed through those references.
 */
package com.zalsavel.mangarock.android.screens.main.featured;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.zalsavel.mangarock.android.app.R;
import com.zalsavel.mangarock.android.screens.BaseActivity;
import com.zalsavel.mangarock.android.screens.BaseFragment;
import com.zalsavel.mangarock.android.screens.main.MainActivity;

public class FeaturedMainFragment extends BaseFragment {
	@Bind(R.id.tab_layout) TabLayout mTabLayout;
	@Bind(R.id.view_pager) ViewPager mViewPager;

	/**
	 * Kept so that onActivityResult can reach the live child fragments. It is null until the view
	 * has been created.
	 */
	private FeaturedPagerAdapter pagerAdapter;

	public static FeaturedMainFragment newInstance() {
		FeaturedMainFragment fragment = new FeaturedMainFragment();

		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frag_viewpager, container, false);
		ButterKnife.bind(this, view);

		pagerAdapter = new FeaturedPagerAdapter(getChildFragmentManager(), getContext());
		mViewPager.setAdapter(pagerAdapter);
		// With 3 pages, any page has at most 2 neighbours, so a limit of 5 keeps every tab alive
		// once it is created, along with its loaded data.
		mViewPager.setOffscreenPageLimit(5);

		// Attach the tabs to the pager once, after the tab layout has been laid out
		mTabLayout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
			@Override
			public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
				mTabLayout.setupWithViewPager(mViewPager);
				// Here, this refers to the anonymous listener, so only this listener is removed.
				mTabLayout.removeOnLayoutChangeListener(this);
			}
		});
		return view;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A refresh needs request code 9002, result 100 or 101, and an adapter, which exists only
		// after onCreateView. Any other combination is ignored.
		if (requestCode == 9002 && (resultCode == 101 || resultCode == 100) && pagerAdapter != null) {
			pagerAdapter.refreshFragments();
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// The action bar title is set only when the host is a MainActivity.
		if (activity instanceof MainActivity) {
            ((MainActivity) activity).setActionBarTitle(R.string.actionbar_title_Featured);
		}
	}

	@Override
	protected boolean isScreenTrackingEnabled() {
		return true;
	}

	/**
	 * Child fragments are cached in the three fields. Each getter fills its field on first use and
	 * returns the same instance after that.
	 */
	static class FeaturedPagerAdapter extends FragmentStatePagerAdapter {
		Context context;
		ForYouFeaturedFragment forYouFragment;
		PopularFeaturedFragment popularFragment;
		RightNowFeaturedFragment rightNowFragment;

		public FeaturedPagerAdapter(FragmentManager fm, Context context) {
			super(fm);
			this.context = context;
		}

		private Fragment getForYouFragment() {
			if (forYouFragment == null) {
				// The lookup uses the activity's support fragment manager, so the context must be
				// a BaseActivity. A new instance is made only when none is found there.
				forYouFragment = (ForYouFeaturedFragment) findFragment(((BaseActivity) context).getSupportFragmentManager(), ForYouFeaturedFragment.class);
				if (forYouFragment == null) {
					forYouFragment = ForYouFeaturedFragment.hideRecentSearch();
				}
			}
			return forYouFragment;
		}

		private Fragment getPopularFragment() {
			if (popularFragment == null) {
				popularFragment = (PopularFeaturedFragment)  findFragment(((BaseActivity) context).getSupportFragmentManager(), PopularFeaturedFragment.class);
				if (popularFragment == null) {
					popularFragment = PopularFeaturedFragment.newInstance();
				}
			}
			return popularFragment;
		}

		private Fragment getRightNowFragment() {
			if (rightNowFragment == null) {
				rightNowFragment = (RightNowFeaturedFragment) findFragment(((BaseActivity) context).getSupportFragmentManager(), RightNowFeaturedFragment.class);
				if (rightNowFragment == null) {
					rightNowFragment = RightNowFeaturedFragment.newInstance();
				}
			}
			return rightNowFragment;
		}

		private Fragment findFragment(FragmentManager fragmentManager, Class clazz) {
			// Returns the first fragment of the class or a subclass. It returns null when the
			// manager or its list is null, or when nothing matches.
			if (fragmentManager != null && fragmentManager.getFragments() != null) {
				for (Fragment fragment : fragmentManager.getFragments()) {
					if (clazz.isInstance(fragment)) {
						return fragment;
					}
				}
			}
			return null;
		}

		@Override
		public Fragment getItem(int position) {
			switch (position) {
				case 0:
					return getForYouFragment();
				case 1:
					return getPopularFragment();
				case 2:
					return getRightNowFragment();
				default:
					// getCount is 3, so the pager never asks for positions past 2; an empty
					// Fragment is returned for them anyway.
					return new Fragment();
			}

		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// After state is restored, the base class can hand back a restored fragment without
			// calling getItem. The fields are therefore updated from whatever it returns, which
			// keeps refreshFragments aimed at the live instances.
			Object item = super.instantiateItem(container, position);
			if (item instanceof ForYouFeaturedFragment) {
				forYouFragment = (ForYouFeaturedFragment) item;
			} else if (item instanceof PopularFeaturedFragment) {
				popularFragment = (PopularFeaturedFragment) item;
			} else if (item instanceof RightNowFeaturedFragment) {
				rightNowFragment = (RightNowFeaturedFragment) item;
			}
			return item;
		}

		@Override
		public int getCount() {
			return 3;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			switch (position) {
				case 0:
					return context.getString(R.string.featured_tab_recommend);
				case 1:
					return context.getString(R.string.featured_tab_popular);
				case 2:
					return context.getString(R.string.featured_tab_current_reading);
			}
			// Positions outside 0 to 2 fall back to the base title.
			return super.getPageTitle(position);
		}

		public void refreshFragments() {
			// Children not yet created are skipped. For You uses refresh, while the two grids use
			// reload.
			if (forYouFragment != null) {
				forYouFragment.refresh();
			}
			if (popularFragment != null) {
				popularFragment.reload();
			}
			if (rightNowFragment != null) {
				rightNowFragment.reload();
			}
		}
	}


}
