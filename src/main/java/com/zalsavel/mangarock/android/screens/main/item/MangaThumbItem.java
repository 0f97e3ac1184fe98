/*
 * A card for a manga in a thumbnail grid, showing a cover image, title, subtitle and a more
 * button. The no-image placeholder and the badge come from ViewStubs that are inflated only the
 * first time they are needed. setImageUrl stores the url and calls updateImage, which either shows
 * the placeholder or starts a centre-cropped Glide load behind a spinner. ThumbLoadListener holds
 * the item weakly and, when the load ends, hides the spinner and shows or hides the placeholder.
 * Card taps report onItemClick with the image view, and the more button reports onItemLongClick
 * with the button.
 */
package com.zalsavel.mangarock.android.screens.main.item;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalsavel.mangarock.android.app.R;

import java.lang.ref.WeakReference;

import unnamed.Logger;
import unnamed.ViewActionListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.RequestListener;

public class MangaThumbItem extends CardView implements View.OnClickListener {

    @Bind(android.support.design.R.id.image)
    ImageView mImageView;
    @Bind(android.support.design.R.id.title)
    TextView mTitleTextView;
    @Bind(R.id.image_wrapper)
    View mImageContainer;
    @Bind(R.id.subtitle)
    TextView mSubtitleTextView;
    @Bind(R.id.loading)
    ProgressBar mLoadingView;
    @Bind(R.id.btn_more)
    View mMoreButton;

    /**
     * Null until setBadgeText or showBadge first inflates its stub; every access checks for null
     * first.
     */
    TextView badgeView;
    /**
     * Null until the placeholder is first needed, either for an empty url or for a failed load.
     */
    View noImageView;

    Context context;

    String imageUrl;
    String title;
    String subtitle;

    ViewActionListener onCustomClickListener;
    Object data;

    private static final Logger requestOptions = Logger.getInstance();

    /**
     * Each constructor passes its own arguments to super and then calls init, so init runs once
     * per instance.
     */
    public MangaThumbItem(Context context) {
        super(context);
        init(context, null, 0);
    }

    public MangaThumbItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public MangaThumbItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    @Override
    public void onClick(View v) {
        if (onCustomClickListener != null) {
            // The image view is passed instead of the card, so the listener receives the cover
            // view.
            onCustomClickListener.onItemClick(mImageView, data);
        }
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        this.context = context;
        ButterKnife.bind(this, inflate(context, R.layout.manga_thumb_item, this));
        setOnClickListener(this);

        // Set selectable view.
        TypedArray array = context.obtainStyledAttributes(new int[]
                {android.R.attr.selectableItemBackground});
        Drawable drawable = array.getDrawable(0);
        array.recycle();
        setForeground(drawable);
    }

    private void updateImage() {
        // For example, a null or empty url clears the image, inflates the placeholder if needed,
        // shows it and hides the spinner. Any other url starts a new load.
        if (TextUtils.isEmpty(imageUrl)) {
            // Clearing cancels any earlier request on this view, so a late result cannot replace
            // the placeholder.
            Glide.clear(mImageView);
            if (noImageView == null) {
                inflateNoImage();
            }
            noImageView.setVisibility(View.VISIBLE);
            hideLoading();
        } else {
            if (noImageView != null) {
                noImageView.setVisibility(View.GONE);
            }
            showLoading();
            Glide.with(context).load(imageUrl)
                    .centerCrop()
                    .listener(new ThumbLoadListener(this))
                    .error(R.drawable.broken_thumbnail_large)
                    .into(mImageView);
        }
    }

    /**
     * A ViewStub can be inflated only once, because inflating removes it from the hierarchy.
     * Callers check noImageView for null first, since findViewById would return null on a second
     * attempt.
     */
    private void inflateNoImage() {
        // Inflate no image.
        ViewStub viewStub = (ViewStub) findViewById(R.id.stub_no_image);
        noImageView = viewStub.inflate();
        // noImageView ends up as the view with id no_image within the inflated layout, which may
        // be the inflated root itself.
        noImageView = ButterKnife.findById(noImageView, R.id.no_image);
    }

    @OnClick(R.id.btn_more)
    public void onMoreButtonClick() {
        if (onCustomClickListener != null) {
            onCustomClickListener.onItemLongClick(mMoreButton, data);
        }
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
        updateImage();
    }

    public void setTitle(String title) {
        this.title = title;
        mTitleTextView.setText(title);
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
        mSubtitleTextView.setText(subtitle);
    }

    /**
     * Setting the text does not change the badge's visibility; showBadge is needed to reveal it.
     */
    public void setBadgeText(String text) {
        if (badgeView == null) {
            inflateBadge();
        }
        badgeView.setText(text);
    }

    public void showBadge() {
        if (badgeView == null) {
            inflateBadge();
        }
        badgeView.setVisibility(View.VISIBLE);
    }

    private void inflateBadge() {
        ViewStub viewStub = (ViewStub) findViewById(R.id.stub_txt_badge_number);
        View badgeContainer = viewStub.inflate();
        badgeView = (TextView) ButterKnife.findById(badgeContainer, R.id.txt_badge_number);
    }

    /**
     * If the badge was never inflated there is nothing to hide, so the stub stays uninflated.
     */
    public void hideBadge() {
        if (badgeView != null) {
            badgeView.setVisibility(View.GONE);
        }
    }

    public void hideLoading() {
        mLoadingView.setVisibility(View.GONE);
    }

    public void showLoading() {
        // The image container is painted white behind the spinner; hideLoading does not restore
        // the original colour.
        mImageContainer.setBackgroundColor(Color.WHITE);
        mLoadingView.setVisibility(View.VISIBLE);
    }

    public void setData(Object data) {
        this.data = data;
    }

    public void setOnCustomClickListener(ViewActionListener onCustomClickListener) {
        this.onCustomClickListener = onCustomClickListener;
    }

    /**
     * Holds the whole item weakly, so an unfinished request does not keep the card alive after it
     * is discarded.
     */
    static class ThumbLoadListener implements RequestListener<String, GlideDrawable> {

        WeakReference<MangaThumbItem> itemRef;

        public ThumbLoadListener(MangaThumbItem item) {
            this.itemRef = new WeakReference<>(item);
        }

        @Override
        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
            if (itemRef.get() != null) {
                MangaThumbItem item = itemRef.get();
                // A failure may be the first time the placeholder is needed, so the stub is
                // inflated here if it has not been already.
                if (item.noImageView == null) {
                    item.inflateNoImage();
                }
                item.noImageView.setVisibility(View.VISIBLE);
                item.hideLoading();
            }
            // Returning false lets Glide still apply the error drawable set in updateImage.
            return false;
        }

        @Override
        public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
            if (itemRef.get() != null) {
                // A successful load hides the placeholder only if it was ever inflated, then hides
                // the spinner.
                if (itemRef.get().noImageView != null) {
                    itemRef.get().noImageView.setVisibility(View.GONE);
                }
                itemRef.get().hideLoading();
            }
            return false;
        }
    }
}
