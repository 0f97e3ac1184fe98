/*
 * Rx callback bound to a SettingsFragment; it unboxes each emitted Long and passes it to
 * SettingsFragment.setStorageUsageFor.
 */
package unnamed;

import com.zalsavel.mangarock.android.screens.settings.SettingsFragment;
import rx.functions.Action1;


public final class SettingsLongConsumer implements Action1 {
  private final SettingsFragment fragment;

  private SettingsLongConsumer(SettingsFragment fragment) {
    this.fragment = fragment;
  }

  public static Action1 create(SettingsFragment fragment) {
    return new SettingsLongConsumer(fragment);
  }

  @Override
  public void call(Object value) {
    // Because of the unboxing, a null value throws NullPointerException and a non-Long throws
    // ClassCastException.
    SettingsFragment.setStorageUsageFor(this.fragment, ((Long) value).longValue());
  }
}
