/*
 * Hosts the data-migration settings screen and switches between the main view and a
 * storage-selection fragment. showStorageSelector, which MigrateDataFragment calls, retitles the
 * toolbar and adds the selector under the tag "MigrateDataSelectStorageFragment". Up and Back
 * first look up that tag, and when a fragment is found they remove it and restore the title
 * instead of leaving the screen.
 */
package com.zalsavel.mangarock.android.screens.settings;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.zalsavel.mangarock.android.app.R;
import com.zalsavel.mangarock.android.screens.BaseActivity;

public class MigrateDataActivity extends BaseActivity {
    @Bind(R.id.toolbar)
    Toolbar mToolbar;

    /**
     * Created in showStorageSelector and replaced from the tag lookup in dismissStorageFragment,
     * so removal acts on the instance that is actually shown.
     */
    MigrateDataSelectStorageFragment selectStorageFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // layout
        setContentView(R.layout.activity_settings_migrate_data);
        ButterKnife.bind(this);

        // setup toolbar
        setSupportActionBar(mToolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isHandledEvent;

        int itemId = item.getItemId();
        switch (itemId) {
            case android.R.id.home:
                if (dismissStorageFragment()) {
                    isHandledEvent = true;
                    break;
                }
                // nothing dismissed: fall through to the default handling
            default:
                isHandledEvent = super.onOptionsItemSelected(item);
                break;
        }
        return isHandledEvent;
    }

    @Override
    public void onBackPressed() {
        if (!dismissStorageFragment()) {
            super.onBackPressed();
        }
    }

    /**
     * Returns true only when a fragment was found under the tag and removed; false leaves the
     * caller to its default Up or Back handling.
     */
    private boolean dismissStorageFragment() {
        boolean isHandledEvent;
        Object shownFragment = findFragmentByTag2("MigrateDataSelectStorageFragment");
        if (shownFragment == null) {
            isHandledEvent = false;
        } else {
            selectStorageFragment = (MigrateDataSelectStorageFragment) shownFragment;
            resetToMainView();
            isHandledEvent = true;
        }
        return isHandledEvent;
    }

    void showStorageSelector(String appPackageName) {
        mToolbar.setTitle(R.string.choose_storage);

        // The field is null only until the first show; later shows reuse the same instance with a
        // new source path.
        if (selectStorageFragment == null) {
            selectStorageFragment = MigrateDataSelectStorageFragment.newInstance();
        }

        selectStorageFragment.setSourcePath(appPackageName);
        addFragment(selectStorageFragment, R.id.fragment_container, false, "MigrateDataSelectStorageFragment");
    }

    void resetToMainView() {
        mToolbar.setTitle(R.string.migrate_data);
        removeFragment(selectStorageFragment, true);
    }
}
