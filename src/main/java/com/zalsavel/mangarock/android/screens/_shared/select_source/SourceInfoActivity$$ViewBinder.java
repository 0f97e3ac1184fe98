/*
 * Binds the source description TextView into SourceInfoActivity's field as a required view, and
 * nulls it on unbind.
 */
package com.zalsavel.mangarock.android.screens._shared.select_source;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zalsavel.mangarock.android.app.R;

public class SourceInfoActivity$$ViewBinder<T extends SourceInfoActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        target.mDescriptionTextView = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.txt_description, "field 'mDescriptionTextView'"), R.id.txt_description, "field 'mDescriptionTextView'");
    }

    @Override
    public void unbind(T target) {
        target.mDescriptionTextView = null;
    }
}
