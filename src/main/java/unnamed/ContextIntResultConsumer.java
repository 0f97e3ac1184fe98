package unnamed;

import android.content.Context;

/**
 * Expects an Integer result, which goes to creditSlotsIfNeeded along with the captured Context and
 * int.
 */
final class ContextIntResultConsumer implements ResultConsumer {
  public static ResultConsumer create(Context context, int arg) {
    return new ContextIntResultConsumer(context, arg);
  }

  private final Context context;

  private final int value;

  private ContextIntResultConsumer(Context context, int value) {
    this.context = context;
    this.value = value;
  }

  @Override public void accept(Object t) {
    CurrencySpendListener.creditSlotsIfNeeded(context, value, (Integer) t);
  }
}
