/*
 * Shows manga in a grid whose cells carry a new-chapter count badge and a relative last-sync time.
 * The adapter only supplies its own cursor mapper, and the inherited grid adapter does the rest.
 * The mapper caches column indices in initColumns, then turns the current cursor row into a
 * ChapterBadgeItem, which the grid reads through the GridItem getters.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;

import java.util.List;

public class ChapterBadgeAdapter extends MangaGridAdapter {
    public ChapterBadgeAdapter(Context context, Cursor c, List<MangaItem> alwaysVisibleItems, int defaultRtlSection, boolean rtl, int portraitColumns, int landscapeColumns) {
        super(context, c, alwaysVisibleItems, defaultRtlSection, rtl, portraitColumns, landscapeColumns);
    }

    @Override
    protected GridCursorHelper createHelper() {
        // A fresh mapper is built on each call and bound to this adapter's context, which it needs
        // to format relative times.
        return new ChapterBadgeMapper(getContext());
    }

    public static class ChapterBadgeItem implements GridItem {
        public int id;
        public int sourceId;
        public String name;
        public int newChapters;
        public int lastSync;
        public String timeAgo;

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
            return timeAgo;
        }

        @Override
        public String getThumbnail() {
            return AppUtils.getThumbnailUrl(sourceId, id);
        }

        @Override
        public String getBadge() {
            // Caps the badge at two digits: 7 gives "7", 99 gives "99", 150 gives "99+". Zero
            // still yields "0" rather than an empty badge.
            return newChapters > 99 ? "99+" : String.valueOf(newChapters);
        }
    }

    static class ChapterBadgeMapper implements GridCursorHelper {

        public ChapterBadgeMapper(Context context) {
            this.context = context;
        }

        @Override
        public GridItem createItem(Cursor c, int position) {
            return toItem(c, position);
        }

        @Override
        public void initColumns(Cursor c) {
            // Indices stay 0 until this runs, so toItem relies on it having been called first with
            // a cursor of the same column layout.
            idColumn = c.getColumnIndex("_id");
            sourceIdColumn = c.getColumnIndex("source_id");
            nameColumn = c.getColumnIndex("manga_name");

            chaptersColumn = c.getColumnIndex("num_new_chapters");
            lastSyncColumn = c.getColumnIndex("last_sync");
        }

        public ChapterBadgeItem toItem(Cursor c, int position) {
            ChapterBadgeItem item = new ChapterBadgeItem();
            item.id = c.getInt(idColumn);
            item.sourceId = c.getInt(sourceIdColumn);

            item.name = c.getString(nameColumn);

            item.newChapters = c.getInt(chaptersColumn);
            // last_sync is read as an int in seconds, matching the clock divided by 1000 below.
            // For example, a clock of 1,000,000 ms is 1000 s, and with lastSync 400,
            // formatRelativeTime receives 600.
            item.lastSync = c.getInt(lastSyncColumn);
            // Seconds elapsed since the last sync
            item.timeAgo = HumanDate.formatRelativeTime(context, System.currentTimeMillis() / 1000L - item.lastSync);

            return item;
        }

        private int idColumn;
        private int nameColumn;
        private int chaptersColumn;
        private int sourceIdColumn;
        private int lastSyncColumn;

        private Context context;
    }

}
