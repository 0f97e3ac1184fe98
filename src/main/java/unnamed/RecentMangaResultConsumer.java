/*
 * The Rx success callback for the lookup started in RecentMangaHelper.openReader. It keeps the
 * activity and the recent entry given at creation. When the full Manga arrives, it passes all
 * three to startReader to open the reader.
 */
package unnamed;

import com.zalsavel.mangarock.android.lib.model.Manga;
import com.zalsavel.mangarock.android.lib.model.RecentManga;
import com.zalsavel.mangarock.android.screens.BaseActivity;
import rx.functions.Action1;

final class RecentMangaResultConsumer implements Action1 {
  private final BaseActivity activity;

  private final RecentManga manga;

  public static Action1 create(BaseActivity activity,
          RecentManga manga) {
    return new RecentMangaResultConsumer(activity, manga);
  }

  private RecentMangaResultConsumer(BaseActivity activity,
          RecentManga manga) {
    this.activity = activity;
    this.manga = manga;
  }

  @Override public void call(Object t) {
    RecentMangaHelper.startReader(activity, manga, (Manga) t);
  }
}
