package unnamed;

import com.zalsavel.mangarock.android.screens.settings.SettingsFragment;

import java.lang.invoke.LambdaForm$Hidden;

public final class SettingsErrorConsumer implements ResultConsumer {
  private final SettingsFragment fragment;

  private SettingsErrorConsumer(SettingsFragment fragment) {
    this.fragment = fragment;
  }

  public static ResultConsumer create(SettingsFragment fragment) {
    return new SettingsErrorConsumer(fragment);
  }

  @Override
  @LambdaForm$Hidden
  public void accept(Object value) {
    // Receives the reset failure; the value must be a Throwable or null, any other type throws
    // ClassCastException.
    SettingsFragment.onResetFailedFor(this.fragment, (Throwable) value);
  }
}
