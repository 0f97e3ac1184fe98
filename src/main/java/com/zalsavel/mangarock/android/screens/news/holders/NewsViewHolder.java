/*
 * Holds one news row for a RecyclerView. The constructor binds five views through ButterKnife.
 * Getters expose them so a caller can fill the title and body, and show or hide the indicator and
 * dividers per row.
 */
package com.zalsavel.mangarock.android.screens.news.holders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.zalsavel.mangarock.android.app.R;

public class NewsViewHolder extends RecyclerView.ViewHolder {

    /**
     * The title id comes from a different R class than the other four ids.
     */
    @Bind(android.support.design.R.id.title) TextView mTitleTextView;
    @Bind(R.id.body) TextView mBodyTextView;
    @Bind(R.id.new_indicator) View mNewIndicator;
    @Bind(R.id.item_divider) View mItemDivider;
    @Bind(R.id.section_divider) View mSectionDivider;

    public NewsViewHolder(View itemView) {
        super(itemView);
        // Binding happens once per holder, so recycled holders keep the same view references.
        ButterKnife.bind(this, itemView);
    }

    public TextView getTitleTextView() {
        return mTitleTextView;
    }

    public TextView getBodyTextView() {
        return mBodyTextView;
    }

    public View getNewIndicator() {
        return mNewIndicator;
    }

    public View getItemDivider() {
        return mItemDivider;
    }

    public View getSectionDivider() {
        return mSectionDivider;
    }
}
