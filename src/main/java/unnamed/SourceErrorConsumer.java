/*
 * Rx callback bound to a SelectSourceToStartFragment; it casts each value to Throwable and passes
 * it with the fragment to SelectSourceToStartFragment.dispatchLoadError.
 */
package unnamed;

import com.zalsavel.mangarock.android.screens.onboarding.SelectSourceToStartFragment;
import rx.functions.Action1;


public final class SourceErrorConsumer implements Action1 {
  private final SelectSourceToStartFragment fragment;

  private SourceErrorConsumer(SelectSourceToStartFragment fragment) {
    this.fragment = fragment;
  }

  /**
   * Builds a new consumer on each call, each holding its own fragment.
   */
  public static Action1 create(SelectSourceToStartFragment fragment) {
    return new SourceErrorConsumer(fragment);
  }

  @Override
  public void call(Object value) {
    SelectSourceToStartFragment.dispatchLoadError(this.fragment, (Throwable) value);
  }
}
