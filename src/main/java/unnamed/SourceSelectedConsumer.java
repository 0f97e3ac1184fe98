/*
 * Rx callback bound to a SelectSourceToStartFragment; it casts each value to MangaSource and hands
 * it, with the fragment, to SelectSourceToStartFragment.dispatchSourceSelected.
 */
package unnamed;

import com.zalsavel.mangarock.android.lib.model.MangaSource;
import com.zalsavel.mangarock.android.screens.onboarding.SelectSourceToStartFragment;
import rx.functions.Action1;


public final class SourceSelectedConsumer implements Action1 {
  private final SelectSourceToStartFragment fragment;

  private SourceSelectedConsumer(SelectSourceToStartFragment fragment) {
    this.fragment = fragment;
  }

  public static Action1 create(SelectSourceToStartFragment fragment) {
    return new SourceSelectedConsumer(fragment);
  }

  @Override
  public void call(Object value) {
    // A value of another type throws ClassCastException before the dispatch, while null passes
    // through.
    SelectSourceToStartFragment.dispatchSourceSelected(this.fragment, (MangaSource) value);
  }
}
