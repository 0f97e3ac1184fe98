/*
 * Delivers the Boolean emitted to this RxJava Action1 to the static
 * MarkAsReadChapterListDialogFragment.dispatchMarkedRead, together with the dialog fragment and a
 * Collection that create captured.
 */
package unnamed;

import com.zalsavel.mangarock.android.screens.manga_info.chapter.dialog.MarkAsReadChapterListDialogFragment;

import java.util.Collection;
import rx.functions.Action1;

public final class MarkReadBooleanConsumer
  implements Action1 {

  private final MarkAsReadChapterListDialogFragment instance;

  /**
   * Collection fixed at creation and passed, as the same reference, to every dispatch.
   */
  private final Collection instance2;

  private MarkReadBooleanConsumer(final MarkAsReadChapterListDialogFragment instance,
    final Collection instance2) {
    this.instance = instance;
    this.instance2 = instance2;
  }

  public static Action1 create(final MarkAsReadChapterListDialogFragment instance,
    final Collection instance2) {
    return new MarkReadBooleanConsumer(instance, instance2);
  }

  @Override
  public void call(final Object v) {
    // The argument order is fragment, then captured collection, then the emitted value cast to
    // Boolean.
    MarkAsReadChapterListDialogFragment.dispatchMarkedRead(instance, instance2, (java.lang.Boolean)v);
  }
}
