/*
 * Displays a header row that carries a checkbox. The constructor binds the views once, and each
 * bind call sets only the title from a SourceHeader2 item. The checkbox is a public field whose
 * state bind never changes.
 */
package com.zalsavel.mangarock.android.screens._shared.select_source.adapter;

import android.support.design.R;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import unnamed.BaseViewHolder;
import unnamed.SourceHeader2;
import unnamed.SourceListItem;

public class CheckableHeaderViewHolder extends BaseViewHolder<SourceListItem> {

	@Bind(R.id.text) TextView mTextView;
	@Bind(R.id.checkbox) public CheckBox mCheckBox;

	public CheckableHeaderViewHolder(View itemView) {
		super(itemView);
		// This must run before bind, because it fills mTextView and mCheckBox.
		ButterKnife.bind(this, itemView);
	}

	@Override public void bind(SourceListItem object) {
		// Only SourceHeader2 items may reach this holder; any other item throws ClassCastException.
		SourceHeader2 header = (SourceHeader2) object;
		mTextView.setText(header.getTitle());
	}
}
