/*
 * Binds the single text view of a chapter section header holder, using the design library's text
 * id that HeaderVH also declares, and nulls it again on unbind.
 */
package com.zalsavel.mangarock.android.screens._base.adapter;

import android.support.design.R;
import android.view.View;

import butterknife.ButterKnife;

public class BaseChapterAdapter$HeaderVH$$ViewBinder<T extends BaseChapterAdapter.HeaderVH> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // Fails if the header layout has no view with that id; castView converts it to the field's
        // TextView type.
        view = finder.findRequiredView(source, R.id.text, "field 'mTextView'");
        target.mTextView = finder.castView(view, R.id.text, "field 'mTextView'");
    }

    @Override
    public void unbind(T target) {
        target.mTextView = null;
    }
}
