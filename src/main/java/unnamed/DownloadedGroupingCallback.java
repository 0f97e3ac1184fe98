/*
 * Adapts DownloadedMangaGrouper's grouping step to RxJava's OnSubscribe, so each subscription to
 * the Observable runs the grouping on the held cursor and context.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import rx.Observable;
import rx.Subscriber;


final class DownloadedGroupingCallback implements Observable.OnSubscribe {
    /**
     * Captured once and reused by every subscription; each run moves this same cursor's position
     * while counting rows.
     */
    private final Cursor cursor;
    private final Context context;

    private DownloadedGroupingCallback(Cursor cursor, Context context) {
        super();
        this.cursor = cursor;
        this.context = context;
    }

    public static Observable.OnSubscribe create(Cursor cursor, Context context) {
        return new DownloadedGroupingCallback(cursor, context);
    }

    @Override
    public void call(Object emitter) {
        DownloadedMangaGrouper.notifyGroups(this.cursor, this.context, (Subscriber) emitter);
    }
}
