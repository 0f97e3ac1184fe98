/*
 * Routes each Throwable received by this RxJava Action1 to the static
 * DownloadChapterListDialogFragment.dispatchDownloadError, passing the dialog fragment captured by
 * create as the first argument. Each create call makes a new consumer.
 */
package unnamed;

import com.zalsavel.mangarock.android.screens.manga_info.chapter.dialog.DownloadChapterListDialogFragment;
import rx.functions.Action1;

public final class DownloadDialogErrorConsumer
  implements Action1 {

  private final DownloadChapterListDialogFragment instance;

  private DownloadDialogErrorConsumer(final DownloadChapterListDialogFragment instance) {
    this.instance = instance;
  }

  public static Action1 create(final DownloadChapterListDialogFragment instance) {
    return new DownloadDialogErrorConsumer(instance);
  }

  @Override
  public void call(final Object v) {
    DownloadChapterListDialogFragment.dispatchDownloadError(instance, (java.lang.Throwable)v);
  }
}
