package unnamed;

/**
 * Shared error consumer for the first source fetch; expects a Throwable.
 */
final class SourcesRetrieveErrorConsumer implements ResultConsumer {
  public static ResultConsumer get() {
    return INSTANCE;
  }

  private SourcesRetrieveErrorConsumer() {
  }

  @Override public void accept(Object t) {
    UpdateSourceHelper.logRetrieveError((Throwable) t);
  }
  private static final SourcesRetrieveErrorConsumer INSTANCE =
      new SourcesRetrieveErrorConsumer();
}
