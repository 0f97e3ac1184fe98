/*
 * Delivers a finished section layout back to the adapter together with the exact cursor and list
 * it was computed from, so onSectionsLoaded never pairs a map with a newer cursor. The emitted
 * value must be a SectionLayoutBuilder.SectionMap, or the cast fails.
 */
package unnamed;

import android.database.Cursor;

import java.util.List;
import rx.functions.Action1;

final class LoadCallback implements Action1 {
    private final AdAwareCursorAdapter adapter;
    private final Cursor cursor;
    private final List list;

    private LoadCallback(AdAwareCursorAdapter adapter, Cursor cursor, List list) {
        this.adapter = adapter;
        this.cursor = cursor;
        this.list = list;
    }

    public static Action1 create(AdAwareCursorAdapter adapter, Cursor cursor, List list) {
        return new LoadCallback(adapter, cursor, list);
    }

    @Override
    public void call(Object o) {
        adapter.onSectionsLoaded(cursor, list, (SectionLayoutBuilder.SectionMap)o);
    }
}
