/*
 * An Action1 bound to a DownloadingChapterFragment that forwards each emitted Boolean to the
 * static onPauseCallback.
 */
package unnamed;

import com.zalsavel.mangarock.android.screens.main.download.DownloadingChapterFragment;
import rx.functions.Action1;

public final class DownloadingChapterBooleanConsumer implements Action1 {
  private final DownloadingChapterFragment fragment;

  private DownloadingChapterBooleanConsumer(DownloadingChapterFragment fragment) {
    this.fragment = fragment;
  }

  public static Action1 create(DownloadingChapterFragment fragment) {
    return new DownloadingChapterBooleanConsumer(fragment);
  }

  @java.lang.Override
  public void call(Object o) {
    // The emitted value must be a Boolean, otherwise the cast throws ClassCastException before the
    // fragment is reached.
    DownloadingChapterFragment.onPauseCallback(fragment, (java.lang.Boolean)o );
  }
}
