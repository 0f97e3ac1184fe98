/*
 * Delivers the Boolean result emitted to this RxJava Action1 to the static
 * DownloadChapterListDialogFragment.dispatchDownloadResult, together with the dialog fragment and
 * the BaseActivity that create captured.
 */
package unnamed;

import com.zalsavel.mangarock.android.screens.BaseActivity;
import com.zalsavel.mangarock.android.screens.manga_info.chapter.dialog.DownloadChapterListDialogFragment;
import rx.functions.Action1;

public final class DownloadDialogBooleanConsumer
  implements Action1 {

  private final DownloadChapterListDialogFragment instance;

  /**
   * Second captured object; it is passed to the dispatcher after the fragment.
   */
  private final BaseActivity instance2;

  private DownloadDialogBooleanConsumer(final DownloadChapterListDialogFragment instance,
    final BaseActivity instance2) {
    this.instance = instance;
    this.instance2 = instance2;
  }

  public static Action1 create(final DownloadChapterListDialogFragment instance,
    final BaseActivity instance2) {
    return new DownloadDialogBooleanConsumer(instance, instance2);
  }

  @Override
  public void call(final Object v) {
    // The argument order matches dispatchDownloadResult: fragment, then activity, then the emitted
    // value cast to Boolean.
    DownloadChapterListDialogFragment.dispatchDownloadResult(instance, instance2, (java.lang.Boolean)v);
  }
}
