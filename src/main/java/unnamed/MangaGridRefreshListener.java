/*
 * Swipe-to-refresh callback that calls BaseMangaGridFragment.forwardReset with the fragment given
 * to create. The refresh gesture carries no arguments, so the fragment is the only thing passed.
 */
package unnamed;

import android.support.v4.widget.SwipeRefreshLayout;

import com.zalsavel.mangarock.android.screens._base.fragment.BaseMangaGridFragment;

public final class MangaGridRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    private final BaseMangaGridFragment fragment;

    private MangaGridRefreshListener(BaseMangaGridFragment fragment) {
        this.fragment = fragment;
    }

    public static SwipeRefreshLayout.OnRefreshListener create(BaseMangaGridFragment fragment) {
        return new MangaGridRefreshListener(fragment);
    }

    @Override
    public void onRefresh() {
        BaseMangaGridFragment.forwardReset(fragment);
    }
}
