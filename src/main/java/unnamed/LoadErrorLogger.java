/*
 * A single shared, stateless error callback that casts the value to Throwable and logs it through
 * MangaPopupMenu.logError as a load data error.
 */
package unnamed;

import rx.functions.Action1;

final class LoadErrorLogger implements Action1 {
  private static final LoadErrorLogger INSTANCE = new LoadErrorLogger();

  private LoadErrorLogger() {
  }

  public static Action1 create() {
    return INSTANCE;
  }

  @Override public void call(Object value) {
    MangaPopupMenu.logError((Throwable) value);
  }
}
