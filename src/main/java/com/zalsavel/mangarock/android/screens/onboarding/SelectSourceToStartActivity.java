/*
 * Hosts SelectSourceToStartFragment in the content area. It recovers the fragment by tag after
 * recreation, so only one copy is attached. The home action finishes the screen.
 */
package com.zalsavel.mangarock.android.screens.onboarding;

import android.os.Bundle;
import android.view.MenuItem;

import com.zalsavel.mangarock.android.screens.BaseActivity;

public class SelectSourceToStartActivity extends BaseActivity {

    private SelectSourceToStartFragment sourceFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // After a configuration change the system restores the fragment itself, so it is looked up
        // by tag instead of created again.
        if (savedInstanceState != null) {
            sourceFragment = (SelectSourceToStartFragment) findFragmentByTag2("SelectSourceToStartFragment");
        }

        // Reached on a first launch, or when the tag lookup found nothing. The fragment is then
        // created and added under the same tag later lookups use.
        if (sourceFragment == null) {
            sourceFragment = SelectSourceToStartFragment.loadSources();
            addFragment(sourceFragment, android.R.id.content, false, "SelectSourceToStartFragment");
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;

        switch (item.getItemId()) {
            // The home button closes this screen. Any other item falls through to the base class.
            case android.R.id.home:
                finish();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }

        return result;

    }
}
