/*
 * Rx error callback for RemovedMangaDialogs.unfavoriteManga. It casts the value to Throwable and
 * calls onUnfavoriteError, which logs, hides the progress and finishes with result 100.
 */
package unnamed;

import com.zalsavel.mangarock.android.screens.BaseActivity;
import rx.functions.Action1;

final class UnfavoriteError implements Action1 {
  private final BaseActivity activity;

  private UnfavoriteError(BaseActivity activity) {
    this.activity = activity;
  }

  public static Action1 create(BaseActivity activity) {
    return new UnfavoriteError(activity);
  }

  @Override public void call(Object value) {
    RemovedMangaDialogs.onUnfavoriteError(activity, (Throwable) value);
  }
}
