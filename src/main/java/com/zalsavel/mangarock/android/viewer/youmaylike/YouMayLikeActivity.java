/*
 * Shows related-manga suggestions for one manga: it sets the layout, finishes with a cancelled
 * result when the intent lacks the id, and otherwise sets the title and up arrow and adds the
 * fragment.
 */
package com.zalsavel.mangarock.android.viewer.youmaylike;

import android.app.Activity;
import android.os.Bundle;

import com.zalsavel.mangarock.android.app.R;
import com.zalsavel.mangarock.android.screens.BaseActivity;

import java.io.Serializable;

/**
 * Hosts YouMayLikeFragment for the manga given in the "manga_id" extra; opened from the reader's
 * discovery page.
 */
public class YouMayLikeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_related_manga);

        if (!getIntent().hasExtra("manga_id")) {
            // Ending here skips the title and fragment setup, which both need the id.
            finishWithResult(Activity.RESULT_CANCELED, new Serializable[0]);
            return;
        }

        setTitle(R.string.yml_YOU_MIGHT_LIKE);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // After recreation the fragment manager restores the fragment it already holds, so a new
        // one is created only on a fresh start.
        if (savedInstanceState == null) {
            replaceFragment(YouMayLikeFragment.newInstance(getIntent().getIntExtra("manga_id", -1)),
                    com.mikepenz.materialize.R.id.content_layout, "YouMayLikeFragment");
        }
    }
}
