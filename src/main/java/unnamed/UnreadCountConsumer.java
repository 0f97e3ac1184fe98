package unnamed;

import com.zalsavel.mangarock.android.screens.BaseDrawerActivity;

/**
 * Holds its activity for the static callback; the value must be an Integer or the cast throws.
 */
public final class UnreadCountConsumer implements ValueConsumer {
  private final BaseDrawerActivity activity;

  private UnreadCountConsumer(BaseDrawerActivity activity) {
    this.activity = activity;
  }

  public static ValueConsumer create(BaseDrawerActivity activity) {
    return new UnreadCountConsumer(activity);
  }

  @Override public void accept(Object value) {
    BaseDrawerActivity.onLatestUpdatesCountLoaded(activity, (Integer) value);
  }
}
