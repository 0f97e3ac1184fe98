/*
 * Runnable that calls BaseMangaListFragment.dispatchRestoreScroll with the fragment captured by
 * create, so the call can be handed to anything that accepts a Runnable.
 */
package unnamed;

import com.zalsavel.mangarock.android.screens._base.fragment.BaseMangaListFragment;

public final class MangaListRunnable implements Runnable {
    private final BaseMangaListFragment fragment;

    private MangaListRunnable(BaseMangaListFragment fragment) {
        this.fragment = fragment;
    }

    public static Runnable create(BaseMangaListFragment fragment) {
        return new MangaListRunnable(fragment);
    }

    @Override
    public void run() {
        BaseMangaListFragment.dispatchRestoreScroll(fragment);
    }
}
