/*
 * Hosts NewsFragment and passes it an optional "pid" extra so it can open that item. When the
 * activity is recreated, it reuses the fragment it finds by tag instead of adding a second one. On
 * a fresh start the pid is handed over right after the fragment is added. When a running instance
 * gets a new intent, messages are first reloaded with force and then the pid is handed over.
 */
package com.zalsavel.mangarock.android.screens.news;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;

import com.zalsavel.mangarock.android.app.R;
import com.zalsavel.mangarock.android.screens.BaseActivity;

public class NewsActivity extends BaseActivity {

    private NewsFragment newsFragment;

	@Override protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_news);
		setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // After a configuration change the old fragment is still attached under this tag, so it is
        // looked up first.
        newsFragment = (NewsFragment) findFragmentByTag2("NewsFragment");

		if (newsFragment == null) {
            newsFragment = new NewsFragment();
			replaceFragment(newsFragment, R.id.container, "NewsFragment");
		}

        Intent intent = getIntent();
        if (intent != null) {
            String pid = intent.getStringExtra("pid");
            if (!TextUtils.isEmpty(pid)) {
                if (newsFragment != null) {
                    // The fragment's list is not loaded yet at this point, so scrollToNews stores
                    // the pid and opens it after the first load.
                    newsFragment.scrollToNews(pid);
                }
            }
        }
	}

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        if (intent != null) {
            String pid = intent.getStringExtra("pid");
            if (!TextUtils.isEmpty(pid)) {
                if (newsFragment != null) {
                    // Starts a forced reload before passing the pid. While the new list loads,
                    // scrollToNews may still match the pid against the current adapter.
                    newsFragment.loadMessages(true);
                    newsFragment.scrollToNews(pid);
                }
            }
        }
    }
}
