/*
 * Shows up to six thumbnails of mangas related to the current one as a viewer page that is drawn
 * offscreen into a bitmap. The constructor inflates a layout for the current orientation, sizes it
 * to the screen and measures and lays it out by hand, then requests the related mangas. The static
 * forwarders at the end hand a result or an error into the page, and showMangas then starts one
 * background thumbnail load per image. Loads and layout changes go through scheduleInvalidate,
 * which debounces a redraw on the host. captureBitmap draws rootView under the page's lock, and
 * handleClick maps taps back into rootView.
 */
package com.zalsavel.mangarock.android.lib.viewer;

import android.app.ActionBar;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.zalsavel.mangarock.android.app.App;
import com.zalsavel.mangarock.android.app.R;
import com.zalsavel.mangarock.android.lib.model.Manga;
import com.zalsavel.mangarock.android.viewer.youmaylike.YouMayLikeActivity;

import java.util.List;
import java.util.concurrent.ExecutionException;

import unnamed.ApiClient2;
import unnamed.AppUtils;
import unnamed.DefaultPhotoLoader;
import unnamed.ErrorCallback2;
import unnamed.ImageKey;
import unnamed.Logger;
import unnamed.MangaQueueItem;
import unnamed.PhotoDataAdapter;
import unnamed.PhotoListCallback;
import unnamed.PhotoLoader;
import unnamed.ScreenMetrics;
import unnamed.SchedulerTransformers;
import unnamed.TaskPool;
import unnamed.ViewItem;
import com.bumptech.glide.Glide;

public class MDPhotoViewerDiscoveryPage extends ViewItem {
    private static final Logger log = Logger.builder().tag("PhotoViewer").build();
    /**
     * Supplies the viewer activity, which gives the status bar and toolbar heights, the Glide
     * context and navigation, and receives the delayed redraw requests.
     */
    PhotoDataAdapter host;
    private MangaQueueItem dataSource;
    private ViewGroup rootView;
    /**
     * Placeholder sizes that computeSize replaces in the constructor; both are used as EXACTLY
     * measure specs.
     */
    private int width = 200;
    private int height = 300;

    private List<Manga> mangas;
    @Bind(R.id.txt)
    TextView mTxtCount;
    @Bind(R.id.btn)
    View btnViewSimilarMangas;
    @Bind({R.id.img0, R.id.img1, R.id.img2, R.id.img3, R.id.img4, R.id.img5})
    List<ImageView> mImageViews;
    private Bitmap bitmap;

