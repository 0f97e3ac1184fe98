/*
 * Close listener for a support SearchView; it delegates to CrossSearchFragment.handleSearchClose
 * for the fragment it was created with.
 */
package unnamed;

import android.support.v7.widget.SearchView;

import com.zalsavel.mangarock.android.screens.search_across.CrossSearchFragment;


public final class SearchClosedListener implements SearchView.OnCloseListener {
  private final CrossSearchFragment fragment;

  private SearchClosedListener(CrossSearchFragment fragment) {
    this.fragment = fragment;
  }

  public static SearchView.OnCloseListener create(CrossSearchFragment fragment) {
    return new SearchClosedListener(fragment);
  }

  @Override
  public boolean onClose() {
    // The handler's boolean becomes the listener's result, and SearchView treats true as the close
    // having been handled by the listener.
    return CrossSearchFragment.handleSearchClose(this.fragment);
  }
}
