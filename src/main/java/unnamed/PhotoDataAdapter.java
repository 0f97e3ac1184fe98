package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapRegionDecoder;
import android.os.Handler;
import android.os.Message;

import com.zalsavel.mangarock.android.viewer.app.PhotoViewer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * The read/write lock guards the items list for itemAt and bulk changes; loader results and
 * resolve callbacks are applied as messages on the handler built in initHandler.
 */
public class PhotoDataAdapter implements PhotoViewer.PhotoViewerControls {

    // Decoding is skipped for items whose timestamp is at most this far ahead
    private static final long SKIP_DECODE_THRESHOLD_MS = 10000L;
    /**
     *  contains the index for an image
     */
    private Map<String, Integer> indexByKey = new HashMap<>();

    private PhotoViewer viewer;
    private AppComponents config;


    private static final Random random = new Random();
    private Logger logger = Logger.getInstance();

    public interface AdapterListener extends ViewerUiListener {
        // Called when new image requests are made
        void onImageRequestsUpdated();

        void onPageChanged(int visibleIndex, ImageKey key);

        void onTileLoaded();
    }

    /**
     * Order is priority: updateImageRequests tries these in sequence and starts only the first
     * load that is needed, so every screen nail out to six items away comes before the current
     * item's full image, and full images are limited to the current item and its two neighbours.
     * startLoad skips offsets outside the seven-item range, so ±4 to ±6 only matter near either
     * end of the list, where the range shifts to one side.
     */
    private static PreloadOffset []preloadOffsets = new PreloadOffset[]{
            // screen nails
            new PreloadOffset(0, 1),
            new PreloadOffset(1, 1), new PreloadOffset(-1, 1),
            new PreloadOffset(2, 1), new PreloadOffset(-2, 1),
            new PreloadOffset(3, 1), new PreloadOffset(-3, 1),
            new PreloadOffset(4, 1), new PreloadOffset(-4, 1),
            new PreloadOffset(5, 1), new PreloadOffset(-5, 1),
            new PreloadOffset(6, 1), new PreloadOffset(-6, 1),
            // full image
            new PreloadOffset(0, 2),
            new PreloadOffset(1, 2), new PreloadOffset(-1, 2),
    };

    static class PreloadOffset {
        int offset;
        // 1: for screen nail
        // 2: for full image
        int level;

        public PreloadOffset(int offset, int level) {
            this.offset = offset;
            this.level = level;
        }
    }

    // Number of items on each side of the current one in the window
    private static final int SCREEN_NAIL_MAX = 3;
    /**
     * Seven slots: the current item plus three on each side; this sizes itemIds, windowKeys and
     * the load range.
     */
    private static final int WINDOW_SIZE = 2 * SCREEN_NAIL_MAX + 1;
    private static final int DATA_CACHE_SIZE = 256;

    /**
     * Values for PreloadOffset.level and for startLoad's which argument.
     */
    private static final int BIT_SCREEN_NAIL = 1;
    private static final int BIT_FULL_IMAGE = 2;

    /**
     * Handler message codes; code 3, which has no constant, carries a Runnable from
     * ScreenNailLoader or FullImageLoader.
     */
    private static final int MSG_LOAD_START = 1;
    private static final int MSG_LOAD_FINISH = 2;
    private static final int MSG_UPDATE_IMAGE_REQUESTS = 4;
    private static final int MSG_ON_RERSOLVE_FINISH = 5;
    private static final int MSG_ON_RERSOLVE_FAILED = 6;

    private final TaskPool taskPool;
    private Handler handler;
    private AdapterListener listener;
    private final ViewRenderer renderer;
    /**
     * When true, loadItems inserts ad pages between the photos.
     */
    private boolean insertAds;
    private boolean fullImageEnabled;

    private final TileTexture tileTexture = new TileTexture();

    /**
     * rebuildIndex sets this pair to cover the whole list, 0 to size; getLoadedItem,
     * getItemInWindow and getItemAtOffset return null outside it.
     */
    private int loadedStart = 0;  // inclusive
    private int loadedEnd = 0;    // exclusive

    // [rangeStart, rangeEnd) is the range that we want to load (the range we actually loaded
    // might be wider than that)

    private HashMap<ImageKey, TileEntry> entries = new HashMap<>();

    /**
     * Set only by updateRange; refreshEntries keeps a TileEntry for each item in this range and
     * startLoad refuses indices outside it.
     */
    private int rangeStart = 0;
    private int rangeEnd = 0;

    /**
     * Index in the current reading direction, not a raw position in items; itemAt mirrors it when
     * forward is false.
     */
    private int currentIndex;

    /**
     * Current active view key
     */
    private ImageKey currentKey;

    // itemIds keeps the version number of each item in the window. If a version
    // changes, the window is refreshed.
    private final long[] itemIds = new long[WINDOW_SIZE];
    /**
     * Keys of the seven window slots after the last updateWindow, slot 3 being the current item;
     * compared by reference to find where each key moved.
     */
    private final ImageKey[] windowKeys = new ImageKey[WINDOW_SIZE];

    private long lastRequestId = InvalidRequestId;
    /**
     * Copy of items.size() taken by rebuildIndex; itemAt and the range checks read this copy, not
     * the list itself.
     */
    private int size = 0;
    private int mode = 0;
    private boolean active;
    private ImageKey pendingKey = null;
    /**
     * Photos only, in load order, without inserted ads.
     */
    private List<ViewItem> originalItems = new ArrayList<>();

    /**
     * False means reading backwards: directional indices count from the end of items.
     */
    private boolean forward = true;

    // current loaded view item
    private final ArrayList<ViewItem> items = new ArrayList<>();
    private ReadWriteLock lock = new ReentrantReadWriteLock();
    private int orientation;
    private long baseTime;
    /**
     * Rebuilt by rebuildDecodeQueue to hold the pending decode requests of placeholder textures,
     * nearest items first.
     */
    private final DecodeQueue.DecodeQueueBuilder decodeQueue;


