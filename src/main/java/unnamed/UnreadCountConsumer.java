/*
 * Per-activity Action1 that casts its value to Integer and passes it, with the activity given to
 * create, to BaseDrawerActivity.onLatestUpdatesCountLoaded. A value of any other type throws
 * ClassCastException.
 */
package unnamed;

import com.zalsavel.mangarock.android.screens.BaseDrawerActivity;
import rx.functions.Action1;

public final class UnreadCountConsumer implements Action1 {
  private final BaseDrawerActivity activity;

  private UnreadCountConsumer(BaseDrawerActivity activity) {
    this.activity = activity;
  }

  public static Action1 create(BaseDrawerActivity activity) {
    return new UnreadCountConsumer(activity);
  }

  @Override public void call(Object value) {
    BaseDrawerActivity.onLatestUpdatesCountLoaded(activity, (Integer) value);
  }
}
