/*
 * An Action1 bound to a DownloadingMangaFragment that forwards each emitted Boolean to the static
 * onForcePauseCallback.
 */
package unnamed;

import com.zalsavel.mangarock.android.screens.main.download.DownloadingMangaFragment;
import rx.functions.Action1;

public final class DownloadingMangaFlagConsumer implements Action1 {
  private final DownloadingMangaFragment fragment;

  private DownloadingMangaFlagConsumer(DownloadingMangaFragment fragment) {
    this.fragment = fragment;
  }

  public static Action1 create(DownloadingMangaFragment fragment) {
    return new DownloadingMangaFlagConsumer(fragment);
  }

  @java.lang.Override
  public void call(Object o) {
    // A value that is not a Boolean throws ClassCastException here.
    DownloadingMangaFragment.onForcePauseCallback(fragment, (java.lang.Boolean)o );
  }
}