    /**
     * The handler is built before loadItems because loadItems posts MSG_LOAD_START and
     * MSG_LOAD_FINISH to it. The position returned by loadItems is clamped to the list and
     * currentKey is taken from that item. itemIds is filled with InvalidRequestId so the first
     * window refresh finds every slot changed.
     */
    public PhotoDataAdapter(PhotoViewer viewer, ViewRenderer renderer, long timeStamp, List<String> fullPhotos, List<String> relativeDirs, int currentIndex, AppComponents config, boolean insertAds, AdapterListener listener) {
        this.insertAds = insertAds;
        this.renderer = Preconditions.checkNotNull(renderer);
        this.viewer = viewer;
        this.taskPool = this.viewer.getImageCache();
        this.fullImageEnabled = true;
        this.config = config;
        this.baseTime = timeStamp;
        this.orientation = viewer.getResources().getConfiguration().orientation;
        initHandler(viewer);

        if (listener != null) {
            setListener(listener);
        }

        this.currentIndex = AppUtils.clamp(loadItems(fullPhotos, relativeDirs, currentIndex), 0, this.items.size() - 1);
        if (this.currentIndex < this.items.size()) {
            this.currentKey = Preconditions.checkNotNull(this.items.get(this.currentIndex).getKey());
        }
        Arrays.fill(itemIds, InvalidRequestId);
        this.decodeQueue = new DecodeQueue.DecodeQueueBuilder(viewer.getGlRootView());
        updateRange();
    }

    /**
     * Posted messages are handled in order by this one handler, so task results and resolve
     * callbacks sent from other threads are applied one at a time.
     */
    private void initHandler(PhotoViewer viewer) {
        handler = new GLRootHandler(viewer.getGlRootView()) {
            @Override
            public void handleMessage(Message message) {
                switch (message.what) {
                    case MSG_LOAD_START: {
                        if (listener!=null) {
                            listener.reset();
                        }
                        break;
                    }
                    case MSG_LOAD_FINISH: {
                        if (listener != null) {
                            listener.setControlsVisible(false);
                        }
                        break;
                    }
                    // Runs the ScreenNailLoader or FullImageLoader posted with this code, which
                    // moves the finished task's result onto the handler thread.
                    case 3: {
                        ((Runnable)message.obj).run();
                        break;
                    }
                    case MSG_UPDATE_IMAGE_REQUESTS: {
                        updateImageRequests();
                        break;
                    }
                    // obj is the newPath from onRequestComplete2, looked up in indexByKey, whose
                    // keys are file paths of local photos or names of other items; a missing
                    // object, index or mapping only logs a warning and drops the message.
                    case MSG_ON_RERSOLVE_FINISH: {
                        if (message.obj == null) {
                            logger.warnWithTag("MrPhotoDataAdapter", "Null obj in messsage!!!");
                            return;
                        }
                        if (indexByKey == null) {
                            logger.warnWithTag("MrPhotoDataAdapter", "Null index!!!");
                            return;
                        }
                        if (indexByKey.get(message.obj) == null) {
                            logger.warnWithTag("MrPhotoDataAdapter", "Null mapping!!!");
                            return;
                        }
                        // onResolved runs under the read lock; an empty list, for example after
                        // clearItems, ends the message here.
                        lock.readLock().lock();
                        try {
                            if (items.size() == 0) {
                                return;
                            }
                            items.get(indexByKey.get(message.obj)).onResolved();
                        } finally {
                            lock.readLock().unlock();
                        }
                        // A resolved local photo gets a color analysis job and is marked decoding,
                        // which areNeighborsReady checks when choosing the near flag for new load
                        // jobs.
                        if (items.get(indexByKey.get(message.obj)) instanceof LocalPhotoImage) {
                            LocalPhotoImage localPhotoImage = (LocalPhotoImage) items.get(indexByKey.get(message.obj));
                            enqueueAnalysis(localPhotoImage);
                            localPhotoImage.setDecoding(true);
                        }
                        updateImageRequests();
                        break;
                    }
                    // obj here is the reason string from onRequestFailed, looked up in indexByKey
                    // like a path; the same checks and onResolved call run as for a finished
                    // resolve, but no analysis is queued.
                    case MSG_ON_RERSOLVE_FAILED: {
                        if (message.obj == null) {
                            logger.warnWithTag("MrPhotoDataAdapter", "Null obj in messsage!!!");
                            return;
                        }
                        if (indexByKey == null) {
                            logger.warnWithTag("MrPhotoDataAdapter", "Null index!!!");
                            return;
                        }
                        if (indexByKey.get(message.obj) == null) {
                            logger.warnWithTag("MrPhotoDataAdapter", "Null mapping!!!");
                            return;
                        }
                        lock.readLock().lock();
                        try {
                            if (items.size() == 0) {
                                return;
                            }
                            int index = indexByKey.get(message.obj);
                            items.get(index).onResolved();
                        } finally {
                            lock.readLock().unlock();
                        }
                        if (items.get(indexByKey.get(message.obj)) instanceof LocalPhotoImage) {
                            LocalPhotoImage localPhotoImage = (LocalPhotoImage) items.get(indexByKey.get(message.obj));
                        }
                        updateImageRequests();
                        break;
                    }
                    // Any other message code is a programming error.
                    default: throw new AssertionError();
                }
            }
        };
    }

    /**
     * Photos whose file is missing or whose decode already failed are skipped; when the analysis
     * ends, notifyListener calls onTileLoaded whatever the outcome.
     */
    private void enqueueAnalysis(LocalPhotoImage localPhotoImage) {
        if (localPhotoImage.fileExists() && !localPhotoImage.isDecodeFailed()) {
            taskPool.submit(new AnalyzePhotoJob(localPhotoImage), this::notifyListener);
        }
    }

    void notifyListener(TaskFuture future) {
        if (listener != null) {
            listener.onTileLoaded();
        }
    }

    public PhotoViewer getViewer() {
        return viewer;
    }

    public boolean isForward() {
        return forward;
    }

    /**
     * Mirrors currentIndex so the same item stays current: with 10 items, index 2 becomes 10 - 2 -
     * 1 = 7. itemIds is reset so the forced setCurrentIndex rebuilds the whole window, then the
     * renderer is told the direction flipped.
     */
    public void setForward(boolean forward) {
        if (this.forward != forward) {
            this.forward = forward;
            currentIndex = getCount() - currentIndex - 1;
            Arrays.fill(itemIds, InvalidRequestId);
            setCurrentIndex(currentIndex, true);
            renderer.onDirectionChanged();
        }
    }


    /**
     * Get the view item object from current loaded items
     *
     * @param index item index in the current direction
     * @return ViewItem or null
     */
    public ViewItem getItem(int index) {
        return itemAt(index);
    }

