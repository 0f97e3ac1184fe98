package unnamed;

import com.zalsavel.mangarock.android.screens.BaseDrawerActivity;

/**
 * Stateless and shared; the value must be a Boolean or the cast throws.
 */
public final class ShowLoadingConsumer implements ValueConsumer {
  private static final ShowLoadingConsumer INSTANCE = new ShowLoadingConsumer();

  private ShowLoadingConsumer() {
  }

  public static ValueConsumer getInstance() {
    return INSTANCE;
  }

  @Override public void accept(Object value) {
    BaseDrawerActivity.onLogoutResult((Boolean) value);
  }
}
