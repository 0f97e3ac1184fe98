/*
 * Presents a MoPub static native ad. The constructor listens for the ad's events and preloads both
 * images. setCallbacks fills a holder and wires clicks, and attach reports an impression for the
 * bound view. Only the view from the latest setCallbacks is kept, so attach records nothing until
 * a holder has been bound.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.mopub.nativeads.NativeAd;
import com.mopub.nativeads.NativeRendererHelper;
import com.mopub.nativeads.StaticNativeAd;
import com.bumptech.glide.Glide;

public class MoPubAdPresenter extends BaseCardItem implements NativeAd.MoPubNativeEventListener {

    private boolean impressionRecorded = false;

    private NativeAd nativeAd;
    private StaticNativeAd staticAd;


    private View adView;
    private Context context;

    public MoPubAdPresenter(Context context, NativeAd nativeAd) {

        this.nativeAd = nativeAd;

        this.nativeAd.setMoPubNativeEventListener(this);
        this.context = context;
        // The base ad must be a StaticNativeAd; any other format fails this cast.
        staticAd = (StaticNativeAd) this.nativeAd.getBaseNativeAd();

        // Preload the ad images at their original size
        if (context instanceof Activity && !((Activity) context).isDestroyed() && !((Activity) context).isFinishing()) {
            Glide.with(context).load(staticAd.getIconImageUrl()).asBitmap().preload(Integer.MIN_VALUE, Integer.MIN_VALUE);
            Glide.with(context).load(staticAd.getMainImageUrl()).asBitmap().preload(Integer.MIN_VALUE, Integer.MIN_VALUE);
        }

    }

    @Override
    public void render(Context context) {
        this.nativeAd.setContext(context);
    }

    @Override
    public void setCallbacks(final NativeAdViewHolder holder) {

        adView = holder.itemView;
        // The CTA button goes to the click destination through MoPub's helper; the whole card also
        // forwards clicks to nativeAd below.
        NativeRendererHelper.addCtaButton(holder.getCallToActionView(), holder.itemView, staticAd.getClickDestinationUrl());
        holder.showPrivacyIcon(staticAd);

        holder.setTitle(staticAd.getTitle());
        // Static ads carry no context line, so null hides that view.
        holder.setContextText(null);

        holder.loadMainImage(staticAd.getMainImageUrl());
        holder.loadIconImage(staticAd.getIconImageUrl());

        holder.setCallToAction(staticAd.getCallToAction());
        holder.setBody(staticAd.getText());


        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nativeAd.handleClick(holder.itemView);

            }
        });
    }

    @Override
    public void attach() {
        super.attach();

        // adView is set only in setCallbacks, so attaching before the first bind records no
        // impression.
        if (nativeAd != null && adView != null) {
            nativeAd.recordImpression(adView);
        }
    }

    @Override
    public void onImpression(View view) {
        impressionRecorded = true;
    }

    @Override
    public void onClick(View view) {
        // Uses the context given at construction; render changes only the ad's context, not this
        // field.
        if (staticAd != null) {
            if (context != null) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(staticAd.getClickDestinationUrl()));
                context.startActivity(intent);
            }
        }
    }
}
