/*
 * Base holder for an ad card. Subclasses bind whichever views their layout has, and every setter
 * here skips null views, so one presenter can fill any layout. setPresenter resets the optional
 * parts with hideAll, lets the presenter reveal what it uses through these setters, and attaches
 * the presenter once. canRebind limits how often a network ad may be replaced, and images load
 * through Glide.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.ads.AdChoicesView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.mopub.nativeads.NativeRendererHelper;
import com.mopub.nativeads.StaticNativeAd;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

public abstract class NativeAdViewHolder extends RecyclerView.ViewHolder {

    /**
     * Assigned only in bindViews; any left null are ignored by the setters.
     */
    protected TextView titleText, subtitleText, contextText, sponsoredText, bodyText, actionButton;
    protected ImageView mainImage, iconImage, privacyIcon;
    protected FrameLayout adChoicesContainer, mopubImageContainer, leftContainer;

    protected AdChoicesView adChoicesView;
    protected MediaView mediaView;

    /**
     * Targets of the latest image loads, overwritten on each load.
     */
    protected Target mainImageRequest;
    protected Target iconImageRequest;

    protected BaseCardItem presenter;
    /**
     * Time of the last setPresenter call, read by canRebind.
     */
    private long presentedAtMillis = 0L;

    public NativeAdViewHolder(View itemView) {
        super(itemView);
        // bindViews runs from this constructor, before any subclass constructor body, so it must
        // not rely on subclass field initialisers.
        bindViews(itemView);
    }

    protected abstract void bindViews(View itemView);

    public boolean canRebind() {
        // Example: a network ad set at 10,000 ms may be replaced only after 14,000 ms; empty
        // holders and house ads can be rebound at any time.
        return presenter == null || presenter instanceof HouseAdPresenter || System.currentTimeMillis() > presentedAtMillis + 4 * 1000;
    }

    public void setPresenter(BaseCardItem presenter) {
        // A null presenter is ignored, so the previous ad keeps showing.
        if (presenter != null) {
            this.presentedAtMillis = System.currentTimeMillis();
            this.presenter = presenter;
            // hideAll must run before setCallbacks, so parts used by the previous ad stay hidden
            // unless the new presenter shows them.
            this.hideAll();
            this.presenter.setCallbacks(this);

            // Attach runs once per presenter, even when it is set again on rebind or on another
            // holder.
            if (!this.presenter.isAttached()) {
                this.presenter.attach();
            }
        }
    }

    public void onRecycle() {

    }

    public void loadMainImage(String url) {
        if (mainImage != null) {
            mainImageRequest = Glide.with(this.itemView.getContext()).load(url)
                    .into(mainImage);
            // Made visible at once, before the load completes.
            mainImage.setVisibility(View.VISIBLE);
        }
    }

    public void loadIconImage(String url) {
        if (iconImage != null) {

            // An empty or null URL hides the icon instead of starting a load.
            if (TextUtils.isEmpty(url)) {
                iconImage.setVisibility(View.GONE);
            } else {
                iconImage.setVisibility(View.VISIBLE);
                iconImageRequest = Glide.with(this.itemView.getContext()).load(url)
                        .listener(new RequestListener<String, GlideDrawable>() {
                            @Override
                            public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                return false;
                            }
                        })
                        .into(iconImage);
            }
        }
    }

    public void showPrivacyIcon(StaticNativeAd staticAd) {
        if (privacyIcon != null) {
            // The MoPub container is shown only when this layout has a privacy icon view.
            NativeRendererHelper.addPrivacyInformationIcon(privacyIcon, staticAd.getPrivacyInformationIconImageUrl(), staticAd.getPrivacyInformationIconClickThroughUrl());
            if (mopubImageContainer != null) {
                mopubImageContainer.setVisibility(View.VISIBLE);
            }
        }
    }

    public void setNativeAd(NativeAd nativeAd) {
        if (mediaView != null) {
            mediaView.setNativeAd(nativeAd);
            mediaView.setVisibility(View.VISIBLE);
        }
    }

    public void bindIconFromAd(NativeAd nativeAd) {
        if (iconImage != null) {
            // Clears any pending load on the icon before starting one for this ad.
            Glide.clear(iconImage);
            loadIconImage(nativeAd.getIcon().getUrl());
        }
    }

    public void setTitle(String name) {
        if (titleText != null) {
            titleText.setText(name);
        }
    }

    public void setSubtitle(String socialCount) {
        if (subtitleText != null) {
            // Empty text hides the line; otherwise text and visibility are both set, since hideAll
            // leaves it gone.
            if (TextUtils.isEmpty(socialCount)) {
                subtitleText.setVisibility(View.GONE);

            } else {
                subtitleText.setText(socialCount);
                subtitleText.setVisibility(View.VISIBLE);
            }

        }
    }

    public void setContextText(String socialContext) {
        if (contextText != null) {
            // hideAll does not touch this view, so both the hidden and the visible state are set
            // here.
            if (TextUtils.isEmpty(socialContext)) {

                contextText.setVisibility(View.GONE);
            } else {
                contextText.setVisibility(View.VISIBLE);
                contextText.setText(socialContext);
            }
        }
    }

    public void setSponsoredTextRes(int sponsoredTextRes) {
        if (sponsoredText != null) {
            sponsoredText.setText(sponsoredTextRes);
        }
    }

    public void setBody(String bodyLink) {
        if (bodyText != null) {
            if (TextUtils.isEmpty(bodyLink)) {
                bodyText.setVisibility(View.GONE);
            } else {
                bodyText.setText(bodyLink);
                bodyText.setVisibility(View.VISIBLE);
            }
        }
    }

    public void setCallToAction(String callToAction) {
        if (actionButton != null) {
            // Sets the text only; the button's visibility is never changed here.
            actionButton.setText(callToAction);
        }
    }

    public TextView getCallToActionView() {
        return actionButton;
    }


    /**
     * Covers parts only some presenters show; title, context, body and icon are left alone, so
     * each presenter sets those itself.
     */
    public void hideAll() {
        if (mainImage != null) {
            mainImage.setVisibility(View.GONE);
        }
        if (mediaView != null) {
            mediaView.setVisibility(View.GONE);
        }

        if (privacyIcon != null) {
            privacyIcon.setVisibility(View.GONE);
        }

        if (sponsoredText != null) {
            sponsoredText.setVisibility(View.GONE);
        }
        if (subtitleText != null) {
            subtitleText.setVisibility(View.GONE);
        }
        if (adChoicesContainer != null) {
            adChoicesContainer.setVisibility(View.GONE);
        }
        if (mopubImageContainer != null) {
            mopubImageContainer.setVisibility(View.GONE);
        }
        if (leftContainer != null) {
            leftContainer.setVisibility(View.GONE);
        }
    }

    public void showSponsoredLabel() {
        if (leftContainer != null) {
            leftContainer.setVisibility(View.VISIBLE);
        }
        if (sponsoredText != null) {
            sponsoredText.setVisibility(View.VISIBLE);
        }
    }

    public void showAdChoices(NativeAd nativeAd) {

        // The choices view goes at index 0, so it sits before the container's other children.
        if (adChoicesContainer != null) {
            adChoicesContainer.setVisibility(View.VISIBLE);
        }
        if (adChoicesContainer != null) {

            // The AdChoicesView is created for the first ad; later calls replace it with one for
            // the current ad.
            if (adChoicesView == null) {
                adChoicesView = new AdChoicesView(itemView.getContext(), nativeAd, true);
                adChoicesContainer.addView(adChoicesView, 0);
                adChoicesView.setVisibility(View.VISIBLE);
            } else {
                // The old view is removed first, so the container never holds two choices views.
                adChoicesContainer.removeView(adChoicesView);
                adChoicesView = new AdChoicesView(itemView.getContext(), nativeAd, true);
                adChoicesContainer.addView(adChoicesView, 0);
                adChoicesView.setVisibility(View.VISIBLE);
            }
        }
    }
}
