package unnamed;

import android.database.Cursor;

/**
 * Each query reads a file cache and calls its matching refresh when that cache yields nothing.
 */
public interface RecommendationSource {
    clb<Cursor> queryRecommend(int sourceId);

    clb<Boolean> requestUpdatesRefresh(int sourceId);

    clb<Cursor> queryPopular(int sourceId);

    clb<Boolean> requestPopularRefresh(int sourceId);

    clb<Cursor> queryReading(int sourceId);

    clb<Boolean> requestReadingRefresh(int sourceId);
}
