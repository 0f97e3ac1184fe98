/*
 * Pairs each home list (recommend, popular, reading) with a per-source query that returns a Cursor
 * and a refresh that returns a Boolean.
 */
package unnamed;

import android.database.Cursor;
import rx.Observable;

public interface RecommendationSource {
    Observable<Cursor> queryRecommend(int sourceId);

    Observable<Boolean> requestUpdatesRefresh(int sourceId);

    Observable<Cursor> queryPopular(int sourceId);

    Observable<Boolean> requestPopularRefresh(int sourceId);

    Observable<Cursor> queryReading(int sourceId);

    Observable<Boolean> requestReadingRefresh(int sourceId);
}
