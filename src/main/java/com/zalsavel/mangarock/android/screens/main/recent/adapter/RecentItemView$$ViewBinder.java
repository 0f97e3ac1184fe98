/*
 * Binds the six RecentItemView child views to the target's package-visible fields and wires the
 * more button. Each step looks up a view by id in source through the finder, which fails when a
 * required view is absent. It then casts the view to the field's type, and the quoted description
 * names the field in any error. unbind sets every field it filled back to null, so the item stops
 * holding references to its child views.
 */
package com.zalsavel.mangarock.android.screens.main.recent.adapter;

import android.support.design.R;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class RecentItemView$$ViewBinder<T extends RecentItemView> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.image, "field 'mImageView'");
        target.mImageView = finder.castView(view, R.id.image, "field 'mImageView'");
        view = finder.findRequiredView(source, R.id.title, "field 'mTitleTextView'");
        target.mTitleTextView = finder.castView(view, R.id.title, "field 'mTitleTextView'");
        view = finder.findRequiredView(source, com.zalsavel.mangarock.android.app.R.id.subtitle, "field 'mSubtitleTextView'");
        target.mSubtitleTextView = finder.castView(view, com.zalsavel.mangarock.android.app.R.id.subtitle, "field 'mSubtitleTextView'");
        view = finder.findRequiredView(source, com.zalsavel.mangarock.android.app.R.id.subtitle2, "field 'mSubtitleTextView2'");
        target.mSubtitleTextView2 = finder.castView(view, com.zalsavel.mangarock.android.app.R.id.subtitle2, "field 'mSubtitleTextView2'");
        // The description names both the field and the click method because this one lookup serves
        // both: the same view object is stored in the field and then given the listener.
        view = finder.findRequiredView(source, com.zalsavel.mangarock.android.app.R.id.btn_more, "field 'mMoreButton' and method 'onMoreButtonClick'");
        target.mMoreButton = finder.castView(view, com.zalsavel.mangarock.android.app.R.id.btn_more, "field 'mMoreButton'");
        // ButterKnife's debouncing listener filters rapid repeated taps before it calls
        // onMoreButtonClick. The target is declared final so that this anonymous class can capture
        // it.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View v) {
                target.onMoreButtonClick();
            }
        });
        view = finder.findRequiredView(source, com.zalsavel.mangarock.android.app.R.id.loading, "field 'mLoadingView'");
        target.mLoadingView = finder.castView(view, com.zalsavel.mangarock.android.app.R.id.loading, "field 'mLoadingView'");
    }

    @Override public void unbind(T target) {
        target.mImageView = null;
        target.mTitleTextView = null;
        target.mSubtitleTextView = null;
        target.mSubtitleTextView2 = null;
        target.mMoreButton = null;
        target.mLoadingView = null;
    }
}