    /**
     * Checks the aspect ratios (height / width) of the analyzed local photos
     * @param crossoverAspectRatio aspect ratio from which a photo counts as tall
     * @param ratio minimum share of photos
     * @return true if both the share of tall photos and the share of tall or distinct ratios reach the given ratio
     */
    public boolean checkAspectRatios(float crossoverAspectRatio, float ratio) {
        // Example: 10 photos, crossoverAspectRatio 2.5, ratio 0.5; six are 1000x3000 (ratio 3.0)
        // and four are 1000x1400 with 500 colors. The four are skipped as under 2 with few colors,
        // the six each add to portraitCount and landscapeCount, so both shares are 6 / 10 = 0.6
        // and the result is true.
        int landscapeCount = 0;
        int portraitCount = 0;
        int photoCount = 0;
        lock.readLock().lock();
        HashMap<Float, Boolean> photoAspectRatios = new HashMap<>();

        try {
            for (int i = 0; i< items.size(); i++) {
                if (items.get(i) instanceof LocalPhotoImage) {
                    // Counted before any filter, so unreadable or skipped photos still lower both
                    // shares.
                    photoCount++;
                    LocalPhotoImage curInfo = (LocalPhotoImage) items.get(i);
                    if (curInfo.isDecodeFailed() || !curInfo.fileExists() || curInfo.getHeight() <= 0 || curInfo.getWidth() <=0) {
                        continue;
                    }
                    float aspectRatio = (float)curInfo.getHeight() / curInfo.getWidth();
                    // if aspect ratio < 2, check color
                    if (aspectRatio < 2 && curInfo.getColorCount() <= 1024) {
                        // Ratios under 2 with at most 1024 colors count as neither tall nor
                        // distinct; the color count comes from AnalyzePhotoJob.
                        continue;
                    }

                    // Ratios at or above 1.9 add to portraitCount; lower ones go into a set keyed
                    // by the float ratio, so equal ratios count once.
                    if (aspectRatio >=1.9f) {
                        portraitCount++;
                    } else {
                        photoAspectRatios.put(aspectRatio, true);
                    }

                    if (aspectRatio >= crossoverAspectRatio) {
                        landscapeCount++;
                    }
                }
            }
        } finally {
            lock.readLock().unlock();
        }

        if (landscapeCount == 0 || photoCount == 0) {
            return false;
        }


        float ratioLandscape = ((float) landscapeCount) / photoCount;
        float ratioPortrait = ((float) (portraitCount + photoAspectRatios.size())) / photoCount;

        // The first share is compared with >=, the second with strict >.
        return  ratioLandscape >= ratio && ratioPortrait > ratio;
    }

    /**
     * Maps a directional index to items: reading backwards with size 10, realIndex 3 reads
     * items[6]. Indices outside the list give null.
     */
    private ViewItem itemAt(int realIndex) {
        lock.readLock().lock();

        try {
            if (!forward) {
                realIndex = Math.max(0, size - realIndex - 1);
            }
            return realIndex >= 0 && realIndex < items.size() ? items.get(realIndex) : null;
        } finally {
            lock.readLock().unlock();
        }
    }

    /**
     * InvalidRequestId marks an empty slot, so a slot that fills, empties or changes item version
     * counts as a change in updateWindow.
     */
    private long getItemId(int index) {
        ViewItem item = getItemInWindow(index);
        return item == null ? InvalidRequestId : item.getVersion();
    }

    private ImageKey getKeyAt(int index) {
        ViewItem item = getItemInWindow(index);
        return item == null ? null : item.getKey();
    }

    private void refreshWindow() {
        updateWindow(false);
    }

    /**
     * Without refreshAll, each slot's item version is first compared with itemIds and the method
     * returns when nothing changed. Otherwise each new slot records the offset its key had in the
     * old window: after moving one item forward, the key now in slot 2 was in slot 3, so
     * changes[2] = 3 - 3 = 0. Null and new keys get Integer.MAX_VALUE. The last two arguments are
     * the offsets of the first and last items.
     */
    private void updateWindow(boolean refreshAll) {
        if (!refreshAll) {
            boolean dirty = false;
            for (int i = -SCREEN_NAIL_MAX; i <= SCREEN_NAIL_MAX; i++) {
                long id = getItemId(currentIndex + i);
                if (itemIds[i + SCREEN_NAIL_MAX] != id) {
                    itemIds[i + SCREEN_NAIL_MAX] = id;
                    dirty = true;
                }
            }
            if (!dirty) {
                return;
            }
        }
        int[] changes = new int[WINDOW_SIZE];

        // Query new keys to windowKeys. If any key is already there, we move it to right
        // position. (Because we do it from start to the end, we do not need double buffering)
        ImageKey[] oldWindowKeys = new ImageKey[WINDOW_SIZE];
        System.arraycopy(windowKeys, 0, oldWindowKeys, 0, WINDOW_SIZE);
        for (int i = 0; i < windowKeys.length; i++) {
            windowKeys[i] = getKeyAt(currentIndex + i - SCREEN_NAIL_MAX);
        }

        // Compute the change of indices
        for (int i = 0; i < windowKeys.length; i++) {
            ImageKey k = windowKeys[i];
            if (k == null) {
                changes[i] = Integer.MAX_VALUE;
            } else {
                int j = 0;
                // Keys are compared by reference, so an equal but distinct ImageKey counts as new.
                while (j < windowKeys.length && oldWindowKeys[j] != k) {
                    j++;
                }
                if (j < windowKeys.length) {
                    changes[i] = j - SCREEN_NAIL_MAX;
                } else {
                    // This is a new key then.
                    changes[i] = Integer.MAX_VALUE;
                }
            }
        }
        renderer.notifyDataChange(changes, -currentIndex, size - 1 - currentIndex);
    }

    public void setListener(AdapterListener listener) {
        this.listener = listener;
    }

    /**
     * Runs on the handler thread via ScreenNailLoader. A result counts only while the entry still
     * holds this exact future; a texture from a cancelled or replaced task is recycled. A
     * placeholder BitmapTexture merges the new image, and a null result marks the entry failed and
     * keeps the old texture. The renderer is then told which window offset changed, the current
     * item also reloads tileTexture, and updateImageRequests starts the next load.
     */
    private void onScreenNailLoaded(ImageKey key, TaskFuture<Texture> future) {
        TileEntry entry = entries.get(key);
        Texture image = future.get();
        if (entry != null && entry.screenNailTask == future) {
            entry.screenNailTask = null;

            if (entry.texture instanceof BitmapTexture) {
                BitmapTexture bitmapTexture = (BitmapTexture) entry.texture;
                image = bitmapTexture.merge(image);
            }
            if (image == null) {
                entry.failed = true;
            } else {
                entry.failed = false;
                entry.texture = image;
            }
            for (int index = -SCREEN_NAIL_MAX; index <= SCREEN_NAIL_MAX; index++) {
                if (key == getKeyAt(currentIndex + index)) {
                    if (index == 0) {
                        applyEntry(entry);
                    }
                    renderer.notifyImageChange(index);
                    break;
                }
            }
            updateImageRequests();
            rebuildDecodeQueue();
        } else if (image != null) {
            image.recycle(); // The task has been canceled.
        }
    }

