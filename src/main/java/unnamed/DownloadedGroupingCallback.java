package unnamed;

import android.content.Context;
import android.database.Cursor;

import java.lang.invoke.LambdaForm$Hidden;

/**
 * Defers DownloadedMangaGrouper.notifyGroups until the Observable runs this callback, using the
 * cursor and context captured at creation.
 */
final class DownloadedGroupingCallback implements Observable.AsyncResultCallback {
    private final Cursor cursor;
    private final Context context;

    private DownloadedGroupingCallback(Cursor cursor, Context context) {
        super();
        this.cursor = cursor;
        this.context = context;
    }

    public static Observable.AsyncResultCallback create(Cursor cursor, Context context) {
        return new DownloadedGroupingCallback(cursor, context);
    }

    @Override
    @LambdaForm$Hidden public void accept(Object emitter) {
        DownloadedMangaGrouper.notifyGroups(this.cursor, this.context, (ResultEmitter) emitter);
    }
}
