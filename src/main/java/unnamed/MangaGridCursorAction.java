/*
 * Rx callback that casts each emitted value to Cursor and passes it, with the held fragment, to
 * BaseMangaGridFragment.forwardCursor. A value that is not a Cursor throws ClassCastException.
 */
package unnamed;

import android.database.Cursor;

import com.zalsavel.mangarock.android.screens._base.fragment.BaseMangaGridFragment;
import rx.functions.Action1;

public final class MangaGridCursorAction implements Action1 {
    private final BaseMangaGridFragment fragment;

    private MangaGridCursorAction(BaseMangaGridFragment fragment) {
        this.fragment = fragment;
    }

    public static Action1 create(BaseMangaGridFragment fragment) {
        return new MangaGridCursorAction(fragment);
    }

    @Override
    public void call(Object value) {
        BaseMangaGridFragment.forwardCursor(fragment, (Cursor) value);
    }
}
