/*
 * Runnable that calls BaseMangaGridFragment.forwardRestoreScroll with the fragment captured by
 * create, so the call can be handed to anything that accepts a Runnable.
 */
package unnamed;

import com.zalsavel.mangarock.android.screens._base.fragment.BaseMangaGridFragment;

public final class MangaGridRunnable implements Runnable {
    private final BaseMangaGridFragment fragment;

    private MangaGridRunnable(BaseMangaGridFragment fragment) {
        this.fragment = fragment;
    }

    public static Runnable create(BaseMangaGridFragment fragment) {
        return new MangaGridRunnable(fragment);
    }

    @Override
    public void run() {
        BaseMangaGridFragment.forwardRestoreScroll(fragment);
    }
}
