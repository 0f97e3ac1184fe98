/*
 * Rx success callback for RemovedMangaDialogs.deleteDownloadedManga. It casts the emitted value to
 * Boolean and passes it to onDownloadedDeleted, which hides the progress and finishes the activity
 * with result 100.
 */
package unnamed;

import com.zalsavel.mangarock.android.screens.BaseActivity;
import rx.functions.Action1;

final class DownloadDeleteSuccess implements Action1 {
  private final BaseActivity activity;

  private DownloadDeleteSuccess(BaseActivity activity) {
    this.activity = activity;
  }

  public static Action1 create(BaseActivity activity) {
    return new DownloadDeleteSuccess(activity);
  }

  @Override public void call(Object value) {
    RemovedMangaDialogs.onDownloadedDeleted(activity, (Boolean) value);
  }
}