    /**
     * Same stale check as for screen nails: a decoder from a task the entry no longer holds is
     * recycled. A fresh decoder goes into tileTexture only while its key is current; for other
     * keys it stays in the entry until refreshEntries drops it once the item is more than one
     * away.
     */
    private void onFullImageLoaded(ImageKey key, TaskFuture<BitmapRegionDecoder> future) {
        TileEntry entry = entries.get(key);
        if (entry != null && entry.fullImageTask == future) {
            entry.fullImageTask = null;
            entry.decoder = future.get();
            if (entry.decoder != null && key == getKeyAt(currentIndex)) {
                applyEntry(entry);
                renderer.notifyImageChange(0);
            }
            updateImageRequests();
        } else {
            BitmapRegionDecoder decoder = future.get();
            if (decoder != null) {
                decoder.recycle();
            }
        }
    }

    /**
     * active is set first because updateImageRequests returns at once while inactive, and entries
     * must exist for the current range before requests start.
     */
    @Override
    public void resume() {
        active = true;
        DecodeQueue.prepareResources();
        refreshEntries();
        updateImageRequests();
        refreshWindow();
    }

    /**
     * Cancels every pending task and recycles every texture, then drops all entries, so resume
     * starts from empty entries and loads everything again.
     */
    @Override
    public void pause() {
        active = false;
        // Cancel existing tasks, release existing textures
        for (TileEntry entry : entries.values()) {
            if (entry.fullImageTask != null) entry.fullImageTask.cancel();
            if (entry.screenNailTask != null) entry.screenNailTask.cancel();
            if (entry.texture != null) entry.texture.recycle();
        }
        entries.clear();
        tileTexture.clear();
        decodeQueue.clear();
        DecodeQueue.freeResources();
    }

    /**
     * Null for indices outside the list, while paused, or outside the loaded bounds; an index
     * inside the list must already be within the load range or the assertion fails.
     */
    public ViewItem getLoadedItem(int index) {
        if (index < 0 || index >= size || !active) {
            return null;
        }
        Preconditions.assertTrue(index >= rangeStart && index < rangeEnd);
        return index < loadedStart || index >= loadedEnd ? null : itemAt(index);
    }

    /**
     * Like getLoadedItem but without the active and range checks, for window bookkeeping.
     */
    private ViewItem getItemInWindow(int index) {
        return index < 0 || index >= size || index < loadedStart || index >= loadedEnd ? null : itemAt(index);
    }

    /**
     * Takes a raw position in items, as returned by loadItems, and converts it to a directional
     * index when reading backwards.
     */
    private void moveTo(int index, boolean refreshAll) {
        if (forward) {
            setCurrentIndex(index, refreshAll);
        } else {
            setCurrentIndex(items.size() - index - 1, refreshAll);
        }
    }

    /**
     * The order matters: the range is updated before refreshEntries creates entries for it,
     * currentKey is set before updateImageRequests, which returns when the current item's key
     * differs, and entries exist before refreshCurrentEntry applies the current one to
     * tileTexture. The listener receives the raw position in items.
     */
    private void setCurrentIndex(int index, boolean refreshAll) {
        if (currentIndex == index && !refreshAll) {
            return;
        }

        // Clamped to the list: with 5 items, a request for 9 becomes 4.
        currentIndex = AppUtils.clamp(index, 0, items.size() - 1);

        updateRange();

        ViewItem item = itemAt(currentIndex);
        currentKey = item == null ? null : item.getKey();
        refreshEntries();
        updateImageRequests();
        refreshCurrentEntry();
        if (listener != null) {
            listener.onPageChanged(forward ? currentIndex : items.size() - currentIndex - 1, currentKey);
        }
        if (item != null) {
            item.onSelected();
        }
        refreshWindow();
    }

    /**
     * Only placeholder BitmapTextures whose decode request is not ready are queued; items outside
     * the range or without an entry are ignored.
     */
    private void enqueueDecode(int offset) {
        int index = currentIndex + offset;
        if (index < rangeStart || index >= rangeEnd) return;
        ViewItem item = getLoadedItem(index);
        if (item == null) return;
        TileEntry entry = entries.get(item.getKey());
        if (entry == null) return;
        Texture image = entry.texture;
        if (image instanceof BitmapTexture) {
            BitmapTexture bitmapTexture = (BitmapTexture) image;
            DecodeQueue request = bitmapTexture.getDecodeQueue();
            if (request != null && !request.isReady()) {
                decodeQueue.add(request);
            }
        }
    }

    /**
     * Queues offsets in the order 0, +1, -1, +2, -2 and so on up to ±6, nearest first;
     * enqueueDecode drops those outside the range.
     */
    private void rebuildDecodeQueue() {
        decodeQueue.clear();
        enqueueDecode(0);
        for (int i = 1; i < WINDOW_SIZE; i++) {
            enqueueDecode(i);
            enqueueDecode(-i);
        }
    }

    @Override
    public void moveToIndex(int index) {
        logger.infoWithTag("MrPhotoDataAdapter", "Move to index " + index);
        setCurrentIndex(index, false);
    }

    /**
     * When an entry exists but has no texture, a placeholder sized from the item is created on
     * demand; for the current item it is applied to tileTexture at once.
     */
    @Override
    public Texture getScreenNail(int offset) {
        int index = currentIndex + offset;
        if (index < 0 || index >= size || !active) {
            return null;
        }
        Preconditions.assertTrue(index >= rangeStart && index < rangeEnd);
        ViewItem item = getLoadedItem(index);
        if (item == null) {
            return null;
        }
        TileEntry entry = entries.get(item.getKey());
        if (entry == null) {
           return null;
        }
        if (entry.texture == null) {
            entry.texture = createPlaceholder(item);
            if (offset == 0) {
                applyEntry(entry);
            }
        }

        return entry.texture;
    }

    /**
     * Reports 0 by 0 when no loaded item is at the offset.
     */
    @Override
    public void getImageSize(int offset, ViewRenderer.ViewState item) {
        ViewItem viewItem = getLoadedItem(currentIndex + offset);
        if (viewItem == null) {
            item.width = 0;
            item.height = 0;
        } else {
            item.width = viewItem.getWidth();
            item.height = viewItem.getHeight();
        }
    }

