/*
 * Rx callback that, given a Boolean, calls CrossSearchFragment.handleItemLongClick with the
 * fragment, view and SourceItem captured at creation, plus that Boolean.
 */
package unnamed;

import android.view.View;

import com.zalsavel.mangarock.android.screens.search_across.CrossSearchFragment;
import rx.functions.Action1;


public final class RefreshItemConsumer implements Action1 {
  private final CrossSearchFragment fragment;
  private final View view;
  private final SourceSearchAdapter.SourceItem item;

  private RefreshItemConsumer(CrossSearchFragment fragment, View view,
      SourceSearchAdapter.SourceItem item) {
    this.fragment = fragment;
    this.view = view;
    this.item = item;
  }

  public static Action1 create(CrossSearchFragment fragment, View view,
      SourceSearchAdapter.SourceItem item) {
    return new RefreshItemConsumer(fragment, view, item);
  }

  @Override
  public void call(Object value) {
    // The raw Action1 receives an Object, so a non-Boolean value fails with ClassCastException,
    // while a null passes the cast and reaches the handler as null.
    CrossSearchFragment.handleItemLongClick(this.fragment, this.view, this.item, (Boolean) value);
  }
}
