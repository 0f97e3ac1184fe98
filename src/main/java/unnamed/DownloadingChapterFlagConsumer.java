/*
 * An Action1 bound to a DownloadingChapterFragment that forwards each emitted Boolean to the
 * static onResumeCallback.
 */
package unnamed;

import com.zalsavel.mangarock.android.screens.main.download.DownloadingChapterFragment;
import rx.functions.Action1;

public final class DownloadingChapterFlagConsumer implements Action1 {
  private final DownloadingChapterFragment fragment;

  private DownloadingChapterFlagConsumer(DownloadingChapterFragment fragment) {
    this.fragment = fragment;
  }

  public static Action1 create(DownloadingChapterFragment fragment) {
    return new DownloadingChapterFlagConsumer(fragment);
  }

  @java.lang.Override
  public void call(Object o) {
    // A value that is not a Boolean throws ClassCastException at this cast.
    DownloadingChapterFragment.onResumeCallback(fragment, (java.lang.Boolean)o );
  }
}
