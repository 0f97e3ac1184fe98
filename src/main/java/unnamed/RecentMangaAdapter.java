/*
 * A MangaListAdapter for recently read manga, which supplies a RecentCursorBinder that reads id,
 * source id, manga name, chapter name and read time from each cursor row into a RecentItemData,
 * and the ListItem getters then expose those values. The binder's initColumns finds the column
 * positions that createItem reuses for every row, so initColumns must run on the cursor before any
 * createItem call, or every read would use column 0. Both constructors pass their arguments
 * straight to the superclass.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;

import java.util.Collection;
import java.util.List;

public class RecentMangaAdapter extends MangaListAdapter {
    public RecentMangaAdapter(final Context context, Cursor cursor,
                              List<MangaItem> items, boolean multipleMode, boolean selectable,
                              Collection<Integer> listSelected) {
        super(context, cursor, items, multipleMode, selectable, listSelected);
    }

    public RecentMangaAdapter(final Context context, Cursor cursor,
                              List<MangaItem> items, boolean multipleMode, boolean selectable,
                              int showItemNumber, int itemNumber) {
        super(context, cursor, items, multipleMode, selectable, showItemNumber, itemNumber);
    }

    @Override
    protected boolean isAdPosition(int position) {
        // Every position keeps its ad, with no per-row check.
        return true;
    }

    @Override
    protected ListCursorHelper createHelper() {
        return new RecentCursorBinder(getContext());
    }

    /**
     * A plain holder for one row, whose public fields are set directly by
     * RecentCursorBinder.createItem.
     */
    public static class RecentItemData implements ListItem {
        public String mangaName;
        public String chapterName;
        public String readTimeText;
        public int sourceId;
        public int id;

        @Override
        public Integer getMangaId() {
            return id;
        }

        @Override
        public String getTitle() {
            return mangaName;
        }

        @Override
        public String getCategories() {
            // Recent rows have no categories, so callers of getCategories must accept null.
            return null;
        }

        @Override
        public String getSubtitle() {
            return chapterName;
        }

        @Override
        public String getDetail() {
            return readTimeText;
        }

        @Override
        public String getThumbnail() {
            // The thumbnail URL is not stored in the row but derived from the source id and the
            // manga id.
            return AppUtils.getThumbnailUrl(sourceId, id);
        }
    }

    static class RecentCursorBinder implements ListCursorHelper {
        Context context;
        private int idIndex;
        private int sourceIdIndex;
        private int mangaNameIndex;
        private int chapterIndex;
        private int readTimeIndex;

        public RecentCursorBinder(final Context context) {
            this.context = context;
        }

        @Override
        public void initColumns(Cursor cursor) {
            // getColumnIndex returns -1 when a column is missing, which is not a valid index for
            // the later reads, so the query must supply all five columns.
            idIndex = cursor.getColumnIndex("_id");
            sourceIdIndex = cursor.getColumnIndex("source_id");
            mangaNameIndex = cursor.getColumnIndex("manga_name");
            chapterIndex = cursor.getColumnIndex("chap_name");
            readTimeIndex = cursor.getColumnIndex("read_time");
        }

        @Override
        public ListItem createItem(Cursor cursor, int position) {
            RecentItemData recentItemData = new RecentItemData();
            recentItemData.id = cursor.getInt(idIndex);
            recentItemData.sourceId = cursor.getInt(sourceIdIndex);
            recentItemData.mangaName = cursor.getString(mangaNameIndex);
            recentItemData.chapterName = cursor.getString(chapterIndex);

            // seconds elapsed since the chapter was read
            long timeRead = cursor.getLong(readTimeIndex);
            // read_time is treated as epoch milliseconds. For example, a read at 1,000,000 ms with
            // the current time at 1,090,000 ms gives 90,000 / 1000 = 90 seconds. Integer division
            // drops the remainder, so 1,999 ms gives 1 second, and a read_time in the future gives
            // a negative count.
            long s = (System.currentTimeMillis() - timeRead) / 1000L;
            recentItemData.readTimeText = HumanDate.formatRelativeTime(context, s);
            return recentItemData;
        }
    }
}
