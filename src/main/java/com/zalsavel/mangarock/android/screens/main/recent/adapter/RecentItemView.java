/*
 * A clickable list row with a cover image, a title, two subtitles, a loading spinner and a more
 * button. It is inflated from item_recent and bound with ButterKnife while it is being built.
 * Callers fill it through the setters, and setImageUrl starts a Glide load that shows the spinner
 * until ImageLoadListener hides it. Taps on the row and on the more button go to the
 * OnCustomClickListener with the object passed to setData, and are ignored while no listener is
 * set. The cover's width follows the row's height on every size change.
 */
package com.zalsavel.mangarock.android.screens.main.recent.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalsavel.mangarock.android.app.R;

import java.lang.ref.WeakReference;

import unnamed.Logger;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

@Deprecated
public class RecentItemView extends FrameLayout implements View.OnClickListener {
    private static final Logger LOG = Logger.getInstance();

    @Bind(R.id.image) ImageView mImageView;
    @Bind(R.id.title) TextView mTitleTextView;
    @Bind(R.id.subtitle) TextView mSubtitleTextView;
    @Bind(R.id.subtitle2) TextView mSubtitleTextView2;
    @Bind(R.id.btn_more) ImageButton mMoreButton;
    @Bind(R.id.loading) ProgressBar mLoadingView;

    Context context;
    String imageUrl;
    String title;
    String subtitle;
    String subtitle2;
    Object data;
    OnCustomClickListener listener;

    public RecentItemView(Context context) {
        super(context);
        init(context, null, 0);
    }

    public RecentItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public RecentItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    /**
     * Every constructor calls this; attrs and defStyleAttr are accepted but not read here.
     */
    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        this.context = context;
        // With this view passed as root, the layout is attached and the returned view is this
        // frame itself, so the padding below applies to the whole row.
        View layout = inflate(context, R.layout.item_recent, this);
        ButterKnife.bind(this, layout);
        setOnClickListener(this);

        // getDimension returns pixels as a float, and the cast truncates it. Left, top and right
        // get this padding, and the bottom stays 0.
        int padding = (int) this.context.getResources().getDimension(R.dimen.manga_vert_list_item_padding);
        layout.setPadding(padding, padding, padding, 0);

        // The theme's selectableItemBackground becomes the foreground, so pressed feedback draws
        // over the content. The TypedArray is recycled once the drawable has been read.
        TypedArray typedArray = context.obtainStyledAttributes(new int[]{android.R.attr.selectableItemBackground});
        Drawable selectableItemBackground = typedArray.getDrawable(0);
        typedArray.recycle();

        setForeground(selectableItemBackground);
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            // The cover image view is passed on, not the clicked row v.
            listener.onItemClick(mImageView, data);
        }
    }

    @OnClick(R.id.btn_more)
    public void onMoreButtonClick() {
        if (listener != null) {
            listener.onMoreClick(mMoreButton, data);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // This runs on every size change, including the first layout, so the cover always tracks
        // the current row height.
        resizeImage(h);
    }

    private void resizeImage(int height) {
        ViewGroup.LayoutParams params = mImageView.getLayoutParams();
        // Width is height times 0.7569444, truncated: a 200 px row gives a 151 px wide cover.
        params.width = (int) (height * 0.7569444f);
        params.height = height;
        mImageView.setLayoutParams(params);
    }

    private void loadImage() {
        mLoadingView.setVisibility(VISIBLE);

        // The spinner is made visible before the request starts. The listener hides it again on
        // success or failure, while into() puts the result in the image view.
        Glide.with(context).load(imageUrl)
                .centerCrop()
                .listener(new ImageLoadListener(mLoadingView))
                .into(mImageView);
    }

    public void setImageUrl(String url) {
        imageUrl = url;
        loadImage();
    }

    public void setTitle(String title) {
        this.title = title;
        mTitleTextView.setText(title);
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
        mSubtitleTextView.setText(subtitle);
    }

    public void setSubtitle2(String subtitle2) {
        this.subtitle2 = subtitle2;
        mSubtitleTextView2.setText(subtitle2);
    }

    public void setData(Object data) {
        this.data = data;
    }

    public void setOnCustomClickListener(OnCustomClickListener listener) {
        this.listener = listener;
    }

    // Hides the loading view once the image request finishes, successfully or not
    static class ImageLoadListener implements RequestListener<String, GlideDrawable> {
        /**
         * Held weakly so that a pending request does not keep the spinner alive. If the view has
         * been collected, both callbacks do nothing.
         */
        WeakReference<View> viewRef;

        public ImageLoadListener(View loadingView) {
            viewRef = new WeakReference<>(loadingView);
        }

        @Override
        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
            if (viewRef.get() != null) {
                viewRef.get().setVisibility(GONE);
            }
            // Returning false leaves Glide's default handling in place, so the target still
            // receives the image or the error.
            return false;
        }

        @Override
        public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
            if (viewRef.get() != null) {
                viewRef.get().setVisibility(GONE);
            }
            return false;
        }
    }

    /**
     * Both callbacks receive the object last passed to setData, which is null if setData was never
     * called.
     */
    public interface OnCustomClickListener {
        void onItemClick(View view, Object data);

        void onMoreClick(View view, Object data);
    }
}
