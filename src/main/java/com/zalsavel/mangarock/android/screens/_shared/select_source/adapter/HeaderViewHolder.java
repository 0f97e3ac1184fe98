/*
 * Displays a plain header row. The constructor binds the text view once, and each bind call writes
 * the title of a SourceHeader2 item into it.
 */
package com.zalsavel.mangarock.android.screens._shared.select_source.adapter;

import android.support.design.R;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import unnamed.BaseViewHolder;
import unnamed.SourceHeader2;
import unnamed.SourceListItem;

public class HeaderViewHolder extends BaseViewHolder<SourceListItem> {

	@Bind(R.id.text) TextView mTextView;

	public HeaderViewHolder(View itemView) {
		super(itemView);
		// This fills mTextView, and bind depends on it.
		ButterKnife.bind(this, itemView);
	}

	@Override public void bind(SourceListItem object) {
		// Only SourceHeader2 items may be bound here; others fail the cast.
		SourceHeader2 header = (SourceHeader2) object;
		mTextView.setText(header.getTitle());

	}

}
