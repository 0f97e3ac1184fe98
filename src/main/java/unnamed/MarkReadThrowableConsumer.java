/*
 * Stateless RxJava Action1 that hands each Throwable to the static
 * MarkAsReadChapterListDialogFragment.reportFailure; create always returns the same shared
 * instance, as it holds no state.
 */
package unnamed;

import com.zalsavel.mangarock.android.screens.manga_info.chapter.dialog.MarkAsReadChapterListDialogFragment;
import rx.functions.Action1;

public final class MarkReadThrowableConsumer
  implements Action1 {

  private static final MarkReadThrowableConsumer INSTANCE = new MarkReadThrowableConsumer();

  private MarkReadThrowableConsumer() {
  }

  public static Action1 create() {
    return INSTANCE;
  }

  @Override
  public void call(final Object v) {
    MarkAsReadChapterListDialogFragment.reportFailure((java.lang.Throwable)v);
  }
}
