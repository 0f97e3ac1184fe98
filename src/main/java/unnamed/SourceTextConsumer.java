/*
 * Rx callback from SourceSearchAdapter.onBindFooterViewHolder: it casts each emitted value to
 * String and hands it, with the weak footer reference, back to the adapter's setSourcesText.
 */
package unnamed;

import java.lang.ref.WeakReference;
import rx.functions.Action1;

final class SourceTextConsumer implements Action1 {
  private final SourceSearchAdapter adapter;
  /**
   * Holds the footer holder only weakly, so the footer may be gone when a value arrives;
   * setSourcesText then skips the update.
   */
  private final WeakReference holderRef;

  private SourceTextConsumer(SourceSearchAdapter adapter, WeakReference holderRef) {
    this.adapter = adapter;
    this.holderRef = holderRef;
  }

  public static Action1 create(SourceSearchAdapter adapter, WeakReference holderRef) {
    return new SourceTextConsumer(adapter, holderRef);
  }

  @Override
  public void call(Object value) {
    this.adapter.setSourcesText(this.holderRef, (String) value);
  }
}
