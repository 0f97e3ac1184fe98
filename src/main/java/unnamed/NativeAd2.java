package unnamed;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.View;

/**
 * A native ad in the reader's ad pool (PhotoViewerNativeAdManager), drawn as an ad page by
 * PhotoviewerAdPhoto. Subclasses wrap one network's ad.
 */
public abstract class NativeAd2 {
    /** An ad older than this is replaced on the next refresh. */
    private static final long EXPIRY_MS = 60 * 60 * 1000L;

    private final long loadedAt = System.currentTimeMillis();

    /** The viewer the ad is shown in; null detaches it. */
    public void attach(Activity activity) {
    }

    public abstract String getId();

    public String getAdId() {
        return getId();
    }

    /** Changes whenever what the ad page shows changes. */
    public String getContentKey() {
        return getId() + "|" + getTitle() + "|" + getBody() + "|" + getCallToAction();
    }

    /** A replaceable ad gives way to any newly loaded one. */
    public boolean isReplaceable() {
        return false;
    }

    public int getPriority() {
        return 0;
    }

    public boolean isExpired() {
        return System.currentTimeMillis() - loadedAt > EXPIRY_MS;
    }

    public void release() {
        attach(null);
    }

    public abstract String getTitle();

    public String getSubtitle() {
        return null;
    }

    public abstract String getBody();

    public abstract String getCallToAction();

    public String getSocialContext() {
        return null;
    }

    public String getSponsoredText() {
        return null;
    }

    public Bitmap getMainImage() {
        return null;
    }

    public Bitmap getIconImage() {
        return null;
    }

    public Bitmap getSponsoredIcon() {
        return null;
    }

    public void registerView(View view) {
    }

    public void recordImpression() {
    }

    public void onClick(Activity activity, float x, float y, Rect bounds) {
    }

    public void onSponsoredClick(Activity activity) {
    }
}
