/*
 * Stateless RxJava Action1 that forwards each Throwable to the static
 * MarkAsReadChapterListDialogFragment.reportLoadFailure; create returns one shared instance,
 * because nothing is captured.
 */
package unnamed;

import com.zalsavel.mangarock.android.screens.manga_info.chapter.dialog.MarkAsReadChapterListDialogFragment;
import rx.functions.Action1;

public final class MarkReadErrorLogger
  implements Action1 {

  private static final MarkReadErrorLogger INSTANCE = new MarkReadErrorLogger();

  private MarkReadErrorLogger() {
  }

  public static Action1 create() {
    return INSTANCE;
  }

  @Override
  public void call(final Object v) {
    MarkAsReadChapterListDialogFragment.reportLoadFailure((java.lang.Throwable)v);
  }
}
