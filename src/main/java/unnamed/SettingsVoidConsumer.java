/*
 * Rx callback that casts each value to Void and passes it, with the fragment held since creation,
 * to SettingsFragment.onResetSucceededFor; Void has no instances, so the value passed on can only
 * be null.
 */
package unnamed;

import com.zalsavel.mangarock.android.screens.settings.SettingsFragment;
import rx.functions.Action1;


public final class SettingsVoidConsumer implements Action1 {
  private final SettingsFragment fragment;

  private SettingsVoidConsumer(SettingsFragment fragment) {
    this.fragment = fragment;
  }

  public static Action1 create(SettingsFragment fragment) {
    return new SettingsVoidConsumer(fragment);
  }

  @Override
  public void call(Object value) {
    SettingsFragment.onResetSucceededFor(this.fragment, (Void) value);
  }
}
