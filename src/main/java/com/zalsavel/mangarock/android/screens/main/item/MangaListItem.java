/*
 * A card showing one manga row: a thumbnail, a title, three subtitle lines, a "more" button and a
 * checkbox area used in selection mode. Each constructor ends in init, which inflates
 * manga_list_item into the card, binds the child views, makes the card its own click listener and
 * sets the theme's selectable background as the foreground. Callers fill the row through the
 * setters and attach an opaque data object and a ViewActionListener. A tap on the card reports
 * onItemClick and a tap on "more" reports onItemLongClick, both with that data. setThumbnail loads
 * the image with Glide, and ThumbnailLoadListener hides the spinner and toggles the no-image view
 * when the load ends.
 */
package com.zalsavel.mangarock.android.screens.main.item;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalsavel.mangarock.android.app.R;

import java.lang.ref.WeakReference;

import unnamed.ViewActionListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.RequestListener;

public class MangaListItem extends CardView implements View.OnClickListener {
    @Bind(R.id.img_thumbnail)
    ImageView mImgThumbnail;
    @Bind(R.id.loading)
    ProgressBar mProgressBar;

    @Bind(R.id.txt_name)
    TextView mTxtTitle;
    @Bind(R.id.txt_authors)
    TextView mTxtSubtitle1;
    @Bind(R.id.txt_number_chapters)
    TextView mTxtSubtitle2;
    @Bind(R.id.txt_genres)
    TextView mTxtSubtitle3;
    @Bind(R.id.btn_more)
    View mBtnMore;
    @Bind(R.id.thumbnail_container)
    View mThumbnailContainer;
    @Bind(R.id.checkbox_container)
    View mCheckboxContainer;
    @Bind(android.support.design.R.id.checkbox)
    ImageView mCheckBox;
    @Bind(R.id.no_image)
    View mNoImageView;

    /**
     * Opaque payload handed back unchanged with every click callback; it stays null until setData
     * is called.
     */
    Object data;
    /**
     * Chooses between the checkbox area and the more button, and is copied into each thumbnail
     * listener when its load starts, so changing it later does not affect a load already running.
     */
    boolean selectable;
    Context context;
    /**
     * Mirrors the activated state set in setChecked; no other code in this class reads it.
     */
    boolean checked;

    /**
     * The name and subtitles are kept alongside the TextViews that show them, but this class only
     * writes these copies.
     */
    String name;
    String subtitle1;
    String subtitle2;
    String subtitle3;

    /**
     * When null, card taps and more-button taps are silently ignored.
     */
    ViewActionListener onCustomClickListener;

    /**
     * The one- and two-argument constructors chain down to the three-argument one, with a null
     * attribute set and a default style of 0, so init runs exactly once.
     */
    public MangaListItem(@NonNull Context context) {
        this(context, null);
    }

    public MangaListItem(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MangaListItem(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void init(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this.context = context;
        // Inflating with this card as the root attaches the layout inside the card. Binding must
        // happen here, because every setter dereferences the bound fields.
        ButterKnife.bind(this, inflate(context, R.layout.manga_list_item, this));
        setOnClickListener(this);

        selectable = false;

        // Set selectable view.
        TypedArray array = context.obtainStyledAttributes(new int[]
                {android.R.attr.selectableItemBackground});
        Drawable drawable = array.getDrawable(0);
        array.recycle();
        // On a CardView the foreground is drawn over the content, so the press highlight covers
        // the whole card.
        setForeground(drawable);
    }

    @Override
    public void onClick(View view) {
        if (onCustomClickListener != null) {
            onCustomClickListener.onItemClick(this, data);
        }
    }

    @OnClick(R.id.btn_more)
    public void onMoreButtonClick(View view) {
        if (onCustomClickListener != null) {
            // The more button is passed as the view instead of the card, so the listener receives
            // the button itself.
            onCustomClickListener.onItemLongClick(mBtnMore, data);
        }
    }

    public void setThumbnail(final String url) {
        // An empty or null url shows only the placeholder; any pending load is cancelled and the
        // progress bar is hidden.
        if (TextUtils.isEmpty(url)) {
            Glide.clear(mImgThumbnail);
            mProgressBar.setVisibility(View.GONE);
            mNoImageView.setVisibility(VISIBLE);
        } else {
            // With a real url the placeholder is hidden first and the spinner stays visible until
            // ThumbnailLoadListener reports success or failure.
            mNoImageView.setVisibility(View.GONE);
            mProgressBar.setVisibility(View.VISIBLE);
            Glide.with(mImgThumbnail.getContext())
                    .load(url)
                    .listener(new ThumbnailLoadListener(mProgressBar, mNoImageView, selectable))
                    .into(mImgThumbnail);
        }
    }

    public void setName(String name) {
        this.name = name;
        mTxtTitle.setText(name);
    }

    public void setSubtitle1(String subtitle1) {
        this.subtitle1 = subtitle1;
        mTxtSubtitle1.setText(subtitle1);
    }

    public void setSubtitle2(String subtitle2) {
        this.subtitle2 = subtitle2;
        mTxtSubtitle2.setText(subtitle2);
    }

    public void setSubtitle3(String subtitle3) {
        this.subtitle3 = subtitle3;
        mTxtSubtitle3.setText(subtitle3);
    }

    /**
     * Exactly one of the checkbox area and the more button is visible: true shows the checkbox
     * area, false shows the button.
     */
    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
        if (selectable) {
            mCheckboxContainer.setVisibility(VISIBLE);
            mBtnMore.setVisibility(GONE);
        } else {
            mCheckboxContainer.setVisibility(GONE);
            mBtnMore.setVisibility(VISIBLE);
        }
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        // Activated state lets state-list drawables in the layout reflect whether the row is
        // checked.
        setActivated(checked);
    }

    public void setData(Object data) {
        this.data = data;
    }

    public Object getData() {
        return data;
    }

    public ViewActionListener getOnCustomClickListener() {
        return onCustomClickListener;
    }

    public void setOnCustomClickListener(ViewActionListener onCustomClickListener) {
        this.onCustomClickListener = onCustomClickListener;
    }

    /**
     * Holds the spinner and placeholder only weakly, so a pending Glide request does not keep the
     * views alive. Each callback checks for a cleared reference before touching a view.
     */
    static class ThumbnailLoadListener implements RequestListener<String, GlideDrawable> {

        WeakReference<View> progressRef;
        WeakReference<View> noImageRef;

        boolean selectable;

        public ThumbnailLoadListener(View loadingProgress, View noImage, boolean selectable) {
            this.progressRef = new WeakReference<>(loadingProgress);
            this.noImageRef = new WeakReference<>(noImage);
            this.selectable = selectable;
        }

        @Override
        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
            // On failure the spinner always hides. The placeholder is shown only if the row was
            // selectable when the load began; otherwise it stays GONE as setThumbnail left it, and
            // neither view is visible.
            if (progressRef.get() != null) {
                progressRef.get().setVisibility(View.GONE);
            }
            if (noImageRef.get() != null && selectable) {
                noImageRef.get().setVisibility(VISIBLE);
            }
            // Returning false lets Glide carry on with its default handling of the failure for the
            // target.
            return false;
        }

        @Override
        public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
            if (progressRef.get() != null) {
                progressRef.get().setVisibility(View.GONE);
            }

            // On success both the spinner and the placeholder are hidden, whatever the selectable
            // flag was. Returning false still lets Glide place the image into the ImageView.
            if (noImageRef.get() != null) {
                noImageRef.get().setVisibility(View.GONE);
            }
            return false;
        }
    }
}
