/*
 * Stateless RxJava Action1 that hands each Throwable to the static
 * DownloadChapterListDialogFragment.reportLoadError; create always returns the same instance, as
 * nothing differs between callers.
 */
package unnamed;

import com.zalsavel.mangarock.android.screens.manga_info.chapter.dialog.DownloadChapterListDialogFragment;
import rx.functions.Action1;

public final class DownloadDialogThrowableConsumer
  implements Action1 {

  private static final DownloadDialogThrowableConsumer INSTANCE = new DownloadDialogThrowableConsumer();

  private DownloadDialogThrowableConsumer() {
  }

  public static Action1 create() {
    return INSTANCE;
  }

  @Override
  public void call(final Object v) {
    DownloadChapterListDialogFragment.reportLoadError((java.lang.Throwable)v);
  }
}
