/*
 * Copies views from the page's inflated layout into its bound fields, and clears them again. bind
 * looks up the count text, the button and the six images img0 to img5 as required views, so a
 * layout that lacks any of them fails at bind time. The image list keeps that order, and
 * showMangas relies on it when it fills and hides images by index. unbind drops all three
 * references so the page no longer points into the old layout.
 */
package com.zalsavel.mangarock.android.lib.viewer;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zalsavel.mangarock.android.app.R;

public class MDPhotoViewerDiscoveryPage$$ViewBinder<T extends MDPhotoViewerDiscoveryPage> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        target.mTxtCount = finder.castView((View) finder.findRequiredView(source, R.id.txt, "field 'mTxtCount'"), R.id.txt, "field 'mTxtCount'");
        target.btnViewSimilarMangas = (View) finder.findRequiredView(source, R.id.btn, "field 'btnViewSimilarMangas'");
        target.mImageViews = finder.listOf(
                (ImageView) finder.findRequiredView(source, R.id.img0, "field 'mImageViews'"),
                (ImageView) finder.findRequiredView(source, R.id.img1, "field 'mImageViews'"),
                (ImageView) finder.findRequiredView(source, R.id.img2, "field 'mImageViews'"),
                (ImageView) finder.findRequiredView(source, R.id.img3, "field 'mImageViews'"),
                (ImageView) finder.findRequiredView(source, R.id.img4, "field 'mImageViews'"),
                (ImageView) finder.findRequiredView(source, R.id.img5, "field 'mImageViews'")
        );
    }

    @Override
    public void unbind(T target) {
        target.mTxtCount = null;
        target.btnViewSimilarMangas = null;
        target.mImageViews = null;
    }
}
