/*
 * Looks up each required child view of a MangaListItem layout by id, casts it to the field's type
 * where needed, and stores it on the target; unbind later sets every one of those fields back to
 * null. The "more" button is the one view that also gets a click handler, forwarding taps to the
 * target's onMoreButtonClick. Each lookup passes a description of the field, which
 * findRequiredView uses in its error when the id is absent from the layout.
 */
package com.zalsavel.mangarock.android.screens.main.item;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zalsavel.mangarock.android.app.R;

public class MangaListItem$$ViewBinder<T extends MangaListItem> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup; each found view is stored or cast into its field
    // before the next lookup overwrites it.
    View view;
    view = finder.findRequiredView(source, R.id.img_thumbnail, "field 'mImgThumbnail'");
    target.mImgThumbnail = finder.<ImageView>castView(view, R.id.img_thumbnail, "field 'mImgThumbnail'");
    view = finder.findRequiredView(source, R.id.loading, "field 'mProgressBar'");
    target.mProgressBar = finder.<ProgressBar>castView(view, R.id.loading, "field 'mProgressBar'");
    view = finder.findRequiredView(source, R.id.txt_name, "field 'mTxtTitle'");
    target.mTxtTitle = finder.<TextView>castView(view, R.id.txt_name, "field 'mTxtTitle'");
    view = finder.findRequiredView(source, R.id.txt_authors, "field 'mTxtSubtitle1'");
    target.mTxtSubtitle1 = finder.<TextView>castView(view, R.id.txt_authors, "field 'mTxtSubtitle1'");
    view = finder.findRequiredView(source, R.id.txt_number_chapters, "field 'mTxtSubtitle2'");
    target.mTxtSubtitle2 = finder.<TextView>castView(view, R.id.txt_number_chapters, "field 'mTxtSubtitle2'");
    view = finder.findRequiredView(source, R.id.txt_genres, "field 'mTxtSubtitle3'");
    target.mTxtSubtitle3 = finder.<TextView>castView(view, R.id.txt_genres, "field 'mTxtSubtitle3'");
    // The description names both the field and the method because this one view fills mBtnMore and
    // is also wired to onMoreButtonClick.
    view = finder.findRequiredView(source, R.id.btn_more, "field 'mBtnMore' and method 'onMoreButtonClick'");
    target.mBtnMore = view;
    // DebouncingOnClickListener filters out rapid repeated taps, so onMoreButtonClick receives the
    // clicked view only once per burst.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMoreButtonClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.thumbnail_container, "field 'mThumbnailContainer'");
    target.mThumbnailContainer = view;
    view = finder.findRequiredView(source, R.id.checkbox_container, "field 'mCheckboxContainer'");
    target.mCheckboxContainer = view;
    // This id comes from the design support library's R, not the app's R, so the item layout must
    // use that library id for its checkbox.
    view = finder.findRequiredView(source, android.support.design.R.id.checkbox, "field 'mCheckBox'");
    target.mCheckBox = finder.<ImageView>castView(view, android.support.design.R.id.checkbox, "field 'mCheckBox'");
    view = finder.findRequiredView(source, R.id.no_image, "field 'mNoImageView'");
    target.mNoImageView = view;
  }

  /**
   * Clears the same eleven fields that bind assigned, so the item no longer holds references to
   * its child views.
   */
  @Override
  public void unbind(T target) {
    target.mImgThumbnail = null;
    target.mProgressBar = null;
    target.mTxtTitle = null;
    target.mTxtSubtitle1 = null;
    target.mTxtSubtitle2 = null;
    target.mTxtSubtitle3 = null;
    target.mBtnMore = null;
    target.mThumbnailContainer = null;
    target.mCheckboxContainer = null;
    target.mCheckBox = null;
    target.mNoImageView = null;
  }
}
