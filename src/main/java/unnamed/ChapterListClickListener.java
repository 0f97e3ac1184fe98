/*
 * Turns a View click into a call to the static BaseCatalogChapterListFragment.dispatchRetry,
 * passing the fragment bound in create and the clicked view; each create call builds a new
 * listener.
 */
package unnamed;

import android.view.View;

import com.zalsavel.mangarock.android.screens.manga_info.chapter._base.BaseCatalogChapterListFragment;

public final class ChapterListClickListener
  implements View.OnClickListener {

  private final BaseCatalogChapterListFragment instance;

  private ChapterListClickListener(final BaseCatalogChapterListFragment instance) {
    this.instance = instance;
  }

  public static View.OnClickListener create(final BaseCatalogChapterListFragment instance) {
    return new ChapterListClickListener(instance);
  }

  @Override
  public void onClick(final android.view.View v) {
    BaseCatalogChapterListFragment.dispatchRetry(instance, v);
  }
}
