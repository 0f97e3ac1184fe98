/*
 * Displays an explanatory row built from a SourceDividerItem. Its text is split at the first "|".
 * The last character of the first part is replaced by a filter icon, and the second part is parsed
 * as HTML and appended after it.
 */
package com.zalsavel.mangarock.android.screens._shared.select_source.adapter;

import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.zalsavel.mangarock.android.app.R;

import unnamed.BaseViewHolder;
import unnamed.DebugLog;
import unnamed.SourceDividerItem;
import unnamed.SourceListItem;

public class SourceTextExplainViewHolder extends BaseViewHolder<SourceListItem> {

	@Bind(R.id.text_explain) TextView mTextView;

	public SourceTextExplainViewHolder(View itemView) {
		super(itemView);
		ButterKnife.bind(this, itemView);
	}

	@Override public void bind(SourceListItem object) {
		SourceDividerItem sourceDividerItem = (SourceDividerItem) object;
		DebugLog.log(sourceDividerItem.getText());

		// The text must contain "|" with a non-empty part after it. Because split drops trailing
		// empty strings, "abc|" yields one element and strings[1] throws. Parts after a second "|"
		// are ignored.
		String[] strings = sourceDividerItem.getText().split("\\|");

		ImageSpan imageSpanIW = new ImageSpan(itemView.getContext(), R.drawable.vector_ic_filter_icon_for_on_boarding);

		SpannableStringBuilder ssb = new SpannableStringBuilder();

		ssb.append(strings[0]).append("");
		// The span covers only the final character of the first part. For "Tap X|<b>more</b>", it
		// covers index 4 to 5, so "X" is drawn as the icon. An empty first part gives a start of
		// -1 and makes setSpan throw.
		ssb.setSpan(imageSpanIW, strings[0].length() - 1, strings[0].length(), 0);

		// Html.fromHtml turns markup into styled spans, so "<b>more</b>" is shown in bold after
		// the icon.
		ssb.append(Html.fromHtml(strings[1]));
		mTextView.setText(ssb);
	}

}
