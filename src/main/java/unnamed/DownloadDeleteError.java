/*
 * Rx error callback for RemovedMangaDialogs.deleteDownloadedManga. It casts the value to Throwable
 * and forwards it with the captured activity to onDownloadedDeleteError, which logs it and
 * finishes with result 100.
 */
package unnamed;

import com.zalsavel.mangarock.android.screens.BaseActivity;
import rx.functions.Action1;

final class DownloadDeleteError implements Action1 {
  private final BaseActivity activity;

  private DownloadDeleteError(BaseActivity activity) {
    this.activity = activity;
  }

  public static Action1 create(BaseActivity activity) {
    return new DownloadDeleteError(activity);
  }

  @Override public void call(Object value) {
    RemovedMangaDialogs.onDownloadedDeleteError(activity, (Throwable) value);
  }
}
