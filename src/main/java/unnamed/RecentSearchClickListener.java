/*
 * A click listener bound to one RecentSearchView at creation. Each click is routed to the static
 * RecentSearchView.onClearClick with that search view and the clicked View, so the handling stays
 * with the search view.
 */
package unnamed;

import android.view.View;

import com.zalsavel.mangarock.android.screens._shared.RecentSearchView;

/**
 * Click listener that forwards clicks to a {@link RecentSearchView}.
 */
public final class RecentSearchClickListener implements View.OnClickListener{
    private final RecentSearchView searchView;

    public static View.OnClickListener create(RecentSearchView searchView) {
        return new RecentSearchClickListener(searchView);
    }
    private RecentSearchClickListener(RecentSearchView searchView) {
        this.searchView = searchView;
    }

    @Override
    public void onClick(View v) {
        RecentSearchView.onClearClick(searchView, v);
    }
}
