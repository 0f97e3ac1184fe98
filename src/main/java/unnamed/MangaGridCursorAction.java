package unnamed;

import android.database.Cursor;

import com.zalsavel.mangarock.android.screens._base.fragment.BaseMangaGridFragment;

/**
 * Casts each value to Cursor and hands it to forwardCursor. Any other type throws
 * ClassCastException.
 */
public final class MangaGridCursorAction implements ResultConsumer {
    private final BaseMangaGridFragment fragment;

    private MangaGridCursorAction(BaseMangaGridFragment fragment) {
        this.fragment = fragment;
    }

    public static ResultConsumer create(BaseMangaGridFragment fragment) {
        return new MangaGridCursorAction(fragment);
    }

    @Override
    public void accept(Object value) {
        BaseMangaGridFragment.forwardCursor(fragment, (Cursor) value);
    }
}
