package unnamed;

import com.zalsavel.mangarock.android.screens.BaseActivity;

/**
 * Success callback of deleteDownloadedManga; dismisses progress and finishes with result 100.
 */
final class DownloadDeleteSuccess implements ResultConsumer {
  private final BaseActivity activity;

  private DownloadDeleteSuccess(BaseActivity activity) {
    this.activity = activity;
  }

  public static ResultConsumer create(BaseActivity activity) {
    return new DownloadDeleteSuccess(activity);
  }

  @Override public void accept(Object value) {
    RemovedMangaDialogs.onDownloadedDeleted(activity, (Boolean) value);
  }
}
