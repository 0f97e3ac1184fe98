package unnamed;

import android.database.Cursor;

import com.zalsavel.mangarock.android.screens._base.fragment.BaseMangaListFragment;

/**
 * Casts each value to Cursor and hands it to dispatchLoadFinished. Other types throw
 * ClassCastException.
 */
public final class MangaListCursorAction implements ResultConsumer {
    private final BaseMangaListFragment fragment;

    private MangaListCursorAction(BaseMangaListFragment fragment) {
        this.fragment = fragment;
    }

    public static ResultConsumer create(BaseMangaListFragment fragment) {
        return new MangaListCursorAction(fragment);
    }

    @Override
    public void accept(Object value) {
        BaseMangaListFragment.dispatchLoadFinished(fragment, (Cursor) value);
    }
}
