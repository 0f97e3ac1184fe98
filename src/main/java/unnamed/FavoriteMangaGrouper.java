/*
 * Builds group headers for the favorites list from a cursor and emits them once through an
 * Observable that loadGroups creates via FavoriteGroupingCallback. notifyGroups chooses by
 * FilterPrefs: by source when that grouping is on, otherwise by sort mode 0 (manga name initial),
 * 1 (author initial) or 2 (last-read time). Each MangaItem carries a row count in id and a
 * formatted title; source and letter groups also set a short display label.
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

public class FavoriteMangaGrouper {
    public static Observable<List<MangaItem>> loadGroups(final Context context, Cursor cursor) {
        return Observable.create(FavoriteGroupingCallback.create(context, cursor));
    }

    /**
     * There is no empty-cursor check here; each grouping method returns null for a null or empty
     * cursor, and that null is what gets emitted.
     */
    static void notifyGroups(final Context context, Cursor cursor, Subscriber emitter) {
        // Stays null when the sort mode is not 0, 1 or 2, and null is then emitted.
        List<MangaItem> result = null;
        if (FilterPrefs.isFavoritesGroupedBySources()) {
            result = groupBySourceName(context, cursor);
        } else {
            switch (FilterPrefs.getFavoritesSortBy()) {
                case 0:
                    result = groupByMangaName(context, cursor);
                    break;
                case 1:
                    result = groupByAuthor(context, cursor);
                    break;
                case 2:
                    result = groupByLastRead(context, cursor);
                    break;
            }
        }
        emitter.onNext(result);
        emitter.onCompleted();
    }

    /**
     * Counts rows per source like the downloaded variant, and also keeps the abbr of the first row
     * seen for each source as its display text; e.g. rows (X,"x1"), (Y,"y"), (X,"x2") give X count
     * 2 labelled "x1", then Y count 1.
     */
    private static List<MangaItem> groupBySourceName(Context context, Cursor cursor) {
        List<MangaItem> result = null;
        if (cursor != null && cursor.getCount() != 0) {
            result = new ArrayList<>();
            List<String> ints = new ArrayList<>();
            // Parallel to ints: index i here belongs to ints.get(i), so the two lists are only
            // appended together.
            List<String> abbr = new ArrayList<>();
            Map<String, Integer> items = new HashMap<>();
            int sourceNameColumn = cursor.getColumnIndex("sourceName");
            int abbrColumn = cursor.getColumnIndex("abbr");
            String sourceName;
            int totalCount = cursor.getCount();
            for (int i = 0; i < totalCount; i++) {
                cursor.moveToPosition(i);
                sourceName = cursor.getString(sourceNameColumn);
                if (!ints.contains(sourceName)) {
                    ints.add(sourceName);
                    abbr.add(cursor.getString(abbrColumn));
                }
                items.put(sourceName, items.get(sourceName) == null ? 1 : items.get(sourceName) + 1);
            }
            for (int i = 0; i < ints.size(); i++) {
                sourceName = ints.get(i);
                String abbrStr = abbr.get(i);
                MangaItem mangaItem = new MangaItem();
                mangaItem.id = items.get(sourceName);
                mangaItem.title = context.getString((mangaItem.id > 1 ? R.string.manga_list_MangaSource_has_d_mangas : R.string.manga_list_MangaSource_has_d_manga), sourceName, mangaItem.id);
                mangaItem.displayText = abbrStr;
                result.add(mangaItem);
            }
        }
        return result;
    }

    private static List<MangaItem> groupByMangaName(Context context, Cursor cursor) {
        // Name and author grouping share the same format for the non-letter bucket.
        return MangaGroupBuilder.buildAlphabetGroups(context, cursor, "manga_name", R.string.manga_favorite_group_by_name_format);
    }

    private static List<MangaItem> groupByAuthor(Context context, Cursor cursor) {
        return MangaGroupBuilder.buildAlphabetGroups(context, cursor, "author", R.string.manga_favorite_group_by_name_format);
    }

    private static List<MangaItem> groupByLastRead(Context context, Cursor cursor) {
        // last_read is taken as milliseconds: its age from now is computed, then converted to
        // seconds.
        return MangaGroupBuilder.buildTimeGroups(context, cursor, "last_read", true, true);
    }
}
