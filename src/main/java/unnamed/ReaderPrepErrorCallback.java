/*
 * A single shared, stateless error callback for startReaderAtPage that casts the value to
 * Throwable and logs it as a failure to prepare reader data.
 */
package unnamed;

import rx.functions.Action1;

final class ReaderPrepErrorCallback implements Action1 {
  private static final ReaderPrepErrorCallback INSTANCE = new ReaderPrepErrorCallback();

  private ReaderPrepErrorCallback() {
  }

  public static Action1 create() {
    return INSTANCE;
  }

  @Override public void call(Object value) {
    ReaderLauncher.logReaderError((Throwable) value);
  }
}
