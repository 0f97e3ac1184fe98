/*
 * Shows manga in a download-status grid, with each cell badged by how many chapter ids its row
 * lists. The adapter only swaps in a DownloadStatusMapper. The mapper caches column indices in
 * initColumns and turns each cursor row into a DownloadStatusItem, splitting the comma-separated
 * id string into an int array. Both mapper methods accept a null cursor: initColumns then does
 * nothing and createItem returns null.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import java.util.List;

public class DownloadStatusAdapter extends MangaGridAdapter {
    public DownloadStatusAdapter(Context context, Cursor c,
            List<MangaItem> alwaysVisibleItems, int defaultRtlSection, boolean rtl,
            int portraitColumns, int landscapeColumns)
    {
        super(context, c, alwaysVisibleItems, defaultRtlSection, rtl,
                portraitColumns, landscapeColumns);
    }

    @Override
    protected GridCursorHelper createHelper() {
        return new DownloadStatusMapper(getContext());
    }

    static class DownloadStatusMapper implements GridCursorHelper {
        int nameColumn;
        int timeColumn;
        int chapterIdsColumn;
        int statusColumn;
        int idColumn;
        int sourceIdColumn;
        Context context;

        public DownloadStatusMapper(Context context) {
            this.context = context;
        }

        @Override
        public void initColumns(Cursor c) {
            // A null cursor leaves the previous indices, or the default 0s, in place.
            if (c == null)
                return;

            idColumn = c.getColumnIndex("_id");
            sourceIdColumn = c.getColumnIndex("source_id");
            nameColumn = c.getColumnIndex("name");
            statusColumn = c.getColumnIndex("status");
            timeColumn = c.getColumnIndex("time");
            chapterIdsColumn = c.getColumnIndex("cids");
        }

        @Override
        public GridItem createItem(Cursor c, int position) {
            DownloadStatusItem item = null;
            if (c != null) {
                item = new DownloadStatusItem();
                item.id = c.getInt(idColumn);
                item.sourceId = c.getInt(sourceIdColumn);
                item.name = c.getString(nameColumn);
                item.status = c.getInt(statusColumn);
                // The stored time value is handed to formatRelativeTime exactly as read, with no
                // subtraction from the current clock.
                item.updatedTime = HumanDate.formatRelativeTime(context, c.getLong(timeColumn));

                // Comma-separated chapter ids
                String cids = c.getString(chapterIdsColumn);
                // A null or empty string gives a null array. Otherwise "12,15,20" becomes {12, 15,
                // 20}. A part that is not a plain integer, such as one with a space, makes
                // Integer.valueOf throw NumberFormatException, which escapes createItem.
                if (!TextUtils.isEmpty(cids)) {
                    String[] ids = cids.split(",");
                    int[] iids = new int[ids.length];
                    for (int i = 0; i < ids.length; i++) {
                        iids[i] = Integer.valueOf(ids[i]);
                    }
                    item.chapterIds = iids;
                } else {
                    item.chapterIds = null;
                }
            }
            return item;
        }
    }

    static class DownloadStatusItem implements GridItem {
        public int id;
        public int sourceId;
        public int status;
        public String updatedTime;
        public String name;
        public int[] chapterIds;

        /**
         * The constructor is private, so within this file only the mapper creates items.
         */
        private DownloadStatusItem() {}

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
            return updatedTime;
        }

        @Override
        public String getThumbnail() {
            return AppUtils.getThumbnailUrl(sourceId, id);
        }

        @Override
        public String getBadge() {
            // Counts ids with a cap at "99+": {12, 15, 20} gives "3". A null or empty array gives
            // an empty string rather than "0".
            if (chapterIds != null && chapterIds.length != 0) {
                return chapterIds.length > 99 ? "99+" : String.valueOf(chapterIds.length);
            }
            return "";
        }
    }
}
