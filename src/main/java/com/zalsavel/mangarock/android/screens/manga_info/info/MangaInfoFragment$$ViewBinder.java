/*
 * Connects the info fragment's layout views to its fields and click handlers, and later clears
 * those fields. bind looks up each required view by resource id in the source, casts it where the
 * field is narrower than View, and stores it on the target. For the favorite image, the read,
 * read-more and more-related buttons, and the download button, it also installs a click listener
 * that calls the matching fragment method. unbind nulls every field that bind set, so the fields
 * are usable only between the two calls.
 */
package com.zalsavel.mangarock.android.screens.manga_info.info;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zalsavel.mangarock.android.app.R;

public class MangaInfoFragment$$ViewBinder<T extends com.zalsavel.mangarock.android.screens.manga_info.info.MangaInfoFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.info_container, "field 'mInfoContainer'");
    // mInfoContainer is declared as a plain View, so no cast is needed and the found view is
    // stored directly.
    target.mInfoContainer = view;
    view = finder.findRequiredView(source, R.id.thumb_progress, "field 'mThumbnailProgressBar'");
    target.mThumbnailProgressBar = view;
    view = finder.findRequiredView(source, R.id.img_thumbnail, "field 'mImgThumbnail'");
    // castView converts to the field's declared type. A layout whose view type doesn't match the
    // field fails here, during binding, rather than at first use.
    target.mImgThumbnail = finder.castView(view, R.id.img_thumbnail, "field 'mImgThumbnail'");
    view = finder.findRequiredView(source, R.id.img_favorite, "field 'mImgFavorite' and method 'onFavoriteClicked'");
    target.mImgFavorite = finder.castView(view, R.id.img_favorite, "field 'mImgFavorite'");
    // ButterKnife's debouncing listener drops clicks that come in quick succession, so a rapid
    // double tap reaches onFavoriteClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onFavoriteClicked(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.txt_manga_title, "field 'mTxtTitle'");
    target.mTxtTitle = finder.castView(view, R.id.txt_manga_title, "field 'mTxtTitle'");
    view = finder.findRequiredView(source, R.id.txt_authors, "field 'mTxtAuthors'");
    target.mTxtAuthors = finder.castView(view, R.id.txt_authors, "field 'mTxtAuthors'");
    view = finder.findRequiredView(source, R.id.txt_number_chapters, "field 'mTxtNumberChapters'");
    target.mTxtNumberChapters = finder.castView(view, R.id.txt_number_chapters, "field 'mTxtNumberChapters'");
    view = finder.findRequiredView(source, R.id.txt_manga_state, "field 'mTxtStatus'");
    target.mTxtStatus = finder.castView(view, R.id.txt_manga_state, "field 'mTxtStatus'");
    view = finder.findRequiredView(source, R.id.txt_manga_ranking, "field 'mTxtRanking'");
    target.mTxtRanking = finder.castView(view, R.id.txt_manga_ranking, "field 'mTxtRanking'");
    view = finder.findRequiredView(source, R.id.btn_read, "field 'mBtnRead' and method 'onReadClicked'");
    target.mBtnRead = finder.castView(view, R.id.btn_read, "field 'mBtnRead'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onReadClicked(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.txt_genres, "field 'mTxtGenres'");
    target.mTxtGenres = finder.castView(view, R.id.txt_genres, "field 'mTxtGenres'");
    view = finder.findRequiredView(source, R.id.txt_description, "field 'mTxtDescription'");
    target.mTxtDescription = finder.castView(view, R.id.txt_description, "field 'mTxtDescription'");
    view = finder.findRequiredView(source, R.id.btn_read_more, "field 'mBtnReadMore' and method 'onReadMoreClick'");
    target.mBtnReadMore = finder.castView(view, R.id.btn_read_more, "field 'mBtnReadMore'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onReadMoreClick(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.related_manga_container, "field 'mRelatedMangasContainer'");
    target.mRelatedMangasContainer = finder.castView(view, R.id.related_manga_container, "field 'mRelatedMangasContainer'");
    view = finder.findRequiredView(source, R.id.related_item_container, "field 'mRelatedItemContainer'");
    target.mRelatedItemContainer = finder.castView(view, R.id.related_item_container, "field 'mRelatedItemContainer'");
    view = finder.findRequiredView(source, R.id.btn_more_related_mangas, "field 'mBtnRelatedMore' and method 'onMoreRelatedMangasClicked'");
    // mBtnRelatedMore is typed View, so it is stored without casting, but it still gets a click
    // listener.
    target.mBtnRelatedMore = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onMoreRelatedMangasClicked(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.error_container, "field 'mNoConnectionContainer'");
    target.mNoConnectionContainer = finder.castView(view, R.id.error_container, "field 'mNoConnectionContainer'");
    view = finder.findRequiredView(source, R.id.loading, "field 'mLoadingView'");
    target.mLoadingView = finder.castView(view, R.id.loading, "field 'mLoadingView'");
    // This binding is method-only: the download button has no field, so unbind has nothing to
    // clear for it.
    view = finder.findRequiredView(source, R.id.btn_download, "method 'onDownloadClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onDownloadClicked(clickedView);
      }
    });
  }

  /**
   * Nulls all 18 bound fields. The fragment's null checks on mBtnRead, mLoadingView,
   * mNoConnectionContainer and mInfoContainer rely on this once its view is destroyed. Click
   * listeners stay on the views.
   */
  @Override public void unbind(T target) {
    target.mInfoContainer = null;
    target.mThumbnailProgressBar = null;
    target.mImgThumbnail = null;
    target.mImgFavorite = null;
    target.mTxtTitle = null;
    target.mTxtAuthors = null;
    target.mTxtNumberChapters = null;
    target.mTxtStatus = null;
    target.mTxtRanking = null;
    target.mBtnRead = null;
    target.mTxtGenres = null;
    target.mTxtDescription = null;
    target.mBtnReadMore = null;
    target.mRelatedMangasContainer = null;
    target.mRelatedItemContainer = null;
    target.mBtnRelatedMore = null;
    target.mNoConnectionContainer = null;
    target.mLoadingView = null;
  }
}
