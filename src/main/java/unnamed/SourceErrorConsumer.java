package unnamed;

import com.zalsavel.mangarock.android.screens.onboarding.SelectSourceToStartFragment;

import java.lang.invoke.LambdaForm$Hidden;

public final class SourceErrorConsumer implements ResultConsumer {
  private final SelectSourceToStartFragment fragment;

  private SourceErrorConsumer(SelectSourceToStartFragment fragment) {
    this.fragment = fragment;
  }

  public static ResultConsumer create(SelectSourceToStartFragment fragment) {
    return new SourceErrorConsumer(fragment);
  }

  @Override
  @LambdaForm$Hidden
  public void accept(Object value) {
    // The value must be a Throwable; null passes through, and any other type fails the cast with
    // ClassCastException.
    SelectSourceToStartFragment.dispatchLoadError(this.fragment, (Throwable) value);
  }
}
