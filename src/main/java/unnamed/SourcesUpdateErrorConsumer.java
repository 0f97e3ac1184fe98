package unnamed;

/**
 * Shared error consumer for the second source fetch; expects a Throwable.
 */
final class SourcesUpdateErrorConsumer implements ResultConsumer {
  public static ResultConsumer get() {
    return INSTANCE;
  }

  private SourcesUpdateErrorConsumer() {
  }

  @Override public void accept(Object t) {
    UpdateSourceHelper.logUpdateError((Throwable) t);
  }
  private static final SourcesUpdateErrorConsumer INSTANCE =
      new SourcesUpdateErrorConsumer();
}
