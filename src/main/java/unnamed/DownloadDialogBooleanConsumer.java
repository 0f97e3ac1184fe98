package unnamed;

import com.zalsavel.mangarock.android.screens.BaseActivity;
import com.zalsavel.mangarock.android.screens.manga_info.chapter.dialog.DownloadChapterListDialogFragment;

/**
 * Captures the fragment and the activity at creation. Passes both, in that order, with each
 * emitted Boolean to dispatchDownloadResult. Any other value type fails the cast.
 */
public final class DownloadDialogBooleanConsumer
  implements ValueConsumer {

  private final DownloadChapterListDialogFragment instance;

  private final BaseActivity instance2;

  private DownloadDialogBooleanConsumer(final DownloadChapterListDialogFragment instance,
    final BaseActivity instance2) {
    this.instance = instance;
    this.instance2 = instance2;
  }

  public static ValueConsumer create(final DownloadChapterListDialogFragment instance,
    final BaseActivity instance2) {
    return new DownloadDialogBooleanConsumer(instance, instance2);
  }

  @Override
  public void accept(final Object v) {
    DownloadChapterListDialogFragment.dispatchDownloadResult(instance, instance2, (java.lang.Boolean)v);
  }
}
