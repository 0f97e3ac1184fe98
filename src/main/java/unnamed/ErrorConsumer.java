package unnamed;

import com.zalsavel.mangarock.android.screens.BaseDrawerActivity;

/**
 * Stateless and shared; the value must be a Throwable or the cast throws.
 */
public final class ErrorConsumer implements ValueConsumer {
  private static final ErrorConsumer INSTANCE = new ErrorConsumer();

  private ErrorConsumer() {
  }

  public static ValueConsumer getInstance() {
    return INSTANCE;
  }

  @Override public void accept(Object value) {
    BaseDrawerActivity.onLogoutError((Throwable) value);
  }
}
