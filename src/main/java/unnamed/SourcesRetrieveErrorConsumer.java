/*
 * A shared Rx error callback for the all-sources request in UpdateSourceHelper.updateSources. It
 * casts the emitted object to Throwable and passes it to logRetrieveError.
 */
package unnamed;

import rx.functions.Action1;

final class SourcesRetrieveErrorConsumer implements Action1 {
  public static Action1 get() {
    return INSTANCE;
  }

  private SourcesRetrieveErrorConsumer() {
  }

  @Override public void call(Object t) {
    UpdateSourceHelper.logRetrieveError((Throwable) t);
  }
  private static final SourcesRetrieveErrorConsumer INSTANCE =
      new SourcesRetrieveErrorConsumer();
}
