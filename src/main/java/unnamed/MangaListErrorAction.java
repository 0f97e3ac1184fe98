package unnamed;

import com.zalsavel.mangarock.android.screens._base.fragment.BaseMangaListFragment;

/**
 * Casts each value to Throwable and hands it to dispatchLoadError. Other types throw
 * ClassCastException.
 */
public final class MangaListErrorAction implements ResultConsumer {
    private final BaseMangaListFragment fragment;

    private MangaListErrorAction(BaseMangaListFragment fragment) {
        this.fragment = fragment;
    }

    public static ResultConsumer create(BaseMangaListFragment fragment) {
        return new MangaListErrorAction(fragment);
    }

    @Override
    public void accept(Object value) {
        BaseMangaListFragment.dispatchLoadError(fragment, (Throwable) value);
    }
}
