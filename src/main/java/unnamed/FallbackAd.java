package unnamed;

import android.app.Activity;
import android.graphics.Rect;

/**
 * The ad page's content while the pool holds no network ad: a house banner, whose link a tap opens.
 * It is replaced as soon as a network ad arrives.
 */
public class FallbackAd extends NativeAd2 {
    private final PhotoViewerLocalBannerAd.BannerEntry banner;

    public FallbackAd(Activity activity) {
        banner = PhotoViewerLocalBannerAd.pickRandomBanner();
    }

    @Override
    public String getId() {
        return "fallback";
    }

    @Override
    public boolean isReplaceable() {
        return true;
    }

    @Override
    public String getTitle() {
        return banner == null ? "" : banner.getName();
    }

    @Override
    public String getBody() {
        return null;
    }

    @Override
    public String getCallToAction() {
        return null;
    }

    @Override
    public void onClick(Activity activity, float x, float y, Rect bounds) {
        if (banner != null) {
            banner.openLink(activity);
        }
    }
}
