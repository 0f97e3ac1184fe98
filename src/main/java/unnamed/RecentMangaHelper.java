/*
 * Opens the reader for a recently read manga in two steps. openReader asks the library store for
 * the full Manga by the recent entry's id, bound to the activity lifecycle and run through the IO
 * transformer. RecentMangaResultConsumer then calls startReader, which launches PhotoViewer with a
 * queue item built from both objects. Load failures go to logLoadError.
 */
package unnamed;

import com.zalsavel.mangarock.android.lib.model.Manga;
import com.zalsavel.mangarock.android.lib.model.RecentManga;
import com.zalsavel.mangarock.android.screens.BaseActivity;
import com.zalsavel.mangarock.android.viewer.app.PhotoViewer;

public class RecentMangaHelper {
  private static final Logger ANALYTICS = Logger.builder().tag("MANGAITEMACTION").build();
  public static void openReader(final BaseActivity activity, final RecentManga mangaRecent) {
    MangaRepository repository = ApiClient2.getInstance().getLibraryStore();
    repository.getMangaByFlag(true, mangaRecent.getMangaId())
            .compose(activity.bindToLifecycle())
            .compose(SchedulerTransformers.ioTransformer())
            .subscribe(RecentMangaResultConsumer.create(activity, mangaRecent), RecentMangaErrorConsumer
                    .get());
  }

  static void logLoadError(Throwable throwable) {
    ANALYTICS.error(throwable, "Load data error");
  }

  static void startReader(BaseActivity activity, RecentManga mangaRecent, Manga manga) {
    String source = manga.getSource().getSourceName();
    // The request code is 1 and the extra key is "reader_info". The final flag is true only when
    // the manga's direction equals 0.
    activity.launchActivityForResult(1, PhotoViewer.class, "reader_info",
            new MangaQueueItem(source, mangaRecent.getChapId(), manga, mangaRecent
                    .getSourceId(), mangaRecent.getCurrentPage(),
                    manga.getDirection() == 0));
  }

}
