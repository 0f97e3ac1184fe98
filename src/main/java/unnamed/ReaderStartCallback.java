package unnamed;

import android.content.Context;

/**
 * Opens PhotoViewer with the reader item once loadReaderData emits it.
 */
final class ReaderStartCallback implements ResultConsumer {
  private final Context context;

  private ReaderStartCallback(Context context) {
    this.context = context;
  }

  public static ResultConsumer create(Context context) {
    return new ReaderStartCallback(context);
  }

  @Override public void accept(Object value) {
    ReaderLauncher.openPhotoViewer(context, (MangaQueueItem) value);
  }
}
