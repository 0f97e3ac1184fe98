package unnamed;

import com.zalsavel.mangarock.android.screens.BaseActivity;

/**
 * Success callback of unfavoriteManga; dismisses progress and finishes with result 100.
 */
final class UnfavoriteSuccess implements ResultConsumer {
  private final BaseActivity activity;

  private UnfavoriteSuccess(BaseActivity activity) {
    this.activity = activity;
  }

  public static ResultConsumer create(BaseActivity activity) {
    return new UnfavoriteSuccess(activity);
  }

  @Override public void accept(Object value) {
    RemovedMangaDialogs.onUnfavoriteSuccess(activity, (Boolean) value);
  }
}
