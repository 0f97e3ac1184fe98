package unnamed;

import com.zalsavel.mangarock.android.screens.BaseActivity;

/**
 * Error callback of unfavoriteManga; logs the failure, then still finishes with result 100.
 */
final class UnfavoriteError implements ResultConsumer {
  private final BaseActivity activity;

  private UnfavoriteError(BaseActivity activity) {
    this.activity = activity;
  }

  public static ResultConsumer create(BaseActivity activity) {
    return new UnfavoriteError(activity);
  }

  @Override public void accept(Object value) {
    RemovedMangaDialogs.onUnfavoriteError(activity, (Throwable) value);
  }
}
