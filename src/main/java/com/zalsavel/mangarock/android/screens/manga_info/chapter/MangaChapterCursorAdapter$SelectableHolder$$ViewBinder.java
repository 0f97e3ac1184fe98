/*
 * Binds the selectable chapter row. It first delegates to the plain row binder for the title and
 * the indicator, then looks up the checkbox and the first-position flag view. Unbinding clears the
 * same four fields in reverse layers.
 */
package com.zalsavel.mangarock.android.screens.manga_info.chapter;

import android.view.View;

import butterknife.ButterKnife;

public class MangaChapterCursorAdapter$SelectableHolder$$ViewBinder<T extends MangaChapterCursorAdapter.SelectableHolder> extends MangaChapterCursorAdapter$ViewHolder$$ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // The parent binder fills mTxtTitle and mViewNewIndicator, so a SelectableHolder ends up
        // with all four views.
        super.bind(finder, target, source);
        View view;
        // findRequiredView fails with the given field description if the layout lacks this id, so
        // the selectable layout must contain both views.
        view = finder.findRequiredView(source, android.support.design.R.id.checkbox, "field 'mCheckBox'");
        target.mCheckBox = finder.castView(view, android.support.design.R.id.checkbox, "field 'mCheckBox'");
        view = finder.findRequiredView(source, com.zalsavel.mangarock.android.app.R.id.first_position_flag, "field 'mFlag'");
        target.mFlag = view;
    }

    @Override
    public void unbind(T target) {
        super.unbind(target);
        target.mCheckBox = null;
        target.mFlag = null;
    }
}
