/*
 * Specialises BaseChapterAdapter for chapter rows keyed by Integer, supplying a CursorMapper that
 * turns the cursor's current row into a ChapterRow or into just its id. The reader caches the
 * indexes of the _id, title and read columns in onCursorChanged. If the id index is still unset
 * when a row is read, all three indexes are resolved from the cursor being read at that moment.
 * Rows are plain holders whose item is their id.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;

import com.zalsavel.mangarock.android.screens._base.adapter.BaseChapterAdapter;

import java.util.Collection;
import java.util.List;

public class ChapterListAdapter extends BaseChapterAdapter<Integer> {

    public ChapterListAdapter(final Context context, Cursor cursor, List<MangaItem> data, boolean isExpertMode,
                              int compactItemColor, int compactHeaderColor,
                              boolean isAscending, boolean showSectionIndex,
                              Collection<Integer> markedItems
    ) {
        super(context, cursor, data, 1, isExpertMode, compactItemColor,
                compactHeaderColor, isAscending, showSectionIndex, markedItems);
    }

    /**
     * Each call returns a fresh reader with unresolved column indexes, so no index cache is shared
     * between mappers.
     */
    @Override
    protected CursorMapper<Integer> createCursorMapper() {
        return new ChapterRowReader();
    }

    public static class ChapterRow implements BaseChapterAdapter.ChapterItem {
        Integer id;
        String title;
        boolean isNew;

        public Integer getId() {
            return id;
        }

        /**
         * The chapter id is the item identity, so getItem returns the same boxed Integer as getId.
         */
        @Override
        public Object getItem() {
            return getId();
        }

        @Override
        public String getTitle() {
            return title;
        }

        @Override
        public boolean isNew() {
            return isNew;
        }
    }

    /**
     * Column indexes are kept as instance state, so one reader must only be used with cursors that
     * share a column layout, or onCursorChanged must be called when the layout changes.
     */
    public static class ChapterRowReader implements CursorMapper {
        /**
         * -1 marks an index as not yet resolved; readRow and readId test only idColumn to decide
         * whether to resolve all three.
         */
        int idColumn = -1;
        int titleColumn = -1;
        int readColumn = -1;

        protected ChapterRowReader() {}

        @Override
        public ChapterItem toItem(final Cursor rs) {
            return readRow(rs);
        }

        @Override
        public Object toKey(final Cursor rs) {
            return readId(rs);
        }

        @Override
        public void onCursorChanged(final Cursor cursor) {
            // A null cursor leaves the previously cached indexes untouched.
            if (cursor !=null) {
                idColumn = cursor.getColumnIndex("_id");
                titleColumn = cursor.getColumnIndex("title");
                readColumn = cursor.getColumnIndex("read");
            }
        }

        public ChapterRow readRow(Cursor rs) {
            // A null cursor yields a null row rather than an exception.
            if (rs == null)
                return null;
            if (idColumn < 0)
                onCursorChanged(rs);

            final ChapterRow row = new ChapterRow();
            row.id = rs.getInt(idColumn);
            row.title = rs.getString(titleColumn);
            // isNew is true only when the read column holds exactly 1; for example, 0 or 2 both
            // give false.
            row.isNew = (rs.getInt(readColumn) == 1);
            return row;
        }

        public Integer readId(Cursor rs) {
            // A null cursor yields null, matching readRow.
            if (rs == null)
                return null;
            if (idColumn < 0)
                onCursorChanged(rs);
            return rs.getInt(idColumn);
        }
    }
}
