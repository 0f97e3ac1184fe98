/*
 * Overlay that lists the recent search texts kept in AppSettings, fills and submits the attached
 * SearchView when one is tapped, and lets the user wipe the stored history. Each constructor
 * inflates the layout and wires the clear button and the list clicks. showRecent reloads the
 * stored texts into a lazily created adapter and makes the view visible; hide only sets it gone.
 * setSearchView is optional, since item taps check for a null search view.
 */
package com.zalsavel.mangarock.android.screens._shared;

import android.content.Context;
import android.support.v7.widget.SearchView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalsavel.mangarock.android.app.R;

import java.util.List;

import unnamed.AppSettings;
import unnamed.RecentSearchClickListener;
import unnamed.RecentSearchItemClickListener;

public class RecentSearchView extends FrameLayout {
    ListView listView;

    RecentSearchAdapter adapter;

    View clearButton;

    SearchView searchView;

    public RecentSearchView(Context context) {
        this(context, null);
    }

    public RecentSearchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecentSearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Every constructor ends in init, so the layout is inflated however the view is created.
        init(context);
    }

    public RecentSearchView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // With attachToRoot true, the inflated layout becomes a child of this view and the
        // returned view is this view itself.
        View view = inflater.inflate(R.layout.recent_search, this, true);
        listView = (ListView) view.findViewById(R.id.list_view);
        view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        clearButton = view.findViewById(R.id.btn_clear);
        clearButton.setOnClickListener(RecentSearchClickListener.create(this));
        listView.setOnItemClickListener(RecentSearchItemClickListener.create(this));
    }

    /**
     * Clears the stored texts, empties the list so getCount returns 0, and disables the button
     * until showRecent finds entries again.
     */
    private void clearHistory(View v) {
        AppSettings.setRecentSearchTexts(null);
        adapter.setItems(null);
        clearButton.setEnabled(false);
    }

    /**
     * position indexes the adapter's current list; the query is submitted at once, and the overlay
     * hides even without a search view.
     */
    private void handleItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (searchView != null) {
            searchView.setQuery(adapter.getItemAt(position), true);
        }
        hide();
    }

    public void setSearchView(SearchView searchView) {
        this.searchView = searchView;
    }

    public void showRecent() {
        // The adapter is built once and reused; each call reloads the stored texts.
        if (adapter == null)
            adapter = new RecentSearchAdapter(getContext());
        adapter.setItems(AppSettings.getRecentSearchTexts());
        // The clear button is enabled only when there is at least one stored search.
        clearButton.setEnabled(adapter.getCount() > 0);
        listView.setAdapter(adapter);
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
    }

    /**
     * Static entry points that forward to the private click handlers.
     */
    public static void onClearClick(RecentSearchView view, View clicked) {
        view.clearHistory(clicked);
    }

    public static void onItemClicked(RecentSearchView view, AdapterView parent, View clicked, int position, long id) {
        view.handleItemClick(parent, clicked, position, id);
    }

    /**
     * Keeps its own list instead of ArrayAdapter's storage, so getCount, getItem and getView read
     * only that list; a null list counts as empty.
     */
    static class RecentSearchAdapter extends ArrayAdapter<String> {
        private LayoutInflater inflater;
        private List<String> items;

        public RecentSearchAdapter(Context context) {
            // Resource 0 is passed because getView inflates rows itself.
            super(context, 0);
            inflater = LayoutInflater.from(context);
        }

        public void setItems(List<String> searches) {
            items = searches;
            notifyDataSetChanged();
        }

        public String getItemAt(int position) {
            return items.get(position);
        }

        @Override
        public String getItem(int position) {
            return getItemAt(position);
        }

        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_recent_search_suggest, parent, false);
                // The row's TextView is stored as the tag so recycled rows skip the lookup.
                convertView.setTag((TextView) convertView.findViewById(android.support.design.R.id.text));
            }
            ((TextView) convertView.getTag()).setText(items.get(position));
            return convertView;
        }
    }
}
