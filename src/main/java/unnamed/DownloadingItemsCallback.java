package unnamed;

import android.content.Context;
import android.database.Cursor;

import java.lang.invoke.LambdaForm$Hidden;

/**
 * Callback that runs the cursor scan each time it is invoked, starting again from the first row.
 */
final class DownloadingItemsCallback implements Observable.AsyncResultCallback {
  private final Context context;
  private final Cursor cursor;

  private DownloadingItemsCallback(Context context, Cursor cursor) {
    this.context = context;
    this.cursor = cursor;
  }

  public static Observable.AsyncResultCallback create(Context context, Cursor cursor) {
    return new DownloadingItemsCallback(context, cursor);
  }

  @Override
  @LambdaForm$Hidden
  public void accept(Object emitter) {
    DownloadingItemsLoader.fillDownloadingItems(context, cursor, (ResultEmitter) emitter);
  }
}
