/*
 * Lists manga with chapters being downloaded or queued, building rows from a cursor through the
 * binder returned by createHelper. Each row's subtitle and detail are pluralized chapter counts. A
 * manga with active downloads shows its downloading count and then its queued count, while an idle
 * one shows only its queued count as the subtitle. getAllIds collects every row's id by walking
 * the adapter's cursor, and swapData replaces the cursor together with the header items.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;

import com.zalsavel.mangarock.android.app.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class DownloadingMangaAdapter extends MangaListAdapter {
    public DownloadingMangaAdapter(Context context, Cursor cursor, List<MangaItem> headers, boolean showNewSign, boolean selectable, int lineHeight, int margin) {
        super(context, cursor, headers, showNewSign, selectable, lineHeight, margin);
    }

    @Override
    protected ListCursorHelper createHelper() {
        return new DownloadingMangaBinder(getContext());
    }

    @Override
    protected boolean isAdPosition(int headerPosition) {
        // Returns true for every header position, whatever its value.
        return true;
    }

    /**
     * Returns an empty collection when there is no cursor; otherwise one id per row in cursor
     * order, with duplicates kept.
     */
    public Collection<Integer> getAllIds() {
        Collection<Integer> results = new ArrayList<>();
        Cursor cursor = getCursor();
        if (cursor == null)
            return results;
        
        int colId = cursor.getColumnIndex("_id");
        
        // Walking the shared cursor moves it; after the loop it sits past the last row, so any
        // later reader must reposition it first.
        for (boolean haveData = cursor.moveToFirst(); haveData;
             haveData = cursor.moveToNext()) {
            results.add(cursor.getInt(colId));
        }
        
        return results;
    }

    public void swapData(Cursor cursor, List<MangaItem> items) {
        swapCursorAndSections(cursor, items);
    }

    public static class DownloadingMangaItem implements ListItem {
        int mangaId;
        int sourceId;
        String title;

        String downloadingText;
        String queuingText;

        int downloadingCount;
        int queuingCount;

        int position;

        boolean downloading;

        @Override
        public Integer getMangaId() {
            return mangaId;
        }

        public boolean isDownloading() {
            return downloading;
        }

        @Override
        public String getTitle() {
            return title;
        }

        @Override
        public String getSubtitle() {
            return downloadingText;
        }

        @Override
        public String getDetail() {
            return queuingText;
        }

        @Override
        public String getCategories() {
            return null;
        }

        @Override
        public String getThumbnail() {
            return AppUtils.getThumbnailUrl(sourceId, mangaId);
        }
    }

    static class DownloadingMangaBinder implements ListCursorHelper {
        public DownloadingMangaBinder(Context context) {
            mContext = context;
        }

        /**
         * Static, so the indexes are shared by every binder instance; initColumns on any binder
         * changes what all of them read.
         */
        private static int idColumn = -1;
        private static int nameColumn = -1;
        private static int downloadingColumn = -1;
        private static int queuingColumn = -1;
        private static int sourceColumn = -1;

        private Context mContext;

        @Override
        public void initColumns(Cursor parent) {
            idColumn = parent.getColumnIndex("_id");
            sourceColumn = parent.getColumnIndex("source_id");
            nameColumn = parent.getColumnIndex("name");
            downloadingColumn = parent.getColumnIndex("num_downloading");
            queuingColumn = parent.getColumnIndex("num_queuing");
        }

        @Override
        public ListItem createItem(Cursor parent, int pos) {
            DownloadingMangaItem child = new DownloadingMangaItem();

            child.mangaId = parent.getInt(idColumn);
            child.sourceId = parent.getInt(sourceColumn);
            child.title = parent.getString(nameColumn);
            child.downloadingCount = parent.getInt(downloadingColumn);
            // Any positive downloading count marks the item as downloading; zero or negative does
            // not.
            child.downloading = (child.downloadingCount > 0);
            child.queuingCount = parent.getInt(queuingColumn);

            child.position = pos;

            // Example: 2 downloading and 1 queued gives the many-downloading text with 2 and the
            // single-queuing text with 1. With 0 downloading and 3 queued, the many-queuing text
            // with 3 becomes the subtitle and the detail is null. Counts of 0 or 1 both pick the
            // singular resource.
            if (child.downloading) {
                child.downloadingText = mContext.getString(
                        child.downloadingCount > 1 ? R.string.download_chapter_downloading_many
                                : R.string.download_chapter_downloading_1, child.downloadingCount
                );
                child.queuingText = mContext.getString(
                        child.queuingCount > 1 ? R.string.download_chapter_queuing_many
                                : R.string.download_chapter_queuing_1, child.queuingCount
                );
            } else {
                child.downloadingText = mContext.getString(
                        child.queuingCount > 1 ? R.string.download_chapter_queuing_many
                                : R.string.download_chapter_queuing_1, child.queuingCount
                );
                child.queuingText = null;
            }

            return child;
        }
    }
}
