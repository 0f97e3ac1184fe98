package unnamed;

import android.content.Context;
import android.database.Cursor;

import java.lang.invoke.LambdaForm$Hidden;

/**
 * Defers MangaListGrouper.notifyRankGroups until the Observable runs this callback, using the
 * context and cursor captured at creation.
 */
final class RankGroupingCallback implements Observable.AsyncResultCallback {
    private final Context context;
    private final Cursor cursor;

    private RankGroupingCallback(Context context, Cursor cursor) {
        super();
        this.context = context;
        this.cursor = cursor;
    }

    public static Observable.AsyncResultCallback create(Context context, Cursor cursor) {
        return new RankGroupingCallback(context, cursor);
    }

    @Override
    @LambdaForm$Hidden public void accept(Object emitter) {
        MangaListGrouper.notifyRankGroups(this.context, this.cursor, (ResultEmitter) emitter);
    }
}
