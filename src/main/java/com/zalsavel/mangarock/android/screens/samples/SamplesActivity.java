/*
 * Lists two sample names in a plain ListActivity using the platform's simple one-line row layout.
 */
package com.zalsavel.mangarock.android.screens.samples;

import android.app.ListActivity;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

public class SamplesActivity extends ListActivity {
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final List<String> list = new ArrayList<String>();
        list.add("Flow Layout");
        list.add("Grid View");

        // The adapter shows each string as one row, in insertion order.
        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, list);
        this.setListAdapter(adapter);
    }

    @Override
    protected void onListItemClick(final ListView l, final View v, final int position, final long id) {
        // Every position reaches the default branch and returns, so tapping a row does nothing.
        switch (position) {
            default:
                return;
        }
    }
}
