package unnamed;

import com.zalsavel.mangarock.android.screens.settings.SettingsFragment;

import java.lang.invoke.LambdaForm$Hidden;

public final class SettingsResultConsumer implements AsyncResultCallback {
  private final SettingsFragment fragment;

  private SettingsResultConsumer(SettingsFragment fragment) {
    this.fragment = fragment;
  }

  public static AsyncResultCallback create(SettingsFragment fragment) {
    return new SettingsResultConsumer(fragment);
  }

  @Override
  @LambdaForm$Hidden
  public void accept(Object value) {
    // The value must be a ResultEmitter; the fragment receives it to produce the storage usage
    // result.
    SettingsFragment.computeStorageUsageFor(this.fragment, (ResultEmitter) value);
  }
}
