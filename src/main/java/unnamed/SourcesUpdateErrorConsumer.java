/*
 * A shared Rx error callback for the enabled-sources request in fetchRemoteSources. It casts the
 * emitted object to Throwable and passes it to logUpdateError.
 */
package unnamed;

import rx.functions.Action1;

final class SourcesUpdateErrorConsumer implements Action1 {
  public static Action1 get() {
    return INSTANCE;
  }

  private SourcesUpdateErrorConsumer() {
  }

  @Override public void call(Object t) {
    UpdateSourceHelper.logUpdateError((Throwable) t);
  }
  private static final SourcesUpdateErrorConsumer INSTANCE =
      new SourcesUpdateErrorConsumer();
}
