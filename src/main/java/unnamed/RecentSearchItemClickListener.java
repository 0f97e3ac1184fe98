/*
 * An item click listener bound to one RecentSearchView at creation. Each onItemClick passes the
 * search view, the adapter view, row view, position and id unchanged to the static
 * RecentSearchView.onItemClicked.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.zalsavel.mangarock.android.screens._shared.RecentSearchView;

public final class RecentSearchItemClickListener implements AdapterView.OnItemClickListener {
    public static AdapterView.OnItemClickListener create(RecentSearchView searchView) {
        return new RecentSearchItemClickListener(searchView);
    }

    private final RecentSearchView searchView;

    private RecentSearchItemClickListener(RecentSearchView searchView) {
        this.searchView = searchView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        RecentSearchView.onItemClicked(searchView, parent, view, position, id);
    }
}
