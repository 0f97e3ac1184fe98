/*
 * Stateless RxJava Action1 that forwards each Throwable to the static
 * DownloadChapterListDialogFragment.reportLoadFailure; with no captured state, create returns one
 * shared instance.
 */
package unnamed;

import com.zalsavel.mangarock.android.screens.manga_info.chapter.dialog.DownloadChapterListDialogFragment;
import rx.functions.Action1;

public final class DownloadDialogErrorLogger
  implements Action1 {

  private static final DownloadDialogErrorLogger INSTANCE = new DownloadDialogErrorLogger();

  private DownloadDialogErrorLogger() {
  }

  public static Action1 create() {
    return INSTANCE;
  }

  @Override
  public void call(final Object v) {
    DownloadChapterListDialogFragment.reportLoadFailure((java.lang.Throwable)v);
  }
}
