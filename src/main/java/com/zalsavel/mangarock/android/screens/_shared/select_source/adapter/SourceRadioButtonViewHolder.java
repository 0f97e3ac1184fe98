/*
 * Displays a single-choice source row: a radio button, the name, an info button and a
 * "recommended" label. The constructor binds the views and sets the info listener. bind keeps the
 * SourceItem in source and applies the enabled or disabled look. showSourceInfo uses that stored
 * item to launch the info screen.
 */
package com.zalsavel.mangarock.android.screens._shared.select_source.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.zalsavel.mangarock.android.app.R;
import com.zalsavel.mangarock.android.lib.model.MangaSourceStatus;

import unnamed.BaseViewHolder;
import unnamed.SourceInfoLauncher;
import unnamed.SourceItem;
import unnamed.SourceListItem;
import unnamed.SourceRadioClickListener;

public class SourceRadioButtonViewHolder extends BaseViewHolder<SourceListItem> {

	@Bind(android.support.design.R.id.radio) public RadioButton mRadioButton;
	@Bind(android.support.design.R.id.text) TextView mTextView;
	@Bind(R.id.btn_info) ImageButton mButtonInfo;

	@Bind(R.id.text_recommended)
	TextView mRecommendedTextView;

	public SourceRadioButtonViewHolder(View itemView) {
		super(itemView);
		ButterKnife.bind(this, itemView);

		// This is set once for the holder's lifetime. The info action reads the source field at
		// click time, not an item captured here.
		mButtonInfo.setOnClickListener(SourceRadioClickListener.create(this, itemView));
	}

	/**
	 * This static entry point delegates to the holder's private showSourceInfo.
	 */
	public static void onInfoButtonClick(SourceRadioButtonViewHolder holder, View view, View v) {
		holder.showSourceInfo(view, v);
	}

	private void showSourceInfo(View view, View v) {
		// This guards clicks that arrive before any bind has set source.
		if (source != null) {
			SourceInfoLauncher.launch(view.getContext(), source.getId(), source.getName());
		}
	}

	/**
	 * The item from the latest bind, read by showSourceInfo.
	 */
	SourceItem source;
	@Override public void bind(SourceListItem object) {
		Context context = itemView.getContext();
		source = (SourceItem) object;
		mTextView.setText(source.getName());
		mRecommendedTextView.setVisibility(source.isRecommended() ? View.VISIBLE : View.GONE);


		// A DISABLED status greys the row and disables the radio button, so it cannot be chosen.
		// getStatus() must not return null.
		if (source.getStatus().equals(MangaSourceStatus.DISABLED)) {
			itemView.setEnabled(false);
			mRadioButton.setEnabled(false);
			mTextView.setEnabled(false);
			mTextView.setTextColor(context.getResources().getColor(R.color.light_gray));
		} else {
			// The else branch resets the enabled state and white text, so recycled holders do not
			// keep the disabled look of an earlier item.
			itemView.setEnabled(true);
			mRadioButton.setEnabled(true);
			mTextView.setEnabled(true);
			mTextView.setTextColor(context.getResources().getColor(R.color.white));
		}
	}

}