    /**
     * The orientation the current rootView was inflated for; setOrientation compares against it to
     * skip needless re-inflation.
     */
    private int orientation;
    private int columnCount;
    /**
     * Static, so all pages share one queue and one pending redraw. Created without a Looper
     * argument, it is tied to the looper of the thread that initializes this class.
     */
    private static Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1)
                ((PhotoDataAdapter) msg.obj).requestRedraw();
        }
    };

    /**
     * The orientation is read before getImageCount and inflateView because both branch on it. host
     * and dataSource must be assigned first, since inflateView calls host.getViewer() and
     * dataSource.getMangaId().
     */
    public MDPhotoViewerDiscoveryPage(ImageKey key, MangaQueueItem dataSource, PhotoDataAdapter host) {
        super(key, nextVersion());
        this.host = host;
        this.dataSource = dataSource;
        orientation = App.getContext().getResources().getConfiguration().orientation;
        columnCount = getImageCount();
        inflateView();
    }

    /**
     * Orients the screen size to the layout and removes the status bar. Example: a 1080x1920
     * screen with a 60 px status bar gives 1080x1860 in portrait and 1920x1020 in landscape.
     */
    private void computeSize() {
        //compute size
        final int width = ScreenMetrics.screenWidth;
        final int height = ScreenMetrics.screenHeight;
        final int smallE = Math.min(width, height);
        final int bigE = Math.max(width, height);
        int _width;
        int _height;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            _width = bigE;
            _height = smallE;
        } else {
            _width = smallE;
            _height = bigE;
        }
        _height = _height - host.getViewer().getStatusBarHeight();

        this.width = _width;
        this.height = _height;
    }

    /**
     * Does nothing when the orientation is unchanged. Otherwise it inflates and binds a new
     * rootView, which also issues a new related-manga request, and schedules a redraw.
     */
    public void setOrientation(int orientation) {
        if (this.orientation != orientation) {
            this.orientation = orientation;
            columnCount = getImageCount();
            inflateView();
            scheduleInvalidate();
        }
    }

    /**
     * Returns 6 in both orientations, matching the six bound image views.
     */
    private int getImageCount() {
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return 6;
        } else return 6;
    }

    private void inflateView() {
        //inflate view
        if (orientation == Configuration.ORIENTATION_LANDSCAPE)
            rootView = (ViewGroup) LayoutInflater.from(App.getContext()).inflate(R.layout.photoviewer_discovery_page_md_land, null);
        else {
            rootView = (ViewGroup) LayoutInflater.from(App.getContext()).inflate(R.layout.photoviewer_discovery_page_md, null);
        }

        // Must follow inflation, because the bound fields have to point into this rootView and not
        // the previous one.
        ButterKnife.bind(this, rootView);

        computeSize();

        // The view is never attached to a window, so it must be measured and laid out here.
        // Without this, getWidth and getHeight return 0.
        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(width, height);

        // Landscape uses a third of the toolbar height as top padding; portrait uses the full
        // height.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE)
            rootView.setPadding(0, host.getViewer().getToolbarHeight() / 3, 0, 0);
        else
            rootView.setPadding(0, host.getViewer().getToolbarHeight(), 0, 0);
        rootView.setLayoutParams(layoutParams);
        int measureSpecW = View.MeasureSpec.makeMeasureSpec(
                width, View.MeasureSpec.EXACTLY);
        int measureSpecH = View.MeasureSpec.makeMeasureSpec(
                height, View.MeasureSpec.EXACTLY);
        rootView.measure(measureSpecW, measureSpecH);
        rootView.layout(0, 0, rootView.getMeasuredWidth(), rootView.getMeasuredHeight());

        // Each inflation sends its own request. The work runs through the io scheduler
        // transformer, and failures go to ErrorCallback2.
        ApiClient2.getInstance().getLibraryStore().getRelatedMangas(false, dataSource.getMangaId())
                .compose(SchedulerTransformers.ioTransformer())
                .subscribe(PhotoListCallback.create(this), ErrorCallback2.getInstance());
    }

    private void onRelatedMangas(List mangas) {
        log.log("mangas = %s", mangas.size());
        showMangas(mangas);
    }

    private static void logRelatedError(Throwable ignored) {
        log.error(ignored, "Error on get related manga");
    }

    /**
     * Fills images by index and shows the overflow count. Example: 9 mangas load 6 images and set
     * the text to "+3". 4 mangas load 4 images, hide img4 and img5, and hide the text.
     */
    private void showMangas(List<Manga> mangas) {
        this.mangas = mangas;
        final int imageCount;
        if (this.mangas.size() < columnCount)
            imageCount = this.mangas.size();
        else
            imageCount = columnCount;
        for (int i = 0; i < imageCount; i++) {

            Manga m = mangas.get(i);
            log.log("process: %s, %s, %s", i, m.getName(), AppUtils.getThumbnailUrl(m.getSource().getId(), m.getId()));
            loadImage(AppUtils.getThumbnailUrl(m.getSource().getId(), m.getId()), host.getViewer(), mImageViews.get(i));
        }

        // Starts at the list size, so it hides only the image slots with no manga and does nothing
        // when there are six or more.
        for (int i = mangas.size(); i < columnCount; i++) {
            mImageViews.get(i).setVisibility(View.GONE);
        }
        if (this.mangas.size() > imageCount)
            mTxtCount.setText("+" + (mangas.size() - imageCount));
        else
            mTxtCount.setVisibility(View.GONE);
        scheduleInvalidate();
    }

    /**
     * Glide's blocking get runs on the AsyncTask thread, at the image view's current laid-out size
     * from the manual layout. The bitmap is set under the page's monitor, which captureBitmap also
     * holds while drawing. If the load is interrupted or fails, the stack trace is printed and the
     * image stays unchanged.
     */
    public void loadImage(String url, final Context context, final ImageView imageView) {
        new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] params) {
                return doLoad((String[]) params);
            }

            protected Integer doLoad(String... urls) {
                try {
                    Bitmap loaded = (Bitmap) Glide.with(context)
                            .load(url)
                            .asBitmap()
                            .into(imageView.getWidth(), imageView.getHeight()).get();
                    synchronized (MDPhotoViewerDiscoveryPage.this) {
                        imageView.setImageBitmap(loaded);
                        scheduleInvalidate();
                    }
                    return null;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                }

                return null;
            }
        }.execute(new String[]{url});
    }

    /**
     * Debounces the host redraw: any pending message is removed before a new one is posted 1000 ms
     * out. Example: three calls 200 ms apart produce one requestRedraw, 1000 ms after the third.
     */
    private void scheduleInvalidate() {
        invalidateContent();
        if(handler.hasMessages(1))
            handler.removeMessages(1);
        Message msg = new Message();
        msg.what = 1;
        msg.obj = host;
        handler.sendMessageDelayed(msg, 1000);
        // Marks rootView for relayout; captureBitmap measures and lays it out again before drawing
        // in any case.
        rootView.forceLayout();
        log.log("invalidate");
    }

    @Override
    public TaskPool.TaskJob<Bitmap> requestImage(int requestSize, boolean forceCreate) {
        return createBitmapLoader(requestSize);
    }

    /**
     * requestSize is not used; the job is always PhotoLoader.create(this).
     */
    public TaskPool.TaskJob<Bitmap> createBitmapLoader(int requestSize) {
        return PhotoLoader.create(this);
    }

    private Bitmap renderBitmap(final TaskPool.JobContext jc) {
        captureBitmap();
        return bitmap;
    }

    /**
     * The bitmap takes its size from the last measured size, and rootView is then re-measured with
     * the computed width and height. Measure, layout and draw run under the same lock as
     * loadImage's setImageBitmap.
     */
    private void captureBitmap() {
        Bitmap returnedBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(returnedBitmap);
        int measureSpecW = View.MeasureSpec.makeMeasureSpec(
                width, View.MeasureSpec.EXACTLY);

        int measureSpecH = View.MeasureSpec.makeMeasureSpec(
                height, View.MeasureSpec.EXACTLY);
        synchronized (this) {
            rootView.measure(measureSpecW, measureSpecH);
            rootView.layout(0, 0, rootView.getMeasuredWidth(),
                    rootView.getMeasuredHeight());
            rootView.draw(c);
        }
        bitmap = returnedBitmap;
    }

    private static BitmapRegionDecoder decodeRegion(TaskPool.JobContext jc) {
        return null;
    }

    public TaskPool.TaskJob<BitmapRegionDecoder> createRegionLoader() {
        return DefaultPhotoLoader.getInstance();
    }

    @Override
    public TaskPool.TaskJob<BitmapRegionDecoder> requestLargeImage(boolean isLowRes) {
        return createRegionLoader();
    }

    /**
     * Uses the measured size, which is valid here because the view is measured by hand and never
     * attached to a window.
     */
    @Override
    public int getWidth() {
        return rootView.getMeasuredWidth();
    }

    @Override
    public int getHeight() {
        return rootView.getMeasuredHeight();
    }

    /**
     * Starts the similar-manga screen with this manga's id, then finishes the viewer.
     */
    private void openSimilarMangas() {
        host.getViewer().launchActivity(YouMayLikeActivity.class, "manga_id", dataSource.getMangaId());
        host.getViewer().finish();
    }

    /**
     * Adds up getLeft along the parent chain until parent is reached, so v must be a descendant of
     * parent.
     */
    private int getLeftOffset(View v, View parent) {
        if (v.getParent() == parent) {
            return v.getLeft();
        } else {
            return v.getLeft() + getLeftOffset((View) v.getParent(), parent);
        }
    }

    private int getTopOffset(View v, View parent) {
        if (v.getParent() == parent) {
            return v.getTop();
        } else {
            return v.getTop() + getTopOffset((View) v.getParent(), parent);
        }
    }

    /**
     * Bounds of view in parent's coordinates, built from the summed offsets and the view's own
     * size.
     */
    private Rect getBoundsIn(View view, View parent) {
        Rect r = new Rect();

        r.left = getLeftOffset(view, parent);
        r.top = getTopOffset(view, parent);
        r.right = r.left + view.getWidth();
        r.bottom = r.top + view.getHeight();
        return r;
    }

    /**
     * Scales the tap from the on-screen bounds into rootView's size. Example: bounds from x 100 to
     * x 600 and a tap at x 350 give scale 0.5, which is 540 in a 1080-wide rootView. Hidden images
     * are skipped. A hit on any visible image or on the button opens the similar-manga screen;
     * anything else goes to the superclass.
     */
    @Override
    public boolean handleClick(float x, float y, Rect bounds) {
        float scaleX = ((float) (x - bounds.left)) / ((float) (bounds.right - bounds.left));
        float locationX = rootView.getWidth() * scaleX;
        float scaleY = ((float) (y - bounds.top)) / ((float) (bounds.bottom - bounds.top));
        float locationY = rootView.getHeight() * scaleY;

        for (ImageView imageView : mImageViews) {
            if (imageView.getVisibility() == View.GONE)
                continue;

            Rect rect = getBoundsIn(imageView, rootView);
            if (rect.contains((int) locationX, (int) locationY)) {
                openSimilarMangas();
                return true;
            }
        }
        Rect rect = getBoundsIn(btnViewSimilarMangas, rootView);
        if (rect.contains((int) locationX, (int) locationY)) {
            openSimilarMangas();
            return true;
        }
        return super.handleClick(x, y, bounds);
    }

    @Override
    public void onOrientationChanged(int newOrientation) {
        log.log("onOrientationChanged: %s - %s", newOrientation, orientation);
        setOrientation(newOrientation);
    }

    /**
     * Static forwarders that let code outside the class reach the private render, region, result
     * and error methods.
     */
    public static Bitmap renderPage(MDPhotoViewerDiscoveryPage page, TaskPool.JobContext jc) {
        return page.renderBitmap(jc);
    }

    public static BitmapRegionDecoder decodeRegionFor(TaskPool.JobContext jc) {
        return decodeRegion(jc);
    }

    public static void showMangasOn(MDPhotoViewerDiscoveryPage page, List mangas) {
        page.onRelatedMangas(mangas);
    }

    public static void onRelatedError(Throwable ignored) {
        logRelatedError(ignored);
    }
}
