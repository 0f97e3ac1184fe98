/*
 * Error callback for ReaderLauncher.startReader's first-chapter lookup. It passes the Throwable to
 * onReaderLoadError, which logs it and opens the reader from the start for the captured manga id.
 */
package unnamed;

import android.content.Context;
import rx.functions.Action1;

final class ReaderErrorCallback implements Action1 {
  private final Context context;
  private final int mangaId;

  private ReaderErrorCallback(Context context, int mangaId) {
    this.context = context;
    this.mangaId = mangaId;
  }

  public static Action1 create(Context context, int mangaId) {
    return new ReaderErrorCallback(context, mangaId);
  }

  @Override public void call(Object value) {
    ReaderLauncher.onReaderLoadError(context, mangaId, (Throwable) value);
  }
}
