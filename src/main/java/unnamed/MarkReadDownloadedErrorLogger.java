/*
 * Stateless RxJava Action1 that forwards each Throwable to the static
 * DownloadedMarkAsReadChapterListDialogFragment.onMarkError; because nothing is captured, create
 * always returns one shared instance.
 */
package unnamed;

import com.zalsavel.mangarock.android.screens.manga_info.chapter.dialog.DownloadedMarkAsReadChapterListDialogFragment;
import rx.functions.Action1;

public final class MarkReadDownloadedErrorLogger
  implements Action1 {

  private static final MarkReadDownloadedErrorLogger INSTANCE = new MarkReadDownloadedErrorLogger();

  private MarkReadDownloadedErrorLogger() {
  }

  public static Action1 create() {
    return INSTANCE;
  }

  @Override
  public void call(final Object v) {
    DownloadedMarkAsReadChapterListDialogFragment.onMarkError((java.lang.Throwable)v);
  }
}
