/*
 * Rx callback that casts each emitted value to Cursor and passes it, with the held fragment, to
 * BaseMangaListFragment.dispatchLoadFinished. A value that is not a Cursor throws
 * ClassCastException.
 */
package unnamed;

import android.database.Cursor;

import com.zalsavel.mangarock.android.screens._base.fragment.BaseMangaListFragment;
import rx.functions.Action1;

public final class MangaListCursorAction implements Action1 {
    private final BaseMangaListFragment fragment;

    private MangaListCursorAction(BaseMangaListFragment fragment) {
        this.fragment = fragment;
    }

    public static Action1 create(BaseMangaListFragment fragment) {
        return new MangaListCursorAction(fragment);
    }

    @Override
    public void call(Object value) {
        BaseMangaListFragment.dispatchLoadFinished(fragment, (Cursor) value);
    }
}
