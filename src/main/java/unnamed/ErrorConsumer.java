/*
 * Singleton Action1 that casts its value to Throwable and passes it to
 * BaseDrawerActivity.onLogoutError. Any value that is not a Throwable throws ClassCastException.
 */
package unnamed;

import com.zalsavel.mangarock.android.screens.BaseDrawerActivity;
import rx.functions.Action1;

public final class ErrorConsumer implements Action1 {
  private static final ErrorConsumer INSTANCE = new ErrorConsumer();

  private ErrorConsumer() {
  }

  public static Action1 getInstance() {
    return INSTANCE;
  }

  @Override public void call(Object value) {
    BaseDrawerActivity.onLogoutError((Throwable) value);
  }
}
