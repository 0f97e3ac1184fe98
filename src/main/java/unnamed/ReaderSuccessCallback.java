/*
 * Rx success callback for ReaderLauncher.startReader. It casts the emitted chapter id to Integer
 * and opens the reader at that chapter for the captured context and manga id.
 */
package unnamed;

import android.content.Context;
import rx.functions.Action1;

final class ReaderSuccessCallback implements Action1 {
  private final Context context;
  private final int mangaId;

  private ReaderSuccessCallback(Context context, int mangaId) {
    this.context = context;
    this.mangaId = mangaId;
  }

  public static Action1 create(Context context, int mangaId) {
    return new ReaderSuccessCallback(context, mangaId);
  }

  @Override public void call(Object value) {
    ReaderLauncher.startReaderAtChapter(context, mangaId, (Integer) value);
  }
}
