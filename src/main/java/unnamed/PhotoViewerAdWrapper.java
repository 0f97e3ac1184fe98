/*
 * Adapts an Audience Network native ad to the pool's ad interface, passing its text assets through
 * and replaying clicks on the view it was registered with.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;

import com.facebook.ads.NativeAd;

/**
 * An Audience Network native ad in the reader's ad pool.
 */
public class PhotoViewerAdWrapper extends NativeAd2 {
    private final NativeAd ad;
    private View registeredView;

    public PhotoViewerAdWrapper(NativeAd ad) {
        this.ad = ad;
    }

    @Override
    public String getId() {
        // Built from the wrapped ad's identity hash, so two wrappers around the same ad object
        // give the same id.
        return "fb-" + System.identityHashCode(ad);
    }

    @Override
    public int getPriority() {
        return 2;
    }

    @Override
    public String getTitle() {
        return ad.getTitle();
    }

    @Override
    public String getSubtitle() {
        return ad.getSubtitle();
    }

    @Override
    public String getBody() {
        return ad.getBody();
    }

    @Override
    public String getCallToAction() {
        return ad.getCallToAction();
    }

    @Override
    public String getSocialContext() {
        return ad.getContextText();
    }

    @Override
    public void registerView(View view) {
        registeredView = view;
        ad.registerView(view);
    }

    @Override
    public void onClick(Activity activity, float x, float y, Rect bounds) {
        // Until registerView has run there is no view, so the click does nothing; the tap position
        // and bounds are not used.
        if (registeredView != null) {
            registeredView.performClick();
        }
    }
}
