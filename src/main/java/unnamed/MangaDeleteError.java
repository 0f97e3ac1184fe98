/*
 * Rx error callback for RemovedMangaDialogs.deleteManga. It casts the value to Throwable and calls
 * onMangaDeleteFailed, which logs a warning, hides the progress and finishes with result 101.
 */
package unnamed;

import com.zalsavel.mangarock.android.screens.BaseActivity;
import rx.functions.Action1;

final class MangaDeleteError implements Action1 {
  private final BaseActivity activity;

  private MangaDeleteError(BaseActivity activity) {
    this.activity = activity;
  }

  public static Action1 create(BaseActivity activity) {
    return new MangaDeleteError(activity);
  }

  @Override public void call(Object value) {
    RemovedMangaDialogs.onMangaDeleteFailed(activity, (Throwable) value);
  }
}
