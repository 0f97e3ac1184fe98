package unnamed;

import com.zalsavel.mangarock.android.screens.settings.SettingsFragment;

import java.lang.invoke.LambdaForm$Hidden;

public final class SettingsLongConsumer implements ResultConsumer {
  private final SettingsFragment fragment;

  private SettingsLongConsumer(SettingsFragment fragment) {
    this.fragment = fragment;
  }

  public static ResultConsumer create(SettingsFragment fragment) {
    return new SettingsLongConsumer(fragment);
  }

  @Override
  @LambdaForm$Hidden
  public void accept(Object value) {
    // Unboxing to long means a null value throws NullPointerException here and a non-Long throws
    // ClassCastException.
    SettingsFragment.setStorageUsageFor(this.fragment, ((Long) value).longValue());
  }
}
