/*
 * Binds the plain chapter row for ButterKnife. It finds the required title view and casts it to
 * the field type, then finds the new-chapter indicator view. Unbinding nulls both fields.
 */
package com.zalsavel.mangarock.android.screens.manga_info.chapter;

import android.view.View;

import butterknife.ButterKnife;

public class MangaChapterCursorAdapter$ViewHolder$$ViewBinder<T extends MangaChapterCursorAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // A missing view is reported with the field name passed here, so the row layout must have
        // both ids.
        view = finder.findRequiredView(source, com.zalsavel.mangarock.android.app.R.id.chapter_name, "field 'mTxtTitle'");
        target.mTxtTitle = finder.castView(view, com.zalsavel.mangarock.android.app.R.id.chapter_name, "field 'mTxtTitle'");
        view = finder.findRequiredView(source, com.zalsavel.mangarock.android.app.R.id.new_chapter_indicator, "field 'mViewNewIndicator'");
        target.mViewNewIndicator = view;
    }

    @Override
    public void unbind(T target) {
        target.mTxtTitle = null;
        target.mViewNewIndicator = null;
    }
}
