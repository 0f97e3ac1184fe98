/*
 * Rx callback that casts each value to Throwable and passes it, with the fragment held since
 * creation, to SettingsFragment.onResetFailedFor; a value that is not a Throwable throws
 * ClassCastException.
 */
package unnamed;

import com.zalsavel.mangarock.android.screens.settings.SettingsFragment;
import rx.functions.Action1;


public final class SettingsErrorConsumer implements Action1 {
  private final SettingsFragment fragment;

  private SettingsErrorConsumer(SettingsFragment fragment) {
    this.fragment = fragment;
  }

  public static Action1 create(SettingsFragment fragment) {
    return new SettingsErrorConsumer(fragment);
  }

  @Override
  public void call(Object value) {
    SettingsFragment.onResetFailedFor(this.fragment, (Throwable) value);
  }
}
