/*
 * Singleton Action1 that casts its value to Boolean and passes it to
 * BaseDrawerActivity.onLogoutResult. Any value that is not a Boolean throws ClassCastException.
 */
package unnamed;

import com.zalsavel.mangarock.android.screens.BaseDrawerActivity;
import rx.functions.Action1;

public final class ShowLoadingConsumer implements Action1 {
  private static final ShowLoadingConsumer INSTANCE = new ShowLoadingConsumer();

  private ShowLoadingConsumer() {
  }

  public static Action1 getInstance() {
    return INSTANCE;
  }

  @Override public void call(Object value) {
    BaseDrawerActivity.onLogoutResult((Boolean) value);
  }
}
