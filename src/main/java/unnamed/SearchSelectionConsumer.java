package unnamed;

import com.zalsavel.mangarock.android.screens.search_across.CrossSearchFragment;

import java.lang.invoke.LambdaForm$Hidden;

public final class SearchSelectionConsumer implements ResultConsumer {
  private final CrossSearchFragment fragment;
  private final SourceSearchAdapter.SourceItem item;

  private SearchSelectionConsumer(CrossSearchFragment fragment, SourceSearchAdapter.SourceItem item) {
    this.fragment = fragment;
    this.item = item;
  }

  public static ResultConsumer create(CrossSearchFragment fragment, SourceSearchAdapter.SourceItem item) {
    return new SearchSelectionConsumer(fragment, item);
  }

  @Override
  @LambdaForm$Hidden
  public void accept(Object value) {
    // The item is fixed at creation, so each emitted Boolean opens that same item; a non-Boolean
    // value fails the cast.
    CrossSearchFragment.openMangaInfo(this.fragment, this.item, (Boolean) value);
  }
}
