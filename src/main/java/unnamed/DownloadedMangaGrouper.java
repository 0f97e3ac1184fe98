/*
 * Turns a cursor of downloaded manga into group headers, each MangaItem holding a row count in id
 * and a formatted title. loadGroups wraps notifyGroups in an Observable through
 * DownloadedGroupingCallback. On subscription, notifyGroups reads AppSettings to pick grouping by
 * source, by last-read time, or by first letter of the name, then emits the one list and
 * completes. Letter and time grouping are delegated to MangaGroupBuilder.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;

import com.zalsavel.mangarock.android.app.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import rx.Observable;
import rx.Subscriber;

public class DownloadedMangaGrouper {
    /**
     * Nothing is read until a subscriber arrives, so the cursor must still be open at that time.
     */
    public static Observable<List<MangaItem>> loadGroups(Context context, Cursor cursor) {
        return Observable.create(DownloadedGroupingCallback.create(cursor, context));
    }

    static void notifyGroups(Cursor cursor, Context context, Subscriber emitter) {
        // A null or empty cursor emits a single null item rather than an empty list, so
        // subscribers must handle null.
        if (cursor == null || cursor.getCount() == 0) {
            emitter.onNext(null);
            emitter.onCompleted();
            return;
        }
        List<MangaItem> result;
        // Source grouping takes priority; the latest-read setting only matters when source
        // grouping is off.
        if (AppSettings.isDownloadedGroupBySources()) {
            result = groupBySourceName(context, cursor);
        } else {
            if (AppSettings.isDownloadedSortByLatestRead()) {
                // Group based on last date read
                result = groupByLastRead(context, cursor);
            } else {
                result = groupByName(context, cursor);
            }
        }
        emitter.onNext(result);
        emitter.onCompleted();
    }

    /**
     * Counts rows per sourceName value and keeps groups in order of first appearance; e.g. rows A,
     * B, A give [A (2), B (1)]. Returns null for a null or empty cursor.
     */
    private static List<MangaItem> groupBySourceName(Context context, Cursor cursor) {
        List<MangaItem> result = null;
        if (cursor != null && cursor.getCount() != 0) {
            result = new ArrayList<>();
            // Records first-appearance order, which the HashMap below does not keep.
            List<String> ints = new ArrayList<>();
            Map<String, Integer> items = new HashMap<>();
            int sourceNameColumn = cursor.getColumnIndex("sourceName");
            String sourceName;
            int totalCount = cursor.getCount();
            for (int i = 0; i < totalCount; i++) {
                cursor.moveToPosition(i);
                sourceName = cursor.getString(sourceNameColumn);
                if (!ints.contains(sourceName)) {
                    ints.add(sourceName);
                }
                items.put(sourceName, items.get(sourceName) == null ? 1 : items.get(sourceName) + 1);
            }
            for (String s : ints) {
                MangaItem mangaItem = new MangaItem();
                mangaItem.id = items.get(s);
                // The plural format is used when the count exceeds 1; the source name and the
                // count fill the format arguments.
                mangaItem.title = context.getString((mangaItem.id > 1 ? R.string.manga_list_MangaSource_has_d_mangas : R.string.manga_list_MangaSource_has_d_manga), s, mangaItem.id);
                result.add(mangaItem);
            }
        }
        return result;
    }

    private static List<MangaItem> groupByName(Context context, Cursor cursor) {
        return MangaGroupBuilder.buildAlphabetGroups(context, cursor, "name",
                R.string.manga_downloaded_group_by_name_format);
    }

    private static List<MangaItem> groupByLastRead(Context context, Cursor cursor) {
        // Both flags true: last_read is subtracted from the current time and divided by 1000
        // before it is formatted.
        return MangaGroupBuilder.buildTimeGroups(context, cursor, "last_read", true, true);
    }
}
