/*
 * An Action1 bound to a DownloadingMangaFragment that forwards each emitted Boolean to the static
 * onResumeCallback.
 */
package unnamed;

import com.zalsavel.mangarock.android.screens.main.download.DownloadingMangaFragment;
import rx.functions.Action1;

public final class DownloadingMangaBooleanConsumer implements Action1 {
  private final DownloadingMangaFragment fragment;

  private DownloadingMangaBooleanConsumer(DownloadingMangaFragment fragment) {
    this.fragment = fragment;
  }

  public static Action1 create(DownloadingMangaFragment fragment) {
    return new DownloadingMangaBooleanConsumer(fragment);
  }

  @java.lang.Override
  public void call(Object o) {
    // The emitted value must be a Boolean, otherwise the cast throws before the fragment is
    // reached.
    DownloadingMangaFragment.onResumeCallback(fragment, (java.lang.Boolean)o );
  }
}
