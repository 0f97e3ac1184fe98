package unnamed;

import com.zalsavel.mangarock.android.screens.settings.SettingsFragment;

import java.lang.invoke.LambdaForm$Hidden;

public final class SettingsVoidConsumer implements ResultConsumer {
  private final SettingsFragment fragment;

  private SettingsVoidConsumer(SettingsFragment fragment) {
    this.fragment = fragment;
  }

  public static ResultConsumer create(SettingsFragment fragment) {
    return new SettingsVoidConsumer(fragment);
  }

  @Override
  @LambdaForm$Hidden
  public void accept(Object value) {
    // Void can only be null, so the value carries no data; receiving it at all signals the reset
    // succeeded.
    SettingsFragment.onResetSucceededFor(this.fragment, (Void) value);
  }
}
