/*
 * Presents a native ad as one more photo in the photo viewer: it inflates an ad layout, fills it
 * from the current ad, draws it off-screen into a bitmap and serves that bitmap as JPEG bytes to
 * image-load jobs. The constructor builds the view and starts a timer. Each tick on the shared
 * static handler calls refreshAd, which swaps in a newer ad from the manager and clears the cached
 * image, then re-arms itself until the manager is destroyed. loadImage renders lazily through
 * generateImage and caches the result, and handleClick maps taps back onto the laid-out view to
 * route them to the ad.
 */
package unnamed;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zalsavel.mangarock.android.app.App;
import com.zalsavel.mangarock.android.app.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import unnamed.TaskPool.JobContext;
import unnamed.TaskPool.TaskJob;

public class PhotoviewerAdPhoto extends ViewItem {
    protected ImageView mainImage;
    protected TextView titleView;
    protected TextView contextView;
    protected TextView bodyView;
    protected TextView actionView;
    protected ImageView iconView;
    protected TextView subtitleView;
    protected ImageView sponsoredImage;
    protected TextView sponsoredTextView;
    protected View sponsoredContainer;
    protected ImageView sponsoredIcon;
    protected TextView sponsoredLabel;
    protected View adContent;
    /**
     * Static, so one handler serves every instance, and pending ticks are told apart by msg.obj.
     * Because it uses the no-argument constructor, it runs on the looper of the thread that first
     * initialises this class.
     */
    private static Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    PhotoviewerAdPhoto photoviewerAdPhoto = (PhotoviewerAdPhoto) msg.obj;
                    photoviewerAdPhoto.refreshAd();
                    photoviewerAdPhoto.scheduleRefresh();
                    break;
                default:
                    break;
            }
        }
    };
    private NativeAd2 nativeAd;
    /**
     * Content key of the ad last drawn into cachedStream. A mismatch with the current ad's key
     * forces a re-render.
     */
    private String cachedAdKey;
    private final String tag = "PhotoviewerAdPhoto";
    private PhotoDataAdapter adPhotos;
    private PhotoViewerNativeAdManager adManager;
    private View adView;
    private Activity activity;
    /**
     * JPEG bytes of the last rendered ad. Null means the next loadImage must render again.
     */
    private ByteArrayInputStream cachedStream;
    private int orientation;
    /**
     * Placeholders only: computeSize overwrites both values in the constructor before any
     * rendering happens.
     */
    private int maxWidth = 200;
    private int maxHeight = 300;
    Logger log = Logger.getInstance();

    public PhotoviewerAdPhoto(Activity activity, ImageKey key, PhotoDataAdapter data, PhotoViewerNativeAdManager adManager) {
        super(key, nextVersionNumber());
        this.activity = activity;
        // adPhotos must be assigned before inflateAdView runs, because computeSize reads the
        // viewer's action bar height through it.
        this.adPhotos = data;
        this.adManager = adManager;
        inflateAdView();
        refreshAd();

        scheduleRefresh();
    }

    public void scheduleRefresh() {
        // Dropping this item's pending tick first keeps at most one refresh queued per instance,
        // whether the call comes from the handler or elsewhere.
        refreshHandler.removeMessages(1, this);

        if (adManager.isDestroyed()) {
            return;
        }

        Message msg = new Message();
        msg.what = 1;
        msg.obj = this;
        // Fallback ads (or no ad yet) are retried more often
        if (nativeAd != null && !(nativeAd instanceof FallbackAd)) {
            refreshHandler.sendMessageDelayed(msg, AdSettings.getViewerNativeAdRefreshRate());
        } else {
            // With no ad, or only a fallback ad, the retry comes four times sooner. For example, a
            // rate of 60000 ms gives 15000 ms by integer division.
            refreshHandler.sendMessageDelayed(msg, AdSettings.getViewerNativeAdRefreshRate() / 4);
        }

        log.debugWithTag(tag, "scheduleRefreshAd");
    }

    private void refreshAd() {
        if (adManager.isDestroyed()) return;
        if (nativeAd != null)
            log.debugWithTag(tag, "refreshAd " + nativeAd + " " + nativeAd.isExpired());
        // A live real ad is kept until it expires; only a missing, fallback or expired ad is
        // replaced.
        if (nativeAd == null || nativeAd instanceof FallbackAd || nativeAd.isExpired()) {
            NativeAd2 current = adManager.getAd();
            // Swaps only when the manager returns an ad whose id differs from the current one, so
            // getting the same ad back does not trigger a re-render.
            if (current != null && (nativeAd == null || !(current.getAdId().equals(nativeAd.getAdId())))) {
                nativeAd = current;
                reloadAd();
            }
            log.debugWithTag(tag, "refreshAd nativead done");
        }
    }

    private void reloadAd() {
        // Clearing the cache makes the next loadImage call generateImage again for the new ad or
        // layout.
        cachedStream = null;
        updateVersion();
        // Only the item at offset 0 asks the adapter for a redraw.
        if (isCurrent()) {
            adPhotos.requestRedraw();
        }
    }

    private void computeSize() {
        int width = ScreenMetrics.screenWidth;
        int height = ScreenMetrics.screenHeight;
        int smaller = Math.min(width, height);
        int greater = Math.max(width, height);

        // Landscape puts the longer screen side across. For example, a 1080x1920 screen in
        // portrait gives 1080 wide and 1920 minus the action bar height tall.
        if (App.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            maxWidth = greater;
            maxHeight = smaller;
        } else {
            maxWidth = smaller;
            maxHeight = greater;
        }
        maxHeight -= adPhotos.getViewer().getActionBarHeight();
    }

    private void inflateAdView() {
        computeSize();
        // Stored so setOrientation can tell whether the layout must be rebuilt.
        orientation = App.getContext().getResources().getConfiguration().orientation;
        boolean landscape = orientation == Configuration.ORIENTATION_LANDSCAPE;

        adView = LayoutInflater.from(activity).inflate(landscape ? R.layout.photoviewer_native_ad_landscape : R.layout.photoviewer_native_ad_portrait, null, false);
        adContent = ButterKnife.findById(adView, R.id.ad_content);
        mainImage = ButterKnife.findById(adView, R.id.main_image);
        iconView = ButterKnife.findById(adView, android.support.design.R.id.icon);
        titleView = ButterKnife.findById(adView, android.support.design.R.id.title);
        subtitleView = ButterKnife.findById(adView, R.id.subtitle);
        contextView = ButterKnife.findById(adView, R.id.context);
        sponsoredTextView = ButterKnife.findById(adView, R.id.sponsored_text);
        sponsoredImage = ButterKnife.findById(adView, R.id.sponsored_image);
        bodyView = ButterKnife.findById(adView, R.id.txt_body);
        actionView = ButterKnife.findById(adView, R.id.action);
        sponsoredContainer = ButterKnife.findById(adView, R.id.sponsored_container);
        sponsoredIcon = ButterKnife.findById(adView, R.id.sponsored_icon);
        sponsoredLabel = ButterKnife.findById(adView, R.id.sponsored_text);
    }

    private ByteArrayInputStream generateImage() {
        ByteArrayInputStream result;

        log.verbose(tag, "generateImage ad image ");
        // Asks the manager directly when no refresh has supplied an ad yet. If there is still
        // none, there is nothing to draw and the caller gets null.
        if (nativeAd == null) {
            nativeAd = adManager.getAd();
        }
        if (nativeAd == null) {
            return null;
        }

        // Re-renders when nothing is cached or the ad's content key has changed since the last
        // render; otherwise the cached stream is returned as is.
        if (nativeAd == null || cachedStream == null || !nativeAd.getContentKey().equals(cachedAdKey)) {
            // The bitmap is sized by getWidth and getHeight, which return maxWidth and maxHeight,
            // matching the exact measure specs below so the whole layout fits.
            Bitmap buffer = Bitmap.createBitmap(getWidth(),
                    getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(buffer);

            // Each optional part below is hidden when the ad lacks it, so the layout closes the
            // gap instead of showing an empty slot.
            Bitmap main = nativeAd.getMainImage();
            if (main != null) {
                mainImage.setVisibility(View.VISIBLE);
                mainImage.setImageBitmap(main);
            } else {
                mainImage.setVisibility(View.GONE);
            }

            Bitmap icon = nativeAd.getIconImage();
            if (icon != null) {
                iconView.setVisibility(View.VISIBLE);
                iconView.setImageBitmap(icon);
            } else {
                iconView.setVisibility(View.GONE);
            }

            titleView.setText(nativeAd.getTitle());


            if (nativeAd.getSubtitle() != null) {
                subtitleView.setVisibility(View.VISIBLE);
                subtitleView.setText(nativeAd.getSubtitle());
            } else {
                subtitleView.setVisibility(View.GONE);
            }

            if (nativeAd.getCallToAction() != null) {
                actionView.setVisibility(View.VISIBLE);
                actionView.setText(nativeAd.getCallToAction());
            } else {
                actionView.setVisibility(View.GONE);
            }

            final String context = nativeAd.getSocialContext();
            if (TextUtils.isEmpty(context)) {
                contextView.setVisibility(View.GONE);
            } else {
                contextView.setVisibility(View.VISIBLE);
                contextView.setText(context);
            }

            final String body = nativeAd.getBody();
            if (TextUtils.isEmpty(body)) {
                bodyView.setVisibility(View.GONE);
            } else {
                bodyView.setVisibility(View.VISIBLE);
                bodyView.setText(body);
            }

            final Bitmap adIcon = nativeAd.getSponsoredIcon();
            if (adIcon != null) {
                sponsoredIcon.setVisibility(View.VISIBLE);
                sponsoredIcon.setImageBitmap(adIcon);
            } else {
                sponsoredIcon.setVisibility(View.GONE);
            }

            final String label = nativeAd.getSponsoredText();
            if (TextUtils.isEmpty(label)) {
                sponsoredLabel.setVisibility(View.GONE);
            } else {
                sponsoredLabel.setVisibility(View.VISIBLE);
                sponsoredLabel.setText(label);
            }

            // The sponsored container is hidden only when both its icon and its label are absent.
            if (adIcon == null && TextUtils.isEmpty(label)) {
                sponsoredContainer.setVisibility(View.GONE);
            } else {
                sponsoredContainer.setVisibility(View.VISIBLE);
            }

            // Render the ad layout off-screen into a bitmap
            adView.measure(View.MeasureSpec.makeMeasureSpec(maxWidth, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(maxHeight, View.MeasureSpec.EXACTLY));
            adView.layout(0, 0, adView.getMeasuredWidth(), adView.getMeasuredHeight());
            adView.draw(canvas);
            nativeAd.registerView(adView);

            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Only the compressed bytes are kept, so the full ARGB bitmap is recycled right after
            // compressing.
            buffer.compress(Bitmap.CompressFormat.JPEG, 60, out);
            buffer.recycle();
            // Recording the key here lets later calls skip rendering while the ad content stays
            // the same.
            cachedAdKey = nativeAd.getContentKey();
            result = new ByteArrayInputStream(out.toByteArray());
        } else {
            result = cachedStream;
        }

        return result;
    }

    public TaskJob<Bitmap> loadImage(final int type) {
        return new TaskJob<Bitmap>() {
            @Override
            public Bitmap run(JobContext jc) {
                // Locking on the item serialises jobs, so two of them cannot both render or race
                // on cachedStream and cachedAdKey.
                synchronized (PhotoviewerAdPhoto.this) {
                    ByteArrayInputStream stream = cachedStream;
                    if (stream == null) {
                        stream = generateImage();
                        cachedStream = stream;
                    }
                    if (stream == null) {
                        return null;
                    }

                    log.debugWithTag(tag, "requestImage " + (stream == null) + " " + stream.available());
                    // Rewinds the shared stream to its mark, which is position 0 unless something
                    // marked it. This lets every job decode the full JPEG even after an earlier
                    // decode consumed it.
                    stream.reset();
                    // An impression is recorded on each load, but only while this item is the one
                    // at offset 0.
                    if (isCurrent()) {
                        logImpression();
                    }

                    return BitmapFactory.decodeStream(stream);
                }
            }
        };
    }

    @Override
    public TaskJob<Bitmap> requestImage(int type, boolean b) {
        return loadImage(type);
    }

    public TaskJob<BitmapRegionDecoder> loadRegionDecoder() {
        return new TaskJob<BitmapRegionDecoder>() {
            @Override
            public BitmapRegionDecoder run(JobContext jc) {
                return null;
            }
        };
    }

    @Override
    public TaskJob<BitmapRegionDecoder> requestLargeImage(boolean b) {
        return loadRegionDecoder();
    }

    @Override
    public int getWidth() {
        return maxWidth;
    }

    @Override
    public int getHeight() {
        return maxHeight;
    }

    /**
     * Adds each view's left edge while climbing the parent chain until it reaches a direct child
     * of root, giving the x position in root's coordinates. view must be a descendant of root.
     */
    private int leftOffset(View view, View root) {
        if (view.getParent() == root) {
            return view.getLeft();
        } else {
            return view.getLeft() + leftOffset((View) view.getParent(), root);
        }
    }

    /**
     * Same climb as leftOffset, but summing top edges to get the y position.
     */
    private int topOffset(View view, View root) {
        if (view.getParent() == root) {
            return view.getTop();
        } else {
            return view.getTop() + topOffset((View) view.getParent(), root);
        }
    }

    /**
     * Builds the view's rectangle in root's coordinates, as used by handleClick's hit tests.
     */
    private Rect boundsOf(View view, View root) {
        Rect bounds = new Rect();
        bounds.left = leftOffset(view, root);
        bounds.top = topOffset(view, root);
        bounds.right = bounds.left + view.getWidth();
        bounds.bottom = bounds.top + view.getHeight();
        return bounds;
    }

    @Override
    public boolean handleClick(float x, float y, Rect bounds) {
        // Map the touch point into the ad view's coordinate space
        float viewX = (x - bounds.left) / (bounds.right - bounds.left) * adView.getWidth();
        float viewY = (y - bounds.top) / (bounds.bottom - bounds.top) * adView.getHeight();

        if (nativeAd != null) {
            // The sponsored area is tested first, so a tap inside it goes to onSponsoredClick even
            // where it overlaps adContent.
            if (sponsoredContainer != null && sponsoredContainer.getVisibility() == View.VISIBLE &&
                    boundsOf(sponsoredContainer, adView).contains((int) viewX, (int) viewY)) {
                nativeAd.onSponsoredClick(activity);
            } else if (adContent != null && boundsOf(adContent, adView).contains((int) viewX, (int) viewY)) {
                // onClick receives the original screen point and bounds, not the mapped ones.
                nativeAd.onClick(activity, x, y, bounds);
            }
        }
        // Returns true whether or not any ad area was hit, including when there is no ad.
        return true;
    }

    @Override
    public int getMediaType() {
        return -1;
    }

    public boolean isCurrent() {
        // Identity check: this item is current only when the adapter's item at offset 0 is this
        // very object.
        return adPhotos.getItemAtOffset(0) == this;
    }

    @Override
    public void logImpression() {
        if (nativeAd != null) {
            nativeAd.recordImpression();
        }
    }

    @Override
    public void onOrientationChanged(int orientation) {
        super.onOrientationChanged(orientation);

        setOrientation(orientation);
    }

    public void setOrientation(int orientation) {
        // Re-inflates and drops the cached image only on an actual change, so repeated calls with
        // the same orientation do nothing. inflateAdView also recomputes maxWidth and maxHeight
        // for the new orientation.
        if (this.orientation != orientation) {
            this.orientation = orientation;
            inflateAdView();
            reloadAd();
        }
    }
}