    /**
     * The flag changes at once but the request update is posted, so it runs later on the handler
     * thread; while false, updateImageRequests skips every full-image offset.
     */
    @Override
    public void setNeedFullImage(boolean isNext) {
        this.fullImageEnabled = isNext;
        handler.sendEmptyMessage(MSG_UPDATE_IMAGE_REQUESTS);
    }

    // 0: no image, 1: screen nail cached, 2: decoding failed
    @Override
    public int getLoadingState(int offset) {
        // 2 needs a failed entry and a local photo whose decode failed; otherwise any texture, a
        // placeholder included, reports 1.
        TileEntry entry = entries.get(getKeyAt(currentIndex + offset));
        ViewItem item = getItemInWindow(currentIndex + offset);
        return entry == null ? 0 :
                entry.failed && item!=null && item instanceof LocalPhotoImage && ((LocalPhotoImage)item).isDecodeFailed() ? 2 :
                entry.texture != null ? 1 : 0;
    }


    @Override
    public Texture getScreenNail() {
        return getScreenNail(0);
    }

    @Override
    public int getLevelCount() {
        return tileTexture.getLevelCount();
    }

    @Override
    public int getImageWidth() {
        return tileTexture.getImageWidth();
    }

    @Override
    public int getImageHeight() {
        return tileTexture.getImageHeight();
    }

    @Override
    public Bitmap getTile(int x, int y, int tileSize,
                               int borderSize, int scaleDownLevel, ImageOptions screenNailOptions) {
        return tileTexture.getTile(x, y, tileSize, borderSize, scaleDownLevel, screenNailOptions);
    }

    @Override
    public boolean isEmpty() {
        return size == 0;
    }

    @Override
    public int getCurrentIndex() {
        return currentIndex;
    }

    /**
     * Photos report their position among the photos only, ignoring inserted ads; items found only
     * in items report their position there minus one, and unknown items report 0.
     */
    public int indexOfItem(ViewItem item) {
        if (originalItems.contains(item)) {
            return originalItems.indexOf(item);
        } else if (items.contains(item)) {
            return items.indexOf(item) - 1;
        }

        return 0;
    }

    /**
     * Checks only the loaded bounds, which rebuildIndex sets to the whole list.
     */
    @Override
    public ViewItem getItemAtOffset(int offset) {
        int index = currentIndex + offset;
        return index < loadedStart || index >= loadedEnd ? null : itemAt(index);
    }

    @Override
    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Without an entry for the current key the tile texture is cleared.
     */
    private void refreshCurrentEntry() {
        TileEntry entry = entries.get(getKeyAt(currentIndex));
        if (entry == null) {
            tileTexture.clear();
        } else {
            applyEntry(entry);
        }
    }

    /**
     * With a region decoder, the screen nail is registered at the full image's width and height as
     * reported by the decoder; without one, at the texture's own size. A missing texture clears
     * tileTexture even when a decoder exists.
     */
    private void applyEntry(TileEntry entry) {
        Texture image = entry.texture;
        BitmapRegionDecoder decoder = entry.decoder;
        if (image != null) {
            if (decoder != null) {
                tileTexture.setScreenNail(image, decoder.getWidth(), decoder.getHeight());
                tileTexture.setRegionDecoder(decoder);
            } else {
                int width = image.getWidth();
                int height = image.getHeight();
                tileTexture.setScreenNail(image, width, height);
            }
        } else {
            tileTexture.clear();
        }
    }

    /**
     * Centres a seven-item range on the current item and shifts it to stay inside the list: size
     * 20 and index 5 give [2, 9); index 19 gives start clamp(16, 0, 13) = 13, so [13, 20); size 4
     * gives [0, 4).
     */
    private void updateRange() {
        int start = Preconditions.clamp(currentIndex - SCREEN_NAIL_MAX, 0,
                Math.max(0, size - WINDOW_SIZE));
        // min(size, start + WINDOW_SIZE)
        int end = Math.min(size, start + WINDOW_SIZE);
        rangeStart = start;
        rangeEnd = end;
    }

    /**
     * Starts at most one load per call: startLoad returns an existing task for the same version, a
     * newly submitted one, or null when nothing is needed, and the first non-null result ends the
     * scan. Every other pending task in entries is then cancelled and its request reset, so only
     * the highest-priority needed load keeps running; its completion handler calls back here to
     * start the next.
     */
    private void updateImageRequests() {

        if (!active) return;

        logger.infoWithTag("MrPhotoDataAdapter", "updateImageRequest");

        // Find current item
        ViewItem item = itemAt(currentIndex);
        // Nothing is requested when no item is current or its key is not currentKey, which
        // setCurrentIndex sets.
        if (item == null ||  item.getKey() != currentKey) {
            return;
        }
        TaskFuture preloadTask = null;
        for (int i = 0; i< preloadOffsets.length; i++) {
            int preloadIndex = preloadOffsets[i].offset;
            int preloadLevel = preloadOffsets[i].level;

            if (preloadLevel == BIT_FULL_IMAGE && !fullImageEnabled) {
                continue;
            }
            preloadTask = startLoad(currentIndex + preloadIndex, preloadLevel);
            if (preloadTask != null) {
                break;
            }
        }

        for (ImageKey k : entries.keySet()) {
            TileEntry e = entries.get(k);
            if (e.screenNailTask != null && e.screenNailTask != preloadTask) {
                logger.infoWithTag("MrPhotoDataAdapter", "Canceling screennail task for " + k);
                e.screenNailTask.cancel();
                e.screenNailTask = null;
                e.screenNailRequest = InvalidRequestId;
            }

            if (e.fullImageTask != null && e.fullImageTask != preloadTask) {
                logger.infoWithTag("MrPhotoDataAdapter", "Canceling fullimage task for " + k);
                e.fullImageTask.cancel();
                e.fullImageTask = null;
                e.fullImageRequest = InvalidRequestId;
            }
        }
        if (listener != null) {
            logger.infoWithTag("MrPhotoDataAdapter", "onUpdateImageRequests");
            listener.onImageRequestsUpdated();
        }
    }

