/*
 * Rx success callback for RemovedMangaDialogs.unfavoriteManga. It casts the value to Boolean and
 * calls onUnfavoriteSuccess, which hides the progress and finishes the activity with result 100.
 */
package unnamed;

import com.zalsavel.mangarock.android.screens.BaseActivity;
import rx.functions.Action1;

final class UnfavoriteSuccess implements Action1 {
  private final BaseActivity activity;

  private UnfavoriteSuccess(BaseActivity activity) {
    this.activity = activity;
  }

  public static Action1 create(BaseActivity activity) {
    return new UnfavoriteSuccess(activity);
  }

  @Override public void call(Object value) {
    RemovedMangaDialogs.onUnfavoriteSuccess(activity, (Boolean) value);
  }
}
