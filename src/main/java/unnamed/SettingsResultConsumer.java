package unnamed;

import com.zalsavel.mangarock.android.screens.settings.SettingsFragment;
import rx.Observable;
import rx.Subscriber;


public final class SettingsResultConsumer implements Observable.OnSubscribe {
  private final SettingsFragment fragment;

  private SettingsResultConsumer(SettingsFragment fragment) {
    this.fragment = fragment;
  }

  public static Observable.OnSubscribe create(SettingsFragment fragment) {
    return new SettingsResultConsumer(fragment);
  }

  @Override
  public void call(Object value) {
    // The value must be a Subscriber; the fragment receives it to produce the storage usage
    // result.
    SettingsFragment.computeStorageUsageFor(this.fragment, (Subscriber) value);
  }
}