    /**
     * Skips RAW timed items with non-zero width and height but a zero file size whose timestamp is
     * not more than ten seconds in the future; past timestamps give a negative difference and also
     * qualify. A timestamp 4000 ms ahead gives 4000 <= 10000, so a placeholder is used instead of
     * decoding.
     */
    private boolean shouldSkipDecode(ViewItem item) {
        if (item instanceof TimedMediaItem) {
            TimedMediaItem rawItem = (TimedMediaItem) item;
            if (rawItem.getImageType() == ImageType.RAW
                    && rawItem.getFileSize() == 0L
                    && rawItem.getWidth() != 0
                    && rawItem.getHeight() != 0
                    && ((rawItem.getTimestamp() - System.currentTimeMillis()) <= SKIP_DECODE_THRESHOLD_MS)) {
                return true;
            }
        }
        return false;
    }

    private Texture createPlaceholder(ViewItem item) {
        int width = item.getWidth();
        int height = item.getHeight();
        return new BitmapTexture(width, height);
    }

    /**
     * True for the current item and its direct neighbours, in the same index space as
     * currentIndex.
     */
    private boolean isNearCurrent(int index) {
        return Math.abs(index - currentIndex) < 2;
    }

    /**
     * True only when every existing item among the current one and its two neighbours is a local
     * photo marked decoding; indices outside the list are skipped, so at the first item only two
     * items are checked.
     */
    private boolean areNeighborsReady() {

        for (int i=-1; i<2; i++) {
            if (currentIndex + i >= 0 && currentIndex+i<items.size()) {
                if (!(itemAt(currentIndex+i) instanceof LocalPhotoImage)) {
                    return false;
                }
                if (!((LocalPhotoImage)itemAt(currentIndex+i)).isDecoding()) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Returns null for indices outside the range, items with no entry, or a request already made
     * and finished for this item version (request equal and no task). A running task for the same
     * version is returned as is; a changed version submits a new job whose near flag is set for
     * adjacent items or when the neighbours are ready.
     */
    private TaskFuture<?> startLoad(int index, int which) {
        if (index < rangeStart || index >= rangeEnd) {
            return null;
        }

        TileEntry entry = entries.get(getKeyAt(index));
        if (entry == null) {
            return null;
        }
        ViewItem item = itemAt(index);
        Preconditions.assertTrue(item!=null);
        TaskFuture<?> task = null;
        // The item version serves as the request id: a new version makes the stored request differ
        // and triggers a reload.
        long itemRequest = item.getVersion();
        if (which == BIT_SCREEN_NAIL && entry.screenNailTask != null
                && entry.screenNailRequest == itemRequest) {
            task = entry.screenNailTask;
        } else if (which == BIT_FULL_IMAGE && entry.fullImageTask != null
                && entry.fullImageRequest == itemRequest) {
            task = entry.fullImageTask;
        } else if (which == BIT_SCREEN_NAIL && entry.screenNailRequest != itemRequest) {
            entry.screenNailRequest = itemRequest;
            entry.screenNailTask = taskPool.submit(
                    new ScreenNailJob(item, isNearCurrent(index) || areNeighborsReady()),
                    new ScreenNailLoader(item));
            task = entry.screenNailTask;
        } else if (which == BIT_FULL_IMAGE && entry.fullImageRequest != itemRequest
                && (item.getSupportedOperations() & 0x40) != 0) {
            // 0x40: the item supports full image decoding
            entry.fullImageRequest = itemRequest;
            entry.fullImageTask = taskPool.submit(
                    new FullImageJob(item, isNearCurrent(index) || areNeighborsReady()),
                    new FullImageLoader(item));
            task = entry.fullImageTask;
        }
        return task;
    }

    /**
     * Per-key load state for one item in the range. The request fields hold the item version a
     * load was started for; InvalidRequestId means none, so the next startLoad submits again.
     * failed is set when a screen-nail job returns null.
     */
    static class TileEntry {
        public BitmapRegionDecoder decoder;
        public Texture texture;
        public TaskFuture<Texture> screenNailTask;
        public TaskFuture<BitmapRegionDecoder> fullImageTask;
        public long screenNailRequest = InvalidRequestId;
        public long fullImageRequest = InvalidRequestId;
        public boolean failed = false;

        private TileEntry() {
        }
    }

    /**
     * The request id that is never valid. (Cannot be used for real requests)
     */

    private static final long InvalidRequestId = -1L;

    /**
     * Every existing key starts out marked for deletion; keys of items in the range are unmarked,
     * and new ones get empty entries. Items more than one away lose their full-image task and
     * decoder, with the request reset so it is fetched again if they come close. When the version
     * changed, a placeholder is resized to the item's current size. Entries left marked have their
     * tasks cancelled and textures recycled, and the decode queue is rebuilt for the new range.
     */
    private void refreshEntries() {
        HashSet<ImageKey> deleteList = new HashSet<>(entries.keySet());

        for (int index = rangeStart; index < rangeEnd; index++) {
            ViewItem item = itemAt(index);

            if (item == null) {
                continue;
            }

            ImageKey key = item.getKey();
            TileEntry entry = entries.get(key);
            deleteList.remove(key);

            if (entry != null) {
                if (Math.abs(index - currentIndex) > 1) {
                    if (entry.fullImageTask != null) {
                        entry.fullImageTask.cancel();
                        entry.fullImageTask = null;
                    }
                    entry.decoder = null;
                    entry.fullImageRequest = InvalidRequestId;
                }

                if (entry.screenNailRequest != item.getVersion()
                        && entry.texture instanceof BitmapTexture) {
                    BitmapTexture bitmapTexture = (BitmapTexture) entry.texture;
                    bitmapTexture.setSize(item.getWidth(), item.getHeight());
                }
            } else {
                TileEntry e = new TileEntry();
                entries.put(key, e);
            }
        }

        // Clear the data and cancel tasks for all entries to be deleted.
        for (ImageKey key : deleteList) {
            TileEntry entry = entries.remove(key);
            if (entry.fullImageTask != null)
                entry.fullImageTask.cancel();
            if (entry.screenNailTask != null)
                entry.screenNailTask.cancel();
            if (entry.texture != null)
                entry.texture.recycle();
        }

        rebuildDecodeQueue();
    }

    /**
     * Completed downloads go to the handler as MSG_ON_RERSOLVE_FINISH with newPath; other statuses
     * mark the local photo failed at once. indexByKey holds raw positions and itemAt mirrors when
     * reading backwards, so the index is mirrored first: size 10, raw 2 backwards is itemAt(7),
     * which reads items[2].
     */
    public void onRequestComplete2(long version, long decodeSession, String newPath, int status) {
        logger.debugWithTag("MrPhotoDataAdapter", "onRequestComplete() callback: " + newPath);
        if (DownloadStatus.isCompleted(status)) {
            this.handler.sendMessage(this.handler.obtainMessage(MSG_ON_RERSOLVE_FINISH, newPath));
        } else {
            Integer index = indexByKey.get(newPath);
            if (index != null) {
                ViewItem item = itemAt(forward ? index : size - index - 1);
                if (item instanceof LocalPhotoImage) {
                    LocalPhotoImage localPhotoImage = (LocalPhotoImage) item;
                    localPhotoImage.setDecodeFailed(true);
                }
            }
        }
    }

    /**
     * Posts the reason string as the message object for MSG_ON_RERSOLVE_FAILED.
     */
    public void onRequestFailed(long version, long session, String reason, int status) {
        this.handler.sendMessage(this.handler.obtainMessage(MSG_ON_RERSOLVE_FAILED, reason));
    }

    @Override
    public int getCount() {
        return items.size();
    }

    /**
     * Photo count without inserted ads.
     */
    public int originalSize() {
        return originalItems.size();
    }

    /**
     * Rebuild items from the given photo paths
     *
     * @param fullPhotos full path photos
     * @param relativeDirs relative folders to show in viewer (might be empty)
     * @param cursor focus position before ads are inserted
     * @return a focus position
     */
    private int loadItems(List<String> fullPhotos, List<String> relativeDirs, int cursor) {
        // The list is rebuilt under the write lock; the start and finish messages are only posted
        // here and are handled later on the handler thread.
        int pos = cursor;
        lock.writeLock().lock();
        try {
            handler.sendEmptyMessage(MSG_LOAD_START);

            items.clear();
            originalItems.clear();

            for (int i = 0; i < fullPhotos.size(); i++) {
                // relativeDirs, when not empty, is read at the same index as fullPhotos, so it
                // needs at least as many entries. Each photo also gets an analysis job at once.
                LocalPhotoImage item = new LocalPhotoImage(baseTime, ImageKey.fromPath(fullPhotos.get(i)), (!ListUtils.isEmpty(relativeDirs) ? relativeDirs.get(i) : null), config);
                items.add(item);
                originalItems.add(item);
                enqueueAnalysis(item);
            }

            if (insertAds && fullPhotos.size() > 0) {
                // Example: 25 photos and a page show value of 10 give intervalCount ceil(2.5) = 3
                // and betweenCount 25 / 3 = 8 by integer division.
                int intervalCount = (int) Math.max(1.0, Math.ceil((float)fullPhotos.size() / AdSettings.getViewerNativeAdPageShow()));
                int betweenCount = (int) Math.floor(fullPhotos.size() / intervalCount);

                for (int i = 0; i < intervalCount; i++) {
                    // Check threshold
                    if (random.nextFloat() > AdSettings.getViewerNativeAdShowRate()) {
                        // Each interval shows an ad only when the random float is at most the show
                        // rate.
                        continue;
                    }

                    // The ad goes into interval i at a random spot, and the + i steps past the ads
                    // inserted before it. With betweenCount 8, i = 1 gives 8 + 1 + nextInt(min(8,
                    // 17)), so 9 to 16, and Math.max keeps index 0 for a photo.
                    int x = Math.max(1, i * betweenCount + i + random.nextInt(Math.min(betweenCount, fullPhotos.size() - betweenCount * (i))));
                    logger.debugWithTag("MrPhotoDataAdapter", "Random x=" + x);

                    PhotoviewerAdPhoto item = new PhotoviewerAdPhoto(viewer, ImageKey.fromPath("/sdcard/Ad_" + x + ".jpg"), this, viewer.getNativeAdManager());
                    items.add(x, item);
                    // Keeps the focus on the same photo: an ad inserted at or before pos pushes it
                    // one further.
                    if (pos >= x) pos++;
                }
            }

            pos = Preconditions.clamp(pos, 0, items.size() - 1);
        } finally {
            lock.writeLock().unlock();
        }

        logger.debugWithTag("MrPhotoDataAdapter", "loadData" + listener);
        // Runs after the lock is released and refreshes size, the loaded bounds and indexByKey for
        // the new list.
        rebuildIndex();
        handler.sendEmptyMessage(MSG_LOAD_FINISH);
        return pos;
    }

    /**
     * Keys are file paths for local photos and names for other items; a later item with the same
     * key overwrites the earlier position. The map is not cleared here; reload clears it.
     */
    private void rebuildIndex() {
        size = items.size();
        loadedStart = 0;
        loadedEnd = size;
        // Build item index based on the file path of local photos, the item name otherwise
        for (int i = 0; i< items.size(); i++) {
            if (items.get(i) instanceof LocalPhotoImage) {
                indexByKey.put(((LocalPhotoImage)items.get(i)).getFilePath(), i);
            } else {
                indexByKey.put(items.get(i).getName(), i);
            }
        }
    }

    /**
     * Appends at the end. Reading backwards the new item becomes directional index 0, so the
     * current one moves up by one: with 5 items and index 2 (items[2]), after adding, items[2] is
     * at 6 - 2 - 1 = 3.
     */
    public void addItem(ViewItem item) {
        items.add(item);
        rebuildIndex();
        if (!forward) moveToIndex(currentIndex + 1);
        refreshWindow();
        renderer.notifyItemsChanged();
        renderer.invalidate();
    }

    /**
     * The current item's raw position decides the shift: forwards, removing it or anything before
     * it moves the index back one; backwards, removing it or anything after it does, since those
     * come earlier in reading order. The forced setCurrentIndex reloads entries, and index 0 stays
     * 0.
     */
    public void removeItem(ViewItem item) {
        int index = items.indexOf(item);
        if (index != -1) {
            ViewItem current = getItemAtOffset(0);
            int currentIndexInAll = items.indexOf(current);
            items.remove(index);
            rebuildIndex();
            if ((forward && currentIndexInAll >= index) || (!forward && currentIndexInAll <= index)) {
                setCurrentIndex(Math.max(currentIndex - 1, 0), true);
            }
            refreshWindow();
            renderer.notifyItemsChanged();
            renderer.invalidate();
        }
    }

    /**
     * Reload items into the viewer
     *
     * @param fullPhotos full path photos
     * @param relativeDirs relative folder to show in viewer (might be null)
     * @param cursor must be an index that relative to getCount()
     * @param baseTime time stamp passed to the loaded items
     */
    public void reload(List<String> fullPhotos, List<String> relativeDirs, int cursor, long baseTime) {
        // Tasks and textures of the old list are released before loadItems replaces the items, and
        // indexByKey is cleared so no old path maps to a new position. Resetting itemIds and
        // calling moveTo with refreshAll forces a full window and entry refresh at the raw
        // position loadItems returned.
        logger.debugWithTag("MrPhotoDataAdapter", "Reload photo adapter " + fullPhotos.size());
        this.fullImageEnabled = true;
        indexByKey.clear();
        for (TileEntry entry : entries.values()) {
            if (entry.fullImageTask != null) entry.fullImageTask.cancel();
            if (entry.screenNailTask != null) entry.screenNailTask.cancel();
            if (entry.texture != null) entry.texture.recycle();
        }
        entries.clear();
        this.baseTime = baseTime;

        // Reload
        int p = loadItems(fullPhotos, relativeDirs, cursor);
        Arrays.fill(itemIds, InvalidRequestId);
        moveTo(p, true);
        logger.debugWithTag("MrPhotoDataAdapter", "Reload photo adapter done" + p);
    }

    /**
     * Handler messages arriving afterwards see the empty list and end early.
     */
    public void clearItems() {
        lock.writeLock().lock();
        try {
            items.clear();
        } finally {
            lock.writeLock().unlock();
        }
        entries.clear();
    }

    /**
     * Schedules an update of the image requests.
     */
    public void requestRedraw() {
        handler.sendEmptyMessage(MSG_UPDATE_IMAGE_REQUESTS);
    }

    /**
     * Smart reading picks the reading mode from the pages (see checkAspectRatios).
     */
    @Override
    public boolean isSmartReading() {
        // Returns the stored setting only; checkAspectRatios is not called here.
        return AppSettings.isViewerSmartReading();
    }

    /**
     * The viewer is closing: tasks and textures are released and no more messages are handled.
     */
    public void release() {
        pause();
        // Passing null removes every pending message and callback of this handler, including
        // loader results posted with code 3.
        handler.removeCallbacksAndMessages(null);
        listener = null;
    }

    /**
     * Pushes the new orientation to every item only when it differs from the last one, which
     * starts as the configuration value read in the constructor.
     */
    public void setOrientation(int orientation) {
        if (this.orientation == orientation) return;
        this.orientation = orientation;
        for (ViewItem item : items) {
            item.setOrientation(orientation);
        }
    }


    /**
     * Runs on the task pool. A texture cached on the item wins; items that shouldSkipDecode picks
     * get a sized placeholder; otherwise the item's level-1 image is decoded with requestNear
     * passed through. A cancelled job or a null bitmap yields null.
     */
    class ScreenNailJob implements TaskPool.Job {
        private ViewItem mItem;
        private boolean mRequestNear;

        public ScreenNailJob(ViewItem item, boolean requestNear) {
            mItem = item;
            mRequestNear = requestNear;
        }

        @Override
        public Object run(TaskPool.JobContext jc) {
            return decodeTexture(jc);
        }

        public Texture decodeTexture(TaskPool.JobContext jc) {
            Texture cachedTexture = mItem.getCachedTexture();

            Texture texture = null;

            if (cachedTexture != null) {
                texture = cachedTexture;
            } else if (shouldSkipDecode(mItem)) {
                texture = createPlaceholder(mItem);
            } else {
                Bitmap src = (Bitmap) mItem.requestImage(1, mRequestNear).run(jc);
                if (!jc.isCancelled()) {
                    texture = src == null ? null : new BitmapTexture(src);
                }
            }

            return texture;
        }
    }

    /**
     * Decodes the photo at level 2 only to compute its color count for checkAspectRatios, then
     * recycles the bitmap; a cancelled job returns null before counting.
     */
    class AnalyzePhotoJob implements TaskPool.Job {
        private LocalPhotoImage mItem;


        public AnalyzePhotoJob(LocalPhotoImage item) {
            mItem = item;
        }

        @Override
        public Object run(TaskPool.JobContext jc) {
            return analyze(jc);
        }

        public LocalPhotoImage analyze(TaskPool.JobContext jc) {
            logger.infoWithTag("MrPhotoDataAdapter", "Running AnalyzeLocalPhotoJob job for " + mItem.getKey());
            LocalPhotoImage localPhotoImage = mItem;
            Bitmap bitmap = (Bitmap) localPhotoImage.loadBitmap(2).run(jc);

            if (jc.isCancelled()) {
                return null;
            }
            if (bitmap != null ) {
                mItem.computeColorCount(bitmap);
                if (!bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }

            return localPhotoImage;
        }
    }


    /**
     * Rather than handling the result where the future completes, it stores the future and posts
     * itself with code 3 so onScreenNailLoaded runs on the handler thread. Only the key is kept,
     * so the entry is looked up fresh when the result lands.
     */
    class ScreenNailLoader implements TaskListener<Texture>, Runnable {
        private final ImageKey key;
        private TaskFuture<Texture> task;

        public ScreenNailLoader(ViewItem item) {
            this.key = item.getKey();
        }

        @Override
        public void onFutureDone(TaskFuture<Texture> task) {
            this.task = task;
            handler.sendMessage(handler.obtainMessage(3, this));
        }

        @Override
        public void run() {
            onScreenNailLoaded(key, task);
        }
    }

    /**
     * Same hand-off as ScreenNailLoader, ending in onFullImageLoaded.
     */
    class FullImageLoader implements TaskListener<BitmapRegionDecoder>, Runnable {
        private final ImageKey key;
        private TaskFuture<BitmapRegionDecoder> task;

        public FullImageLoader(ViewItem item) {
            this.key = item.getKey();
        }

        @Override
        public void onFutureDone(TaskFuture<BitmapRegionDecoder> task) {
            this.task = task;
            handler.sendMessage(handler.obtainMessage(3, this));
        }

        @Override
        public void run() {
            onFullImageLoaded(key, task);
        }
    }


    /**
     * Returns null for items shouldSkipDecode picks, which leaves the entry without a decoder;
     * otherwise opens a region decoder for the full image with requestNear passed through.
     */
    class FullImageJob implements TaskPool.Job {
        private ViewItem mItem;
        private boolean mRequestNear;

        public FullImageJob(ViewItem item, boolean requestNear) {
            mItem = item;
            mRequestNear = requestNear;
        }

        @Override
        public Object run(TaskPool.JobContext jc) {
            return decodeRegion(jc);
        }

        public BitmapRegionDecoder decodeRegion(TaskPool.JobContext jc) {
            if (shouldSkipDecode(mItem)) {
                return null;
            }
            BitmapRegionDecoder decoder = (BitmapRegionDecoder) mItem.requestLargeImage(mRequestNear).run(jc);
            return decoder;
        }
    }
}
