/*
 * Item click listener that forwards each RecyclerView item click, with the RecyclerView, the
 * position and the clicked item view, to NewsFragment.forwardItemClick for the captured fragment.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zalsavel.mangarock.android.screens.news.NewsFragment;

public final class NewsItemClickListener implements ItemClickSupport.OnItemClickListener {
    private final NewsFragment fragment;

    private NewsItemClickListener(NewsFragment newsFragment) {
        this.fragment = newsFragment;
    }

    /**
     * Each call builds a new listener for the given fragment.
     */
    public static ItemClickSupport.OnItemClickListener create(NewsFragment newsFragment) {
        return new NewsItemClickListener(newsFragment);
    }

    @Override
    public void onItemClick(RecyclerView recyclerView, int i, View view) {
        NewsFragment.forwardItemClick(this.fragment, recyclerView, i, view);
    }
}
