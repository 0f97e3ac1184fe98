/*
 * Hosts the source-picking fragment full screen and reports to the caller whether the pick differs
 * from the one it started with. Every close goes through the overridden finish. It first looks up
 * the chosen source by index on the I/O scheduler, and only then really closes: with RESULT_OK and
 * a "sourceChanged" flag on success, or with RESULT_CANCELED after logging on failure. The
 * fragment field is read on every close path, so onCreate must have set it first.
 */
package com.zalsavel.mangarock.android.screens.filter;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;

import com.zalsavel.mangarock.android.lib.model.MangaSource;
import com.zalsavel.mangarock.android.screens.BaseActivity;

import unnamed.ApiClient2;
import unnamed.Logger;
import unnamed.SchedulerTransformers;

public class SelectCurrentSourceActivity extends BaseActivity {

    /**
     * Set once in onCreate and read by every close path for the selected index and the changed
     * flag.
     */
    private SelectCurrentSourceFragment fragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        // After recreation the fragment manager has already restored the fragment, so it is looked
        // up by the tag it was added with rather than added a second time.
        if (savedInstanceState != null) {
            fragment = (SelectCurrentSourceFragment) findFragmentByTag2("SelectCurrentSourceFragment");
        }
        // Covers both a fresh start and a restore where the tag lookup found nothing.
        if (fragment == null) {
            fragment = SelectCurrentSourceFragment.newInstance();
            addFragment(fragment, android.R.id.content, false, "SelectCurrentSourceFragment");
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        switch (item.getItemId()) {
            case android.R.id.home:
                Intent data = new Intent();
                data.putExtra("sourceChanged", fragment.hasSourceChanged());
                setResult(RESULT_OK, data);
                // This calls the overridden finish below, so the screen stays open until the
                // source lookup completes.
                finish();
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    /**
     * bindToLifecycle ties the lookup to this activity's lifecycle, so a result arriving after
     * teardown is not delivered.
     */
    @Override
    public void finish() {
        // save the selected source first, the screen is closed once that is done
        ApiClient2.getInstance().getSyncService()
                .getSourceByIndex(fragment.getSelectedSourceIndex())
                .compose(bindToLifecycle())
                .compose(SchedulerTransformers.ioTransformer())
                .subscribe(this::finishWithResult, this::finishWithError);
    }

    private void finishWithResult(MangaSource source) {
        Intent data = new Intent();
        data.putExtra("sourceChanged", fragment.hasSourceChanged());
        setResult(RESULT_OK, data);
        // super.finish is used to skip the override, so closing here does not start a second
        // lookup.
        super.finish();
    }

    private void finishWithError(Throwable throwable) {
        Logger.getInstance().errorWithThrowable("SelectCurrentSourceActivity", throwable.getMessage(), throwable);
        // The result carries no extras, so the caller gets no "sourceChanged" flag on this path.
        setResult(RESULT_CANCELED);
        super.finish();
    }
}
