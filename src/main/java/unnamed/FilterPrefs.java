package unnamed;

import java.util.Collections;
import java.util.Map;

/**
 * The chosen manga source and the list filters. The source ("manga-source") and the favorites
 * order are kept in {@link Prefs}; the catalogue filters (status, sort orders, genre states) live
 * only in memory and resetAllFilters clears them.
 */
public final class FilterPrefs {

    /** Status filter: 0 all, 1 completed, 2 ongoing. */
    private static int selectedSource;
    /** Sort orders: 0 rank, 1 name, 2 time. */
    private static int mangaSortBy;
    private static int latestSortBy;
    /** Genre states by category: 1 included, -1 excluded, 0 neither; null when none was set. */
    private static Map<SourceCategory, Integer> sourceCounts;

    private FilterPrefs() {
    }

    /** The id of the source the catalogue shows; 0 when none was chosen. */
    public static int getMangaSourceSetting() {
        return Prefs.getInt("manga-source", 0);
    }

    public static void setMangaSourceSetting(int sourceId) {
        Prefs.putInt("manga-source", sourceId);
    }

    /** 0 manga name, 1 author, 2 last read. */
    public static int getFavoritesSortBy() {
        return Prefs.getInt("favorites-sort-by", 2);
    }

    public static void setFavoritesSortBy(int sortBy) {
        Prefs.putInt("favorites-sort-by", sortBy);
    }

    public static boolean isFavoritesGroupedBySources() {
        return Prefs.getBoolean("favorites-grouped-by-sources", false);
    }

    public static void setFavoritesGroupedBySources(boolean grouped) {
        Prefs.putBoolean("favorites-grouped-by-sources", grouped);
    }

    public static int getSelectedSource() {
        return selectedSource;
    }

    public static void setSelectedSource(int status) {
        selectedSource = status;
    }

    public static boolean hasSelectedSource() {
        return selectedSource != 0;
    }

    public static int getMangaSortBy() {
        return mangaSortBy;
    }

    public static void setMangaSortBy(int sortBy) {
        mangaSortBy = sortBy;
    }

    public static boolean hasMangaSortBy() {
        return mangaSortBy != 0;
    }

    public static int getLatestSortBy() {
        return latestSortBy;
    }

    public static void setLatestSortBy(int sortBy) {
        latestSortBy = sortBy;
    }

    public static boolean hasLatestSortBy() {
        return latestSortBy != 0;
    }

    public static Map<SourceCategory, Integer> getSourceCounts() {
        return sourceCounts;
    }

    public static void setSourceCounts(Map<SourceCategory, Integer> genreStates) {
        sourceCounts = genreStates;
    }

    /** Drops the genres left neutral; the included and excluded ones stay for the next showing. */
    public static void clearSourceCounts() {
        if (sourceCounts != null) {
            sourceCounts.values().removeAll(Collections.singleton(0));
        }
    }

    /** True when some genre is included or excluded. */
    public static boolean hasAnySourceFilter() {
        if (sourceCounts != null) {
            for (Integer state : sourceCounts.values()) {
                if (state != null && state != 0) {
                    return true;
                }
            }
        }
        return false;
    }

    public static void resetAllFilters() {
        selectedSource = 0;
        mangaSortBy = 0;
        latestSortBy = 0;
        sourceCounts = null;
    }
}
