/*
 * Adapts ItemClickSupport item clicks in the searching-sources settings list to
 * SelectSearchingSourcesFragment's static onItemClick. It forwards the fragment bound at creation
 * together with the recycler view, the clicked position and the item view.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zalsavel.mangarock.android.screens.settings.source_to_search.SelectSearchingSourcesFragment;


public final class SearchingSourcesItemClickListener implements ItemClickSupport.OnItemClickListener {
    private final SelectSearchingSourcesFragment fragment;

    private SearchingSourcesItemClickListener(SelectSearchingSourcesFragment fragment) {
        this.fragment = fragment;
    }

    public static ItemClickSupport.OnItemClickListener create(SelectSearchingSourcesFragment fragment) {
        return new SearchingSourcesItemClickListener(fragment);
    }

    @Override
    public void onItemClick(RecyclerView recyclerView, int position, View itemView) {
        SelectSearchingSourcesFragment.onItemClick(fragment, recyclerView, position, itemView);
    }
}
