package unnamed;

import com.zalsavel.mangarock.android.screens.BaseActivity;

/**
 * Error callback of deleteManga; logs and finishes with 101, like the success path.
 */
final class MangaDeleteError implements ResultConsumer {
  private final BaseActivity activity;

  private MangaDeleteError(BaseActivity activity) {
    this.activity = activity;
  }

  public static ResultConsumer create(BaseActivity activity) {
    return new MangaDeleteError(activity);
  }

  @Override public void accept(Object value) {
    RemovedMangaDialogs.onMangaDeleteFailed(activity, (Throwable) value);
  }
}
