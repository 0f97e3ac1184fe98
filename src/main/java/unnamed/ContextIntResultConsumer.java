/*
 * An Rx success callback that holds a Context and an int fixed at creation. Each emitted value is
 * cast to Integer and passed with them to CurrencySpendListener.creditSlotsIfNeeded, and a
 * non-Integer value throws ClassCastException.
 */
package unnamed;

import android.content.Context;
import rx.functions.Action1;

final class ContextIntResultConsumer implements Action1 {
  public static Action1 create(Context context, int arg) {
    return new ContextIntResultConsumer(context, arg);
  }

  private final Context context;

  private final int value;

  private ContextIntResultConsumer(Context context, int value) {
    this.context = context;
    this.value = value;
  }

  @Override public void call(Object t) {
    CurrencySpendListener.creditSlotsIfNeeded(context, value, (Integer) t);
  }
}
