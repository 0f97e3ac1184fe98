package unnamed;

import com.zalsavel.mangarock.android.lib.model.Manga;
import com.zalsavel.mangarock.android.lib.model.RecentManga;
import com.zalsavel.mangarock.android.screens.BaseActivity;

/**
 * Expects a Manga result, and opens the reader for the captured recent entry.
 */
final class RecentMangaResultConsumer implements ResultConsumer {
  private final BaseActivity activity;

  private final RecentManga manga;

  public static ResultConsumer create(BaseActivity activity,
          RecentManga manga) {
    return new RecentMangaResultConsumer(activity, manga);
  }

  private RecentMangaResultConsumer(BaseActivity activity,
          RecentManga manga) {
    this.activity = activity;
    this.manga = manga;
  }

  @Override public void accept(Object t) {
    RecentMangaHelper.startReader(activity, manga, (Manga) t);
  }
}
