/*
 * Rx callback that passes the fragment and SourceItem fixed at creation, plus each emitted
 * Boolean, to CrossSearchFragment.handleItemClick.
 */
package unnamed;

import com.zalsavel.mangarock.android.screens.search_across.CrossSearchFragment;
import rx.functions.Action1;


public final class SearchSelectionConsumer implements Action1 {
  private final CrossSearchFragment fragment;
  private final SourceSearchAdapter.SourceItem item;

  private SearchSelectionConsumer(CrossSearchFragment fragment, SourceSearchAdapter.SourceItem item) {
    this.fragment = fragment;
    this.item = item;
  }

  public static Action1 create(CrossSearchFragment fragment, SourceSearchAdapter.SourceItem item) {
    return new SearchSelectionConsumer(fragment, item);
  }

  @Override
  public void call(Object value) {
    // The raw Action1 hands over an Object; anything other than a Boolean or null throws
    // ClassCastException here, before the handler runs.
    CrossSearchFragment.handleItemClick(this.fragment, this.item, (Boolean) value);
  }
}
