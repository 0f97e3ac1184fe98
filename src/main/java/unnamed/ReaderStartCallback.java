/*
 * Rx success callback for startReaderAtPage. It casts the emitted value to MangaQueueItem and
 * opens the PhotoViewer with it through the captured context.
 */
package unnamed;

import android.content.Context;
import rx.functions.Action1;

final class ReaderStartCallback implements Action1 {
  private final Context context;

  private ReaderStartCallback(Context context) {
    this.context = context;
  }

  public static Action1 create(Context context) {
    return new ReaderStartCallback(context);
  }

  @Override public void call(Object value) {
    ReaderLauncher.openPhotoViewer(context, (MangaQueueItem) value);
  }
}
