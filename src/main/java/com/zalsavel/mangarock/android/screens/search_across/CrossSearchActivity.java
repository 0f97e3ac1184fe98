package com.zalsavel.mangarock.android.screens.search_across;

import android.os.Bundle;
import android.support.v7.app.ActionBar;

import com.zalsavel.mangarock.android.screens.BaseActivity;

/**
 * Hosts the search across the chosen sources, started with the query under "init-search-text".
 */
public class CrossSearchActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        // After recreation the fragment manager has already restored the fragment.
        if (findFragmentByTag2("CrossSearchFragment") == null) {
            CrossSearchFragment fragment = CrossSearchFragment.newInstance(getIntent().getStringExtra("init-search-text"));
            addFragment(fragment, android.R.id.content, false, "CrossSearchFragment");
        }
    }
}
