/*
 * Runs one search across the user's chosen manga sources and delivers the hits as a Cursor. search
 * wraps searchCross in an Observable through CrossSearchCallback, so the work runs again on each
 * subscription. searchCross reads the country and source ids from AppSettings and sends them to
 * the search service as semicolon-joined strings. It then builds a CrossSearchCursor with one row
 * per returned manga and one MangaItem group per result, looking up each group's source name with
 * a blocking call.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.provider.BaseColumns;

import com.zalsavel.mangarock.android.lib.model.MangaCrossSearchResult;
import com.zalsavel.mangarock.android.lib.model.MangaMinimumInfo;
import com.zalsavel.mangarock.android.lib.model.MangaSource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import rx.Observable;
import rx.Subscriber;

public class CrossSearchRepository implements CrossSearchSource {
    
    private static final Logger logger = 
            Logger.builder().tag("CROSS").build();

    private Context context;

    private MangaDao cache;

    public CrossSearchRepository(Context context) {
        this.context = context;
        this.cache = MangaCacheDatabase.getInstance(this.context);
    }
    
    @Override
    public Observable<Cursor> search(String query) {
        return Observable.create(CrossSearchCallback.create(this, query));
    }

    /**
     * Overwritten by every searchCross call with the country list it builds, then sent as the
     * search's second argument.
     */
    private String sourceNames;

    final void searchCross(String query, Subscriber emitter) {
        final String country = AppSettings.getAppCountry();
        final int[] sourceIds = AppSettings.getSearchingSources();
        // Building the log arguments itself blocks on getSourceNames, so this lookup runs on every
        // search before the request is sent.
        logger.log("sources = %s, %s | %s", sourceIds.length, Arrays.toString(sourceIds),
                ApiClient2.getInstance().getSyncService()
                .getSourceNames(sourceIds).toBlocking().first());

        StringBuilder msidsBuff = new StringBuilder();
        StringBuilder countryBuff = new StringBuilder();
        // Builds two parallel lists with one entry per source. For sources [3, 7] and country
        // "US", msids becomes "3;7;" and the country list "US;US;", each ending in a semicolon.
        for (int sourceId : sourceIds) {
            countryBuff.append(country).append(";");
            msidsBuff.append(sourceId).append(";");
        }
        String msidsStr = msidsBuff.toString();
        sourceNames = countryBuff.toString();
        try {
            List<MangaCrossSearchResult> resultsList = ServiceLocator.getInstance().getService()
                    .searchCrossSource(msidsStr, sourceNames, query);

            // A null or empty result list still completes the stream, but only after emitting a
            // single null item, so subscribers must accept a null cursor.
            if (resultsList == null || resultsList.isEmpty()) {
                if (! emitter.isUnsubscribed()) {
                    emitter.onNext(null);
                    emitter.onCompleted();
                }
            } else {
                CrossSearchCursor cursor = new CrossSearchCursor(new String[] {
                    BaseColumns._ID, "sid", "name", "author"
                });
                List<MangaItem> groups = new ArrayList<>();
                // Each result adds one group and then its manga rows, so group order matches row
                // order in the cursor; the _id column gets the manga id and sid gets the source
                // id.
                for (int i = 0; i < resultsList.size(); i++) {
                    MangaCrossSearchResult result = resultsList.get(i);

                    // One blocking lookup per result; an exception here or earlier in the try
                    // lands in the catch block.
                    MangaSource source = (MangaSource)ApiClient2.getInstance()
                            .getSyncService().getSourceById(result.getSourceID())
                            .toBlocking().first();
                    groups.add(new MangaItem(result.getMangaCount(), source.getSourceName()));

                    List<MangaMinimumInfo> mangas = result.getMangas();
                    for (MangaMinimumInfo mangaMinimumInfo : mangas) {
                        MatrixCursor.RowBuilder builder = cursor.newRow();
                        builder.add(mangaMinimumInfo.getMangaId())
                                .add(mangaMinimumInfo.getSourceId())
                                .add(mangaMinimumInfo.getName())
                                .add(mangaMinimumInfo.getAuthor());
                    }
                }
                cursor.setSourceGroups(groups);
                if (! emitter.isUnsubscribed()) {
                    emitter.onNext(cursor);
                    emitter.onCompleted();
                }
            }
        } catch (Exception e) {
            // Every failure is logged. If the subscriber is still there, it is reported through
            // onError with no onCompleted.
            logger.error(e, "search fail");
            if (! emitter.isUnsubscribed()) {
                emitter.onError(e);
            }
        }
    }

    /**
     * A MatrixCursor that also carries the per-source groups. getSourceGroups returns null until
     * setSourceGroups is called, which searchCross does only after all rows are added.
     */
    public static class CrossSearchCursor extends MatrixCursor {

        private List<MangaItem> media;

        public CrossSearchCursor(String[] columnNames) {
            super(columnNames);
        }

        public List<MangaItem> getSourceGroups() {
            return media;
        }

        public void setSourceGroups(List<MangaItem> media) {
            this.media = media;
        }
    }

}
