package unnamed;

import com.zalsavel.mangarock.android.screens.BaseActivity;

/**
 * Error callback of deleteDownloadedManga; logs, dismisses progress and finishes with 100.
 */
final class DownloadDeleteError implements ResultConsumer {
  private final BaseActivity activity;

  private DownloadDeleteError(BaseActivity activity) {
    this.activity = activity;
  }

  public static ResultConsumer create(BaseActivity activity) {
    return new DownloadDeleteError(activity);
  }

  @Override public void accept(Object value) {
    RemovedMangaDialogs.onDownloadedDeleteError(activity, (Throwable) value);
  }
}
