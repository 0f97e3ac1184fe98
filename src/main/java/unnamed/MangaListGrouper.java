/*
 * Builds group headers for the main manga list through two Observables: loadSourceGroups uses the
 * manga sort preference and loadRankGroups the latest sort preference, and both run groupByMode on
 * subscription. Mode 0 buckets by rank in steps of 1000, mode 1 by name initial, mode 2 by the
 * time column. The first item's title is then replaced with the first source's name and the total
 * row count, so a non-empty cursor always yields a list that starts with a source-wide header.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;

import com.zalsavel.mangarock.android.app.R;
import com.zalsavel.mangarock.android.lib.model.MangaSource;

import java.util.ArrayList;
import java.util.List;
import rx.Observable;
import rx.Subscriber;

public class MangaListGrouper {
    public static Observable<List<MangaItem>> loadSourceGroups(Context context, Cursor mangaCursor) {
        return Observable.create(SourceGroupingCallback.create(context, mangaCursor));
    }

    static void notifySourceGroups(Context context, Cursor mangaCursor, Subscriber emitter) {
        // Emits exactly one value, possibly null, then completes.
        List<MangaItem> result = groupByMode(context, mangaCursor, FilterPrefs.getMangaSortBy());
        emitter.onNext(result);
        emitter.onCompleted();
    }

    public static Observable<List<MangaItem>> loadRankGroups(Context context, Cursor mangaCursor) {
        return Observable.create(RankGroupingCallback.create(context, mangaCursor));
    }

    static void notifyRankGroups(Context context, Cursor mangaCursor, Subscriber emitter) {
        List<MangaItem> result = groupByMode(context, mangaCursor, FilterPrefs.getLatestSortBy());
        emitter.onNext(result);
        emitter.onCompleted();
    }

    private static List<MangaItem> groupByMode(Context context, Cursor mangaCursor, int groupMode) {
        List<MangaItem> items = null;
        // Fetches the first source synchronously with toBlocking().first(), blocking the
        // subscribing thread; this runs before the cursor check, so it happens even for an empty
        // cursor.
        MangaSource source = (MangaSource) ApiClient2.getInstance().getSyncService().getFirstSource().toBlocking().first();
        // A null or empty cursor yields null, which the notify methods emit as the single item.
        if (mangaCursor == null || mangaCursor.getCount() == 0) {
            return null;
        }
        // Any mode other than 0 to 2 leaves items null, which is handled by the fallback below.
        switch (groupMode) {
            case 0:
                items = groupByRank(context, mangaCursor);
                break;
            case 1:
                items = groupByName(context, mangaCursor);
                break;
            case 2:
                items = groupByTime(context, mangaCursor);
                break;
        }
        // Fallback of one item holding the total count, so the title overwrite below always has an
        // element.
        if (items == null || items.size() == 0) {
            items = new ArrayList<>();
            MangaItem m = new MangaItem();
            m.id = mangaCursor.getCount();
            items.add(m);
        }
        // Overwrites the first group's title; e.g. 37 rows from source S put the plural format
        // with S and 37 on item 0, while its id keeps that group's own count.
        items.get(0).title = context.getString((mangaCursor.getCount() > 1 ? R.string.manga_list_MangaSource_has_d_mangas : R.string.manga_list_MangaSource_has_d_manga), source.getSourceName(), mangaCursor.getCount());
        return items;
    }

    /**
     * Counts rows into ten rank buckets of width 1000 and returns one item per non-empty bucket,
     * in ascending order; null for a null or empty cursor.
     */
    private static List<MangaItem> groupByRank(Context context, Cursor mangaCursor) {
        List<MangaItem> items = null;
        if (mangaCursor != null && mangaCursor.getCount() != 0) {
            items = new ArrayList<>();
            int rankColumnIndex = mangaCursor.getColumnIndex("rank");
            int totalCount = mangaCursor.getCount();
            int range = 1000;
            int[] itemT = new int[10];
            for (int i = 0; i < totalCount; i++) {
                mangaCursor.moveToPosition(i);
                // Rank divided by 1000, capped at bucket 9; e.g. rank 2500 goes to bucket 2
                // ("2k"), 12000 to bucket 9 ("9k"), 999 to bucket 0 ("0").
                ++itemT[Math.min(mangaCursor.getInt(rankColumnIndex) / range, itemT.length - 1)];
            }
            for (int i = 0; i < itemT.length; i++) {
                if (itemT[i] > 0) {
                    MangaItem item = new MangaItem();
                    item.id = itemT[i];
                    item.title = context.getString((item.id > 1 ? R.string.manga_list_MangaSource_has_d_mangas : R.string.manga_list_MangaSource_has_d_manga),
                                                   (i > 0 ? i + "k" : "" + i), item.id);
                    item.displayText = (i > 0 ? i + "k" : "" + i);
                    items.add(item);
                }
            }
        }
        return items;
    }

    private static List<MangaItem> groupByName(Context context, Cursor mangaCursor) {
        // Passing 0 keeps the default "#" title for the non-letter bucket.
        return MangaGroupBuilder.buildAlphabetGroups(context, mangaCursor, "name", 0);
    }

    private static List<MangaItem> groupByTime(Context context, Cursor mangaCursor) {
        // The time value is used as stored, with no subtraction from now and no division by 1000.
        return MangaGroupBuilder.buildTimeGroups(context, mangaCursor, "time", false, false);
    }
}
