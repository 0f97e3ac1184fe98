package unnamed;

import android.content.Context;
import android.database.Cursor;

import com.zalsavel.mangarock.android.app.R;

import java.util.ArrayList;
import java.util.List;
import rx.Observable;
import rx.Subscriber;

public class DownloadingItemsLoader {

  /**
   * Creates an observable that reads the cursor and emits the Downloading/Queuing header items
   *
   * @param context  Context
   * @param cursor   The cursor to read
   * @return Observable emitting the Downloading/Queuing header items
   */
  public static Observable<List<MangaItem>> loadDownloadingItems(Context context, Cursor cursor) {
    return Observable.create(DownloadingItemsCallback.create(context, cursor));
  }

  /**
   * Rows must come sorted with downloading manga first, because counting stops at the first row
   * whose num_downloading is 0. Example: counts 2,1,0,3 give a Downloading header with id 2, then
   * Queuing.
   */
  static void fillDownloadingItems(Context context, Cursor cursor, Subscriber emitter) {
    List<MangaItem> results = new ArrayList<>();

    // The id field doubles as the counter, so this header is added, at index 0, only when it ends
    // above zero.
    MangaItem downloading = new MangaItem(0, context.getString(R.string.download_downloading_item_Downloading), 0);

    final int colNumDownloading = cursor.getColumnIndex("num_downloading");

    // Counts the leading downloading rows; the first idle row adds the Queuing header
    for (boolean haveData = cursor.moveToFirst(); haveData;
         haveData = cursor.moveToNext()) {
      if (cursor.getInt(colNumDownloading) == 0) {
        results.add(new MangaItem(0, context.getString(R.string.download_downloading_item_Queuing), 1));
        break;
      }
      downloading.id++;
    }

    if (downloading.id > 0){
      results.add(0, downloading);
    }

    // Nothing is emitted once the subscriber has disposed. An empty cursor emits an empty list.
    if (!emitter.isUnsubscribed()){
      emitter.onNext(results);
      emitter.onCompleted();
    }
  }
}
