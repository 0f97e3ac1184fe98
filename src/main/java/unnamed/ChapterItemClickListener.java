/*
 * Forwards a row's click to its view holder, passing along the adapter it was created with, so the
 * holder's onClick gets both the adapter and the clicked view. Built only through create, since
 * the constructor is private.
 */
package unnamed;

import android.view.View;

import com.zalsavel.mangarock.android.screens.main.download.adapter.BaseMangaChapterRecyclerViewAdapter;


public final class ChapterItemClickListener implements View.OnClickListener {
  private final BaseMangaChapterRecyclerViewAdapter.ItemVH itemHolder;
  private final BaseMangaChapterRecyclerViewAdapter adapter;

  private ChapterItemClickListener(BaseMangaChapterRecyclerViewAdapter.ItemVH itemHolder,
                                   BaseMangaChapterRecyclerViewAdapter adapter) {
    this.itemHolder = itemHolder;
    this.adapter = adapter;
  }

  public static View.OnClickListener create(BaseMangaChapterRecyclerViewAdapter.ItemVH itemHolder,
                                            BaseMangaChapterRecyclerViewAdapter adapter) {
    return new ChapterItemClickListener(itemHolder, adapter);
  }

  @Override
  public void onClick(View view) {
    itemHolder.onClick(adapter, view);
  }
}
