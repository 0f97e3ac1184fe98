package unnamed;

import android.content.Context;

/**
 * Receives the chapter id found by startReader and opens the reader at that chapter of the stored
 * manga.
 */
final class ReaderSuccessCallback implements ResultConsumer {
  private final Context context;
  private final int mangaId;

  private ReaderSuccessCallback(Context context, int mangaId) {
    this.context = context;
    this.mangaId = mangaId;
  }

  public static ResultConsumer create(Context context, int mangaId) {
    return new ReaderSuccessCallback(context, mangaId);
  }

  @Override public void accept(Object value) {
    ReaderLauncher.startReaderAtChapter(context, mangaId, (Integer) value);
  }
}
