/*
 * Binds and unbinds the six views of a LastReadVH row. bind finds each required view by its
 * resource id through the finder, casts it to the field's widget type and stores it on the target.
 * unbind sets the same six fields back to null.
 */
package com.zalsavel.mangarock.android.viewer.youmaylike;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zalsavel.mangarock.android.app.R;

public class YouMayLikeAdapter$LastReadVH$$ViewBinder<T extends com.zalsavel.mangarock.android.viewer.youmaylike.YouMayLikeAdapter.LastReadVH>
implements ButterKnife.ViewBinder<T>
{

    /**
     * Each lookup goes through findRequiredView and then castView, with the field name as the
     * description passed to both. A view that is missing or of the wrong type therefore fails at
     * bind time rather than leaving a field null.
     */
    public void bind(butterknife.ButterKnife.Finder paramFinder, final T target, Object obj) {
        target.mName = ((TextView)paramFinder.castView((View)paramFinder.findRequiredView(obj, R.id.txt_name, "field 'mName'"), R.id.txt_name, "field 'mName'"));
        target.mSubtitle1 = ((TextView)paramFinder.castView((View)paramFinder.findRequiredView(obj, R.id.txt_subtitle_1, "field 'mSubtitle1'"), R.id.txt_subtitle_1, "field 'mSubtitle1'"));
        target.mSubtitle2 = ((TextView)paramFinder.castView((View)paramFinder.findRequiredView(obj, R.id.txt_subtitle_2, "field 'mSubtitle2'"), R.id.txt_subtitle_2, "field 'mSubtitle2'"));
        target.mLoading = ((ProgressBar)paramFinder.castView((View)paramFinder.findRequiredView(obj, R.id.loading, "field 'mLoading'"), R.id.loading, "field 'mLoading'"));
        target.mThumbnail = ((ImageView)paramFinder.castView((View)paramFinder.findRequiredView(obj, R.id.img_thumbnail, "field 'mThumbnail'"), R.id.img_thumbnail, "field 'mThumbnail'"));
        target.mNoImage = ((ImageView)paramFinder.castView((View)paramFinder.findRequiredView(obj, R.id.no_image, "field 'mNoImage'"), R.id.no_image, "field 'mNoImage'"));
    }

    /**
     * Clears exactly the fields bind assigned, so the holder stops holding the views.
     */
    public void unbind(T t) {
        t.mName = null;
        t.mSubtitle1 = null;
        t.mSubtitle2 = null;
        t.mLoading = null;
        t.mThumbnail = null;
        t.mNoImage = null;
    }
}
