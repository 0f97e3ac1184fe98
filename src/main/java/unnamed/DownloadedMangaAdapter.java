/*
 * Shows downloaded manga in a grid, building each cell from a cursor row. createHelper supplies a
 * binder whose initColumns caches column indexes for the current cursor and whose createItem reads
 * one row into an item. The item's subtitle is a formatted downloaded-versus-total chapter count,
 * and its thumbnail URL is derived from the source and manga ids.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;

import com.zalsavel.mangarock.android.app.R;

import java.util.List;

public class DownloadedMangaAdapter extends MangaGridAdapter {
    public DownloadedMangaAdapter(Context context, Cursor cursor, List<MangaItem> headers, int padding, boolean selectable, int minWidth, int maxWidth) {
        super(context, cursor, headers, padding, selectable, minWidth, maxWidth);
    }

    @Override
    protected GridCursorHelper createHelper() {
        return new DownloadedMangaBinder(getContext());
    }

    public static class DownloadedMangaItem implements GridItem {
        public int mangaId;
        public int sourceId;
        public String title;
        public int downloadedCount;
        public int totalCount;

        public String summary;

        @Override
        public Integer getMangaId() {
            return mangaId;
        }

        @Override
        public String getTitle() {
            return title;
        }

        @Override
        public String getSubtitle() {
            return summary;
        }

        @Override
        public String getThumbnail() {
            // Derived on each call from sourceId and mangaId rather than stored, so it follows any
            // later change to those fields.
            return AppUtils.getThumbnailUrl(sourceId, mangaId);
        }

        @Override
        public String getBadge() {
            // No badge is ever shown for downloaded manga.
            return null;
        }
    }

    static class DownloadedMangaBinder implements GridCursorHelper {
        public DownloadedMangaBinder(Context context) {
            mContext = context;
        }

        /**
         * Indexes stay -1 until bindColumns runs, and a missing column also leaves -1. bindColumns
         * must therefore run for each new cursor before createItem.
         */
        private int idColumn = -1;
        private int nameColumn = -1;
        private int downloadedColumn = -1;
        private int totalColumn = -1;
        private int sourceColumn = -1;

        /**
         * Used only to resolve the localized summary string in createItem.
         */
        private Context mContext;

        @Override
        public void initColumns(Cursor parent) {
            idColumn = parent.getColumnIndex("_id");
            sourceColumn = parent.getColumnIndex("source_id");
            nameColumn = parent.getColumnIndex("name");
            downloadedColumn = parent.getColumnIndex("num_downloaded");
            totalColumn = parent.getColumnIndex("totalChapters");
        }

        @Override
        public GridItem createItem(Cursor parent, int pos) {
            DownloadedMangaItem child = new DownloadedMangaItem();

            // pos is ignored; every field comes from whatever row the cursor currently points at.
            child.mangaId = parent.getInt(idColumn);
            child.sourceId = parent.getInt(sourceColumn);
            child.title = parent.getString(nameColumn);
            child.downloadedCount = parent.getInt(downloadedColumn);
            child.totalCount = parent.getInt(totalColumn);

            // The two counts fill the format's arguments in order, e.g. 3 downloaded of 12 total
            // passes (3, 12).
            child.summary = mContext.getString(R.string.download_downloaded_format, child.downloadedCount, child.totalCount);

            return child;
        }
    }
}
