package unnamed;

import android.content.Context;
import android.database.Cursor;

import java.lang.invoke.LambdaForm$Hidden;

/**
 * Defers FavoriteMangaGrouper.notifyGroups until the Observable runs this callback, using the
 * context and cursor captured at creation.
 */
final class FavoriteGroupingCallback implements Observable.AsyncResultCallback {
    private final Context context;
    private final Cursor cursor;

    private FavoriteGroupingCallback(Context context, Cursor cursor) {
        super();
        this.context = context;
        this.cursor = cursor;
    }

    public static Observable.AsyncResultCallback create(Context context, Cursor cursor) {
        return new FavoriteGroupingCallback(context, cursor);
    }

    @Override
    @LambdaForm$Hidden public void accept(Object emitter) {
        FavoriteMangaGrouper.notifyGroups(this.context, this.cursor, (ResultEmitter) emitter);
    }
}
