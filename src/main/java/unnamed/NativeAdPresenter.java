/*
 * Presents a Facebook native ad. setCallbacks copies its texts, icon and media into the holder and
 * registers the card view with the ad. The attached flag inherited from BaseCardItem is set when
 * the network logs an impression.
 */
package unnamed;

import android.content.Context;

import com.facebook.ads.Ad;
import com.facebook.ads.ImpressionListener;
import com.facebook.ads.NativeAd;

/**
 * Wraps a network native ad. The constructor casts the given Ad to NativeAd, so any other Ad type
 * throws ClassCastException.
 */
public class NativeAdPresenter extends BaseCardItem implements ImpressionListener {

    private NativeAd nativeAd;
    private Context context;

    public NativeAdPresenter(Context context, Ad nativeAd) {
        this.nativeAd = (NativeAd) nativeAd;

        this.nativeAd.setImpressionListener(this);
    }

    @Override
    public void setCallbacks(NativeAdViewHolder holder) {

        holder.showAdChoices(nativeAd);

        holder.setContextText(nativeAd.getContextText());
        holder.setCallToAction(nativeAd.getCallToAction());
        holder.setTitle(nativeAd.getTitle());
        holder.setSubtitle(nativeAd.getSubtitle());
        holder.setBody(nativeAd.getBody());
        holder.bindIconFromAd(nativeAd);
        holder.setNativeAd(nativeAd);
        nativeAd.registerView(holder.itemView);
    }

    @Override
    public void render(Context context) {
        this.context = context;

    }

    @Override
    public void onLoggingImpression(Ad ad) {
        // Marking attached here keeps NativeAdViewHolder.setPresenter from calling attach on later
        // binds of this presenter.
        this.attached = true;
    }
}
