/*
 * Turns a view click into a call to BaseMangaListFragment.dispatchRetry with the held fragment and
 * the clicked view. The fragment is fixed at creation, and instances come only from create.
 */
package unnamed;

import android.view.View;

import com.zalsavel.mangarock.android.screens._base.fragment.BaseMangaListFragment;

public final class MangaListClickListener implements View.OnClickListener {
    private final BaseMangaListFragment fragment;

    private MangaListClickListener(BaseMangaListFragment fragment) {
        this.fragment = fragment;
    }

    public static View.OnClickListener create(BaseMangaListFragment fragment) {
        return new MangaListClickListener(fragment);
    }

    @Override
    public void onClick(View view) {
        BaseMangaListFragment.dispatchRetry(fragment, view);
    }
}
