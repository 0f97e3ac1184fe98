package unnamed;

/**
 * Expects an Integer result, and passes the captured int as the first argument.
 */
final class IntArgResultConsumer implements ResultConsumer {
  public static ResultConsumer create(int arg) {
    return new IntArgResultConsumer(arg);
  }

  private final int value;

  private IntArgResultConsumer(int value) {
    this.value = value;
  }

  @Override public void accept(Object t) {
    OfferwallForwarder.creditOfferwallSlots(value, (Integer) t);
  }
}
