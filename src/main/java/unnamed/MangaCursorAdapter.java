/*
 * Lists manga rows showing title, author and thumbnail from a cursor. The adapter forwards every
 * constructor argument to the inherited list adapter and supplies a MangaCursorMapper. The mapper
 * caches column indices in initColumns, then builds a MangaCursorItem for each row.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;

import java.util.List;

public class MangaCursorAdapter extends MangaListAdapter {
    public MangaCursorAdapter(Context context, Cursor cursor, List<MangaItem> alwaysVisibleItems,
            boolean useDefaultHeader, boolean headerIsLast, int portraitColumns, int landscapeColumns)
    {
        super(context, cursor, alwaysVisibleItems, useDefaultHeader,
                headerIsLast, portraitColumns, landscapeColumns);
    }

    @Override
    protected boolean isAdPosition(int position) {
        return true;
    }

    @Override
    protected ListCursorHelper createHelper() {
        return new MangaCursorMapper();
    }

    static class MangaCursorMapper implements ListCursorHelper {
        int idColumn;
        int nameColumn;
        int authorColumn;
        int chaptersColumn;
        int sourceIdColumn;

        private MangaCursorMapper() {}

        @Override
        public void initColumns(Cursor c) {
            // Indices are 0 until this runs, so createItem must come after it on a cursor with
            // these columns.
            idColumn = c.getColumnIndex("_id");
            sourceIdColumn = c.getColumnIndex("source_id");
            nameColumn = c.getColumnIndex("manga_name");
            authorColumn = c.getColumnIndex("author");
            chaptersColumn = c.getColumnIndex("num_new_chapters");
        }

        @Override
        public ListItem createItem(Cursor c, int position) {
            MangaCursorItem item = new MangaCursorItem();
            item.id = c.getInt(idColumn);
            item.sourceId = c.getInt(sourceIdColumn);
            item.name = c.getString(nameColumn);
            item.author = c.getString(authorColumn);
            return item;
        }
    }

    public static class MangaCursorItem implements ListItem {
        int id;
        int sourceId;
        String name;
        String author;

        @Override
        public Integer getMangaId() {
            return id;
        }

        @Override
        public String getTitle() {
            return name;
        }

        @Override
        public String getSubtitle() {
            return author;
        }

        /**
         * These rows supply no detail or category text: both getters return null.
         */
        @Override
        public String getDetail() {
            return null;
        }

        @Override
        public String getCategories() {
            return null;
        }

        @Override
        public String getThumbnail() {
            // The thumbnail address is derived from the source and manga ids rather than read from
            // the cursor.
            return AppUtils.getThumbnailUrl(sourceId, id);
        }
    }
}
