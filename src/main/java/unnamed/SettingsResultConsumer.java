package unnamed;

import com.zalsavel.mangarock.android.screens.settings.SettingsFragment;
import rx.Subscriber;


public final class SettingsResultConsumer implements AsyncResultCallback {
  private final SettingsFragment fragment;

  private SettingsResultConsumer(SettingsFragment fragment) {
    this.fragment = fragment;
  }

  public static AsyncResultCallback create(SettingsFragment fragment) {
    return new SettingsResultConsumer(fragment);
  }

  @Override
  public void accept(Object value) {
    // The value must be a ResultEmitter; the fragment receives it to produce the storage usage
    // result.
    SettingsFragment.computeStorageUsageFor(this.fragment, (Subscriber) value);
  }
}
