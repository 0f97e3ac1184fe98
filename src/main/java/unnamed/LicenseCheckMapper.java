/*
 * Func1 for the flatMap in RemovedMangaDialogs.deleteDownloadedManga. For each Boolean from
 * archiveManga, it returns the deleteRecent observable for the captured manga id, bound to the
 * captured activity's lifecycle.
 */
package unnamed;

import com.zalsavel.mangarock.android.screens.BaseActivity;

import rx.functions.Func1;

final class LicenseCheckMapper implements Func1 {
  private final int mangaId;
  private final BaseActivity activity;

  private LicenseCheckMapper(int mangaId, BaseActivity activity) {
    this.mangaId = mangaId;
    this.activity = activity;
  }

  public static Func1 create(int mangaId, BaseActivity activity) {
    return new LicenseCheckMapper(mangaId, activity);
  }

  @Override public Object call(Object value) {
    return RemovedMangaDialogs.deleteDownloadedRequest(mangaId, activity, (Boolean) value);
  }
}
