package unnamed;

import android.content.Context;

/**
 * When startReader's chapter lookup fails, falls back to opening the stored manga from its start.
 */
final class ReaderErrorCallback implements ResultConsumer {
  private final Context context;
  private final int mangaId;

  private ReaderErrorCallback(Context context, int mangaId) {
    this.context = context;
    this.mangaId = mangaId;
  }

  public static ResultConsumer create(Context context, int mangaId) {
    return new ReaderErrorCallback(context, mangaId);
  }

  @Override public void accept(Object value) {
    ReaderLauncher.onReaderLoadError(context, mangaId, (Throwable) value);
  }
}
