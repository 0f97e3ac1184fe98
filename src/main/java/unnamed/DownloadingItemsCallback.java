/*
 * Defers header loading until subscription. Each subscribe calls fillDownloadingItems with the
 * captured context and cursor, casting the raw subscriber argument to Subscriber.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import rx.Observable;
import rx.Subscriber;


final class DownloadingItemsCallback implements Observable.OnSubscribe {
  private final Context context;
  private final Cursor cursor;

  private DownloadingItemsCallback(Context context, Cursor cursor) {
    this.context = context;
    this.cursor = cursor;
  }

  public static Observable.OnSubscribe create(Context context, Cursor cursor) {
    return new DownloadingItemsCallback(context, cursor);
  }

  @Override
  public void call(Object emitter) {
    DownloadingItemsLoader.fillDownloadingItems(context, cursor, (Subscriber) emitter);
  }
}
