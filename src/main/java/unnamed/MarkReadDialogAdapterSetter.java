/*
 * Forwards each Collection emitted to this RxJava Action1 to setHighlightedItems on the
 * BaseChapterAdapter bound by create.
 */
package unnamed;

import com.zalsavel.mangarock.android.screens._base.adapter.BaseChapterAdapter;

import java.util.Collection;
import rx.functions.Action1;

public final class MarkReadDialogAdapterSetter
  implements Action1 {

  private final BaseChapterAdapter instance;

  private MarkReadDialogAdapterSetter(final BaseChapterAdapter instance) {
    this.instance = instance;
  }

  public static Action1 create(final BaseChapterAdapter instance) {
    return new MarkReadDialogAdapterSetter(instance);
  }

  @Override
  public void call(final Object v) {
    // The raw cast checks only that the value is a Collection, not its element type.
    instance.setHighlightedItems((Collection)v);
  }
}
