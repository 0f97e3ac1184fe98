/*
 * The shared base for both recent tabs. It builds the recent adapter with native-ad positions and
 * filtering read from AdSettings, and re-applies the current query when the scroll is reset.
 */
package com.zalsavel.mangarock.android.screens.main.recent;

import com.zalsavel.mangarock.android.screens._base.fragment.BaseMangaListFragment;

import unnamed.AdSettings;
import unnamed.Logger;
import unnamed.MangaListAdapter;
import unnamed.RecentMangaAdapter;

public abstract class RecentListFragment extends BaseMangaListFragment {
    protected static final Logger listConfig = Logger.getInstance();

    @Override
    protected MangaListAdapter createAdapter() {
        return new RecentMangaAdapter(getContext(), null, null, false, isFiltered(), AdSettings.getRecentNativePositions());
    }

    @Override
    public boolean isFiltered() {
        // True exactly when recent native ads are enabled.
        return AdSettings.isRecentNativeEnabled();
    }

    @Override
    protected void onScrollReset() {
        setQuery(getQuery());
    }

}
