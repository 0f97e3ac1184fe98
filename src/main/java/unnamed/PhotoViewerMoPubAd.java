/*
 * Adapts a MoPub native ad to the pool's ad interface; its text comes from the static assets, and
 * both impressions and clicks go through the view given at construction.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;

import com.mopub.nativeads.NativeAd;
import com.mopub.nativeads.StaticNativeAd;

/**
 * A MoPub native ad in the reader's ad pool. Impressions and clicks are reported against the
 * viewer's content view.
 */
public class PhotoViewerMoPubAd extends NativeAd2 {
    private final NativeAd ad;
    private final View view;

    public PhotoViewerMoPubAd(Activity activity, NativeAd ad, View view) {
        this.ad = ad;
        this.view = view;
    }

    private StaticNativeAd assets() {
        // Only static ads carry these assets; for any other kind of base ad this is null and every
        // text getter returns null.
        return ad.getBaseNativeAd() instanceof StaticNativeAd ? (StaticNativeAd) ad.getBaseNativeAd() : null;
    }

    @Override
    public String getId() {
        return "mopub-" + System.identityHashCode(ad);
    }

    @Override
    public int getPriority() {
        return 1;
    }

    @Override
    public String getTitle() {
        return assets() == null ? null : assets().getTitle();
    }

    @Override
    public String getBody() {
        return assets() == null ? null : assets().getText();
    }

    @Override
    public String getCallToAction() {
        return assets() == null ? null : assets().getCallToAction();
    }

    @Override
    public void recordImpression() {
        ad.recordImpression(view);
    }

    @Override
    public void onClick(Activity activity, float x, float y, Rect bounds) {
        // The tap position and bounds are not used; the whole view counts as clicked.
        ad.handleClick(view);
    }
}
