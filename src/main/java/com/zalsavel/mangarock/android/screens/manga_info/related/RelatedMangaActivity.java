/*
 * Shows the manga related to one manga. It needs an integer "manga_id" extra: without it the
 * activity ends at once as cancelled with no extras, and otherwise it puts a RelatedMangaFragment
 * built from that id into the content layout. The action bar's up arrow takes the same path as the
 * back button.
 */
package com.zalsavel.mangarock.android.screens.manga_info.related;

import android.app.Activity;
import android.os.Bundle;
import android.view.MenuItem;

import com.zalsavel.mangarock.android.app.R;
import com.zalsavel.mangarock.android.screens.BaseActivity;

import java.io.Serializable;

import unnamed.Logger;

public class RelatedMangaActivity extends BaseActivity {
	private static final Logger logger = Logger.builder().tag("MANGAINFO").build();

	private RelatedMangaFragment relatedFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_related_manga);

		// Checks that the key exists before reading it, so an intent without an id never reaches
		// the fragment.
		if (!getIntent().hasExtra("manga_id")) {
			finishWithResult(Activity.RESULT_CANCELED, new Serializable[0]);
			// Return so the action bar and fragment setup below are skipped for an activity that
			// is already finishing.
			return;
		}

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		relatedFragment = RelatedMangaFragment.newInstance(getIntent().getIntExtra("manga_id", -1));

		replaceFragment(relatedFragment, com.mikepenz.materialize.R.id.content_layout, "RelatedMangaFragment");
	}

	@Override public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			// Falls through to the superclass afterwards, so other handling of the home item still
			// runs.
			onBackPressed();
		}

		return super.onOptionsItemSelected(item);
	}
}
