/*
 * Swipe-to-refresh callback that calls BaseMangaListFragment.dispatchResetScroll with the fragment
 * given to create. The refresh gesture carries no arguments, so the fragment is the only thing
 * passed.
 */
package unnamed;

import android.support.v4.widget.SwipeRefreshLayout;

import com.zalsavel.mangarock.android.screens._base.fragment.BaseMangaListFragment;

public final class MangaListRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    private final BaseMangaListFragment fragment;

    private MangaListRefreshListener(BaseMangaListFragment fragment) {
        this.fragment = fragment;
    }

    public static SwipeRefreshLayout.OnRefreshListener create(BaseMangaListFragment fragment) {
        return new MangaListRefreshListener(fragment);
    }

    @Override
    public void onRefresh() {
        BaseMangaListFragment.dispatchResetScroll(fragment);
    }
}
