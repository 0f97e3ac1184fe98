/*
 * Supplies BaseMangaChapterRecyclerViewAdapter with a ChapterCursorMapper, which turns each
 * chapter row into a ChapterItem keyed by its integer id, with its title and a read flag as its
 * activated state.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;

import com.zalsavel.mangarock.android.screens.main.download.adapter.BaseMangaChapterRecyclerViewAdapter;

/**
 * Chapters rendering within recycler view
 *
 */
@Deprecated
public class ChapterRecyclerViewAdapter extends BaseMangaChapterRecyclerViewAdapter<Integer> {

    public ChapterRecyclerViewAdapter(Context context, Cursor cursor, boolean inSelection, boolean loading) {
        super(context, cursor, inSelection, loading);
    }

    @Override
    public CursorReader<Integer> createCursorReader() {
        return new ChapterCursorMapper();
    }

    public static class ChapterCursorMapper implements CursorReader<Integer> {
        /**
         * Indexes start at -1 so readItem can tell that prepare has not yet run.
         */
        int idColumn = -1;
        int titleColumn = -1;
        int mangaIdColumn = -1;
        int readColumn = -1;

        protected ChapterCursorMapper() {
        }

        @Override
        public void prepare(Cursor cursor) {
            if (cursor != null) {
                idColumn = cursor.getColumnIndex("_id");
                titleColumn = cursor.getColumnIndex("title");
                mangaIdColumn = cursor.getColumnIndex("manga_id");
                readColumn = cursor.getColumnIndex("read");
            }
        }

        @Override
        public ChapterItem readItem(Cursor cursor) {
            if (cursor == null) {
                return null;
            }
            // Preparation is lazy and keyed on idColumn. If the cursor has no _id column, the
            // index stays -1 and prepare runs again on every read.
            if (idColumn < 0) {
                prepare(cursor);
            }
            ChapterItem item = new ChapterItem();
            item.key = Integer.valueOf(cursor.getInt(idColumn));
            item.title = cursor.getString(titleColumn);
            // Only a stored 1 counts as read; 0 or 2 leave the item not activated.
            item.activated = cursor.getInt(readColumn) == 1;
            return item;
        }
    }

}
