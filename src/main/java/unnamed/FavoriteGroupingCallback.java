/*
 * Links FavoriteMangaGrouper.loadGroups to notifyGroups: each subscription runs the favorites
 * grouping on the stored context and cursor and delivers the result to the subscriber.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import rx.Observable;
import rx.Subscriber;


final class FavoriteGroupingCallback implements Observable.OnSubscribe {
    private final Context context;
    private final Cursor cursor;

    private FavoriteGroupingCallback(Context context, Cursor cursor) {
        super();
        this.context = context;
        this.cursor = cursor;
    }

    public static Observable.OnSubscribe create(Context context, Cursor cursor) {
        return new FavoriteGroupingCallback(context, cursor);
    }

    @Override
    public void call(Object emitter) {
        // Argument order here is context first, then cursor, matching notifyGroups.
        FavoriteMangaGrouper.notifyGroups(this.context, this.cursor, (Subscriber) emitter);
    }
}
