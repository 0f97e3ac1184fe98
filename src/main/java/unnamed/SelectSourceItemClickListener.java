/*
 * ItemClickSupport listener bound to a SelectSourceToStartFragment; each item click forwards that
 * fragment, the RecyclerView, the clicked position and the item view to the static
 * dispatchItemClick.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zalsavel.mangarock.android.screens.onboarding.SelectSourceToStartFragment;


public final class SelectSourceItemClickListener implements ItemClickSupport.OnItemClickListener {

  private final SelectSourceToStartFragment fragment;

  private SelectSourceItemClickListener(SelectSourceToStartFragment fragment) {
    this.fragment = fragment;
  }

  /**
   * Creates a new listener on each call; the fragment reference is final and is held for the
   * listener's lifetime.
   */
  public static ItemClickSupport.OnItemClickListener create(SelectSourceToStartFragment fragment) {
    return new SelectSourceItemClickListener(fragment);
  }

  @Override
  public void onItemClick(RecyclerView recyclerView, int position, View view) {
    SelectSourceToStartFragment.dispatchItemClick(this.fragment, recyclerView, position, view);
  }
}
