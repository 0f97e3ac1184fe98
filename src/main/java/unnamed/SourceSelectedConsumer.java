package unnamed;

import com.zalsavel.mangarock.android.lib.model.MangaSource;
import com.zalsavel.mangarock.android.screens.onboarding.SelectSourceToStartFragment;

import java.lang.invoke.LambdaForm$Hidden;

public final class SourceSelectedConsumer implements ResultConsumer {
  private final SelectSourceToStartFragment fragment;

  private SourceSelectedConsumer(SelectSourceToStartFragment fragment) {
    this.fragment = fragment;
  }

  public static ResultConsumer create(SelectSourceToStartFragment fragment) {
    return new SourceSelectedConsumer(fragment);
  }

  @Override
  @LambdaForm$Hidden
  public void accept(Object value) {
    // The emitted value is cast to MangaSource; any other non-null type throws ClassCastException
    // here before the fragment sees it.
    SelectSourceToStartFragment.dispatchSourceSelected(this.fragment, (MangaSource) value);
  }
}
