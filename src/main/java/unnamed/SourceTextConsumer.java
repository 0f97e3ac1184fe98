package unnamed;

import java.lang.invoke.LambdaForm$Hidden;
import java.lang.ref.WeakReference;

final class SourceTextConsumer implements ResultConsumer {
  private final SourceSearchAdapter adapter;
  /**
   * Raw weak reference to the footer holder; the adapter drops the text when the holder has been
   * cleared or the text is null.
   */
  private final WeakReference holderRef;

  private SourceTextConsumer(SourceSearchAdapter adapter, WeakReference holderRef) {
    this.adapter = adapter;
    this.holderRef = holderRef;
  }

  public static ResultConsumer create(SourceSearchAdapter adapter, WeakReference holderRef) {
    return new SourceTextConsumer(adapter, holderRef);
  }

  @Override
  @LambdaForm$Hidden
  public void accept(Object value) {
    this.adapter.setSourcesText(this.holderRef, (String) value);
  }
}
