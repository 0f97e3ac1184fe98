package unnamed;

import com.zalsavel.mangarock.android.screens.BaseActivity;

/**
 * Maps the delete-downloads result to the delete-recent request for the stored id. It holds the
 * activity for the lifecycle binding.
 */
final class LicenseCheckMapper implements Mapper {
  private final int mangaId;
  private final BaseActivity activity;

  private LicenseCheckMapper(int mangaId, BaseActivity activity) {
    this.mangaId = mangaId;
    this.activity = activity;
  }

  public static Mapper create(int mangaId, BaseActivity activity) {
    return new LicenseCheckMapper(mangaId, activity);
  }

  @Override public Object apply(Object value) {
    return RemovedMangaDialogs.deleteDownloadedRequest(mangaId, activity, (Boolean) value);
  }
}
