/*
 * Manages one MoPub interstitial for a PhotoViewer. The constructor decides once whether ads run
 * at all and, if they do, starts the first load. A failed load or a dismissed ad queues a reload
 * ten seconds later through a Handler shared by all instances. Callers check isReady and then call
 * show with an action that runs once the user dismisses the ad. destroy tears down the ad and
 * drops any reload queued for this instance.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;
import com.zalsavel.mangarock.android.viewer.app.PhotoViewer;

import java.util.Random;

public class PhotoViewerInterstitialHandler implements MoPubInterstitial.InterstitialAdListener {
    private PhotoViewer viewer;
    private MoPubInterstitial interstitial;
    private static final Random random = new Random();
    private Runnable pendingAction;

    Logger logger = Logger.getInstance();

    /**
     * A message with what 1 carries its owning handler instance in obj. One static Handler serves
     * every instance, so messages are matched on that object to add or remove them per instance.
     */
    private static Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    PhotoViewerInterstitialHandler phih = (PhotoViewerInterstitialHandler) msg.obj;
                    phih.interstitial.load();
                    break;
            }
        }
    };

    /**
     * Returns early, leaving interstitial null, for the premium version, when interstitial ads are
     * disabled, or when the random draw fails. In those cases isReady always returns false and
     * show never displays anything.
     */
    public PhotoViewerInterstitialHandler(PhotoViewer viewer) {
        if (AppSettings.isPremiumVersion()) {
            return;
        }

        if (!AdSettings.isInterAdEnabled()) {
            return;
        }

        // nextFloat is uniform in [0, 1). A show rate of 0.3 lets about 30% of constructions
        // through, a rate of 0 lets none through, and a rate of 1 lets all through.
        if (!(random.nextFloat() < AdSettings.getInterAdShowRate())) {
            logger.debugWithTag("PhotoViewerInterestialHandler", "PhotoViewerInterestialHandler roulette failed");
            return;
        }

        this.viewer = viewer;
        interstitial = new MoPubInterstitial(this.viewer, "YOUR_INTERSTITIAL_AD_UNIT_ID");
        interstitial.setInterstitialAdListener(this);
        interstitial.load();
    }

    /**
     * Removing only the messages whose obj is this instance leaves other instances' queued reloads
     * on the shared handler.
     */
    public void destroy() {
        if (interstitial != null) {
            interstitial.destroy();
        }
        handler.removeMessages(1, this);
    }

    /**
     * Clearing this instance's queued message first keeps at most one pending reload per instance;
     * the load then runs 10000 ms later.
     */
    private void scheduleReload() {
        handler.removeMessages(1, this);
        handler.sendMessageDelayed(Message.obtain(handler, 1, this), 10000);
    }

    @Override
    public void onInterstitialLoaded(MoPubInterstitial moPubInterstitial) {

    }

    @Override
    public void onInterstitialFailed(MoPubInterstitial moPubInterstitial, MoPubErrorCode moPubErrorCode) {
        scheduleReload();
    }

    @Override
    public void onInterstitialShown(MoPubInterstitial moPubInterstitial) {

    }

    @Override
    public void onInterstitialClicked(MoPubInterstitial moPubInterstitial) {

    }

    /**
     * The reload is queued before the pending action runs. The action is cleared after it runs, so
     * a later dismissal does not repeat it.
     */
    @Override
    public void onInterstitialDismissed(MoPubInterstitial moPubInterstitial) {
        scheduleReload();

        if (pendingAction != null) {
            pendingAction.run();
            pendingAction = null;
        }
    }

    /**
     * Returns false when no interstitial exists or when NetworkChecker.getNetworkStatus(true,
     * true) returns 2; otherwise it returns whatever the interstitial reports.
     */
    public boolean isReady() {
        if (interstitial == null) {
            return false;
        }
        if (NetworkChecker.getNetworkStatus(true, true) == 2) {
            return false;
        }
        if (interstitial.isReady()) {
            logger.debugWithTag("PhotoViewerInterestialHandler", "Adsconfig getPhotoViewerInterestialShowRate=" + AdSettings.getInterAdShowRate());
            return true;
        }
        return false;
    }

    /**
     * The action is stored even when no interstitial exists, and it runs only from
     * onInterstitialDismissed.
     */
    public void show(Runnable action) {
        this.pendingAction = action;
        if (interstitial != null) {
            interstitial.show();
        }
    }
}
