/*
 * Stateless RxJava Action1 that hands each Throwable to the static
 * DownloadedMarkAsReadChapterListDialogFragment.reportLoadError; with nothing bound per caller,
 * create returns the same single instance every time.
 */
package unnamed;

import com.zalsavel.mangarock.android.screens.manga_info.chapter.dialog.DownloadedMarkAsReadChapterListDialogFragment;
import rx.functions.Action1;

public final class MarkReadDownloadedThrowableConsumer
  implements Action1 {

  private static final MarkReadDownloadedThrowableConsumer INSTANCE = new MarkReadDownloadedThrowableConsumer();

  private MarkReadDownloadedThrowableConsumer() {
  }

  public static Action1 create() {
    return INSTANCE;
  }

  @Override
  public void call(final Object v) {
    DownloadedMarkAsReadChapterListDialogFragment.reportLoadError((java.lang.Throwable)v);
  }
}
