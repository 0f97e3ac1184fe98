package unnamed;

import android.database.Cursor;

import java.util.List;

/**
 * Hands the computed SectionMap back to the adapter together with the cursor and sections it was
 * built from.
 */
final class LoadCallback implements ResultConsumer {
    private final AdAwareCursorAdapter adapter;
    private final Cursor cursor;
    private final List list;

    private LoadCallback(AdAwareCursorAdapter adapter, Cursor cursor, List list) {
        this.adapter = adapter;
        this.cursor = cursor;
        this.list = list;
    }

    public static ResultConsumer create(AdAwareCursorAdapter adapter, Cursor cursor, List list) {
        return new LoadCallback(adapter, cursor, list);
    }

    @Override
    public void accept(Object o) {
        adapter.onSectionsLoaded(cursor, list, (SectionLayoutBuilder.SectionMap)o);
    }
}
