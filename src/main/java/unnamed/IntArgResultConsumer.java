/*
 * An Rx success callback that holds one int fixed at creation. Each emitted Integer is passed with
 * it to OfferwallForwarder.creditOfferwallSlots.
 */
package unnamed;

import rx.functions.Action1;

final class IntArgResultConsumer implements Action1 {
  public static Action1 create(int arg) {
    return new IntArgResultConsumer(arg);
  }

  private final int value;

  private IntArgResultConsumer(int value) {
    this.value = value;
  }

  @Override public void call(Object t) {
    OfferwallForwarder.creditOfferwallSlots(value, (Integer) t);
  }
}
