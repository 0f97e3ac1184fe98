/*
 * Passes every scroll change, with the view and both the new and old offsets, unchanged to
 * BaseMangaListFragment.dispatchScrollChange along with the held fragment.
 * View.OnScrollChangeListener exists only from API 23, so this listener can be registered only on
 * those versions.
 */
package unnamed;

import android.view.View;

import com.zalsavel.mangarock.android.screens._base.fragment.BaseMangaListFragment;

public final class MangaListScrollListener implements View.OnScrollChangeListener {
    private final BaseMangaListFragment fragment;

    private MangaListScrollListener(BaseMangaListFragment fragment) {
        this.fragment = fragment;
    }

    public static View.OnScrollChangeListener create(BaseMangaListFragment fragment) {
        return new MangaListScrollListener(fragment);
    }

    @Override
    public void onScrollChange(View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        BaseMangaListFragment.dispatchScrollChange(fragment, view, scrollX, scrollY, oldScrollX, oldScrollY);
    }
}
