// Stand-in for the reader's OpenGL render layer (not rebuilt): draws the current page with a
// Canvas, fitted to the view in slide mode and stacked vertically in stream (webtoon) mode. A tap
// goes to the page first (ad or discovery pages use it), then to Listener.onViewTap; a sideways
// fling turns the page. slideNext/slidePrevious return false at an edge, so the viewer changes
// chapter.
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Holds the reading mode, the film flag and the stream scroll state. Gestures from onTouch drive
 * page turns, stream scrolling and taps, and most changes end in invalidate, so onRender repaints
 * from whatever the model reports.
 */
public class ViewRenderer extends GLView {

    public interface Listener {
        void onViewTap(int x, int y);

        void requestToggleControls();

        void onLockChanged(boolean locked);

        void onGlPaused();

        void onFilmModeChanged(boolean filmMode);
    }

    /**
     * Offsets are counted from the current page: 0 is the current page, and 1, 2 and so on are the
     * pages after it, as onRender uses them with getCurrentIndex() + offset < getCount().
     */
    public interface Callback {
        void moveToIndex(int index);

        Texture getScreenNail();

        Texture getScreenNail(int offset);

        void getImageSize(int offset, ViewState state);

        void setNeedFullImage(boolean enabled);

        int getLoadingState(int offset);

        int getLevelCount();

        int getImageWidth();

        int getImageHeight();

        android.graphics.Bitmap getTile(int x, int y, int tileSize, int borderSize, int level, ImageOptions options);

        boolean isEmpty();

        int getCurrentIndex();

        int getCount();

        ViewItem getItemAtOffset(int offset);

        void setMode(int mode);
    }

    /** Size of a page as the model reports it. */
    public static class ViewState {
        public int width;
        public int height;
    }

    /**
     * At most this many pages are drawn below the current one in stream mode; drawing stops sooner
     * once the view's height is filled or the chapter ends.
     */
    private static final int STREAM_PAGES_AHEAD = 3;

    private final GestureDetector gestureDetector;
    private Listener listener;
    private Callback model;
    private int mode = ReadingMode.MODE_SLIDE;
    private boolean filmMode;
    /** Stream mode: how far the current page is scrolled up, in view pixels. */
    private int streamOffset;
    /**
     * Scroll gathered by scrollBy but not yet applied; commitScroll consumes it and sets it back
     * to zero.
     */
    private int pendingScroll;

    public ViewRenderer(Context context) {
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true makes onTouch report the down event as consumed.
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // GestureDetector confirms a single tap only after the double-tap timeout passes
                // with no second tap.
                onTap((int) e.getX(), (int) e.getY());
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (isWebtoonMode()) {
                    // distanceY is the previous position minus the current one. Dragging up by 20
                    // px gives distanceY 20 and dy -20, which commitScroll turns into 20 px
                    // forward.
                    scrollBy(0, -Math.round(distanceY));
                    commitScroll();
                    return true;
                }
                return false;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Only flings that are more sideways than vertical turn pages. A leftward fling
                // (negative velocityX) always goes to the next page, because setLeftToRight does
                // not change this choice.
                if (isSlideMode() && Math.abs(velocityX) > Math.abs(velocityY)) {
                    if (velocityX < 0) {
                        slideNext();
                    } else {
                        slidePrevious();
                    }
                    return true;
                }
                return false;
            }
        });
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setModel(Callback model) {
        this.model = model;
        if (model != null) {
            // Gives the new model the renderer's current mode so both agree from the start.
            model.setMode(mode);
        }
        invalidate();
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
        // The stream offset only makes sense in stream mode, so a mode change restarts at the top
        // of the current page.
        streamOffset = 0;
        if (model != null) {
            model.setMode(mode);
        }
        invalidate();
    }

    public boolean isSlideMode() {
        return mode == ReadingMode.MODE_SLIDE;
    }

    public boolean isWebtoonMode() {
        return mode == ReadingMode.MODE_STREAM;
    }

    public void setWebtoonMode(boolean webtoon) {
        setMode(webtoon ? ReadingMode.MODE_STREAM : ReadingMode.MODE_SLIDE);
    }

    public boolean isFilmMode() {
        return filmMode;
    }

    public void setFilmMode(boolean filmMode) {
        // Setting the same value returns early, so the listener is told only about real changes.
        if (this.filmMode == filmMode) {
            return;
        }
        this.filmMode = filmMode;
        if (listener != null) {
            listener.onFilmModeChanged(filmMode);
        }
        invalidate();
    }

    public void setLeftToRight(boolean leftToRight) {
        invalidate();
    }

    public void setLockZoom(boolean lockZoom) {
    }

    public void markFirstPage() {
    }

    public void markLastPage() {
    }

    public void resetState() {
        streamOffset = 0;
        pendingScroll = 0;
    }

    public void clearPages() {
        streamOffset = 0;
        invalidate();
    }

    public void relayout() {
        streamOffset = 0;
        invalidate();
    }

    public void pause() {
    }

    public void resume() {
        invalidate();
    }

    public boolean slideNext() {
        // Returns false without moving at the last index; callers take this as reaching the edge.
        if (model == null || model.getCurrentIndex() >= model.getCount() - 1) {
            return false;
        }
        model.moveToIndex(model.getCurrentIndex() + 1);
        invalidate();
        return true;
    }

    public boolean slidePrevious() {
        if (model == null || model.getCurrentIndex() <= 0) {
            return false;
        }
        model.moveToIndex(model.getCurrentIndex() - 1);
        invalidate();
        return true;
    }

    /**
     * Stream mode: a negative dy moves forward. The scroll takes effect on commitScroll.
     */
    public void scrollBy(int dx, int dy) {
        // Repeated calls add up; nothing moves until commitScroll.
        pendingScroll += dy;
    }

    /**
     * Moves the stream by the pending scroll, stepping to the next or previous page whenever the
     * offset passes a page's edge; it stops at the start of the first page and the end of the
     * last page.
     */
    public void commitScroll() {
        // The sign is flipped, so a forward (negative) dy becomes a positive delta that increases
        // streamOffset.
        int delta = -pendingScroll;
        pendingScroll = 0;
        if (model == null) {
            return;
        }
        streamOffset += delta;
        // Scrolling back past the top steps to the previous page and adds that page's height,
        // measured after the move. For example, an offset of -30 with an 800 px previous page
        // becomes 770. On the first page the offset is clamped to 0.
        while (streamOffset < 0) {
            if (model.getCurrentIndex() <= 0) {
                streamOffset = 0;
                break;
            }
            model.moveToIndex(model.getCurrentIndex() - 1);
            streamOffset += pageHeightAt(0);
        }
        int height;
        // The height > 0 check stops an endless loop on a zero-height page. For example, an offset
        // of 900 on an 800 px page becomes 100 on the next page. On the last page the offset is
        // held at height - 1.
        while (streamOffset > 0 && streamOffset >= (height = pageHeightAt(0)) && height > 0) {
            if (model.getCurrentIndex() >= model.getCount() - 1) {
                streamOffset = height - 1;
                break;
            }
            streamOffset -= height;
            model.moveToIndex(model.getCurrentIndex() + 1);
        }
        // On the last page, the bottom of the page may not rise above the bottom of the view. A
        // 2000 px page in a 1200 px view allows at most 800; a page shorter than the view allows
        // 0.
        if (model.getCurrentIndex() >= model.getCount() - 1) {
            streamOffset = Math.min(streamOffset, Math.max(0, pageHeightAt(0) - getHeight()));
        }
        invalidate();
    }

    public void notifyDataChange(int[] changes, int prevBound, int nextBound) {
        invalidate();
    }

    public void notifyImageChange(int index) {
        invalidate();
    }

    public void notifyItemsChanged() {
        invalidate();
    }

    public void onDirectionChanged() {
        invalidate();
    }

    /** Height of the page at offset when drawn across the view's width. */
    private int pageHeightAt(int offset) {
        // A missing or zero-width texture counts as one view height, so scrolling still moves
        // through pages that have not loaded.
        Texture texture = model.getScreenNail(offset);
        if (texture == null || texture.getWidth() <= 0) {
            return getHeight();
        }
        // Scales the page to the view's width, keeping its aspect ratio: a 1000x3000 texture in a
        // 720 px wide view is 2160 px tall.
        return Math.round((float) texture.getHeight() * getWidth() / texture.getWidth());
    }

    /** Where the current page sits on screen: fitted and centred in slide mode. */
    private Rect currentPageBounds() {
        Texture texture = model.getScreenNail(0);
        int width = getWidth();
        int height = getHeight();
        if (isWebtoonMode()) {
            return new Rect(0, -streamOffset, width, -streamOffset + pageHeightAt(0));
        }
        if (texture == null || texture.getWidth() <= 0 || texture.getHeight() <= 0) {
            return new Rect(0, 0, width, height);
        }
        // The smaller of the two scales fits both sides. A 1000x1500 page in a 1080x1920 view uses
        // 1.08, giving 1080x1620, which is then centred 150 px from the top.
        float scale = Math.min((float) width / texture.getWidth(), (float) height / texture.getHeight());
        RectF fitted = new RectF(0, 0, texture.getWidth() * scale, texture.getHeight() * scale);
        fitted.offset((width - fitted.width()) / 2, (height - fitted.height()) / 2);
        Rect dest = new Rect();
        fitted.round(dest);
        return dest;
    }

    @Override
    protected void onRender(Canvas canvas) {
        if (model == null || model.isEmpty()) {
            return;
        }
        Rect dest = currentPageBounds();
        Texture current = model.getScreenNail(0);
        if (current != null) {
            current.draw(canvas, dest);
        }
        if (isWebtoonMode()) {
            // Following pages are stacked from the bottom of the current one.
            int top = dest.bottom;
            for (int offset = 1; offset <= STREAM_PAGES_AHEAD && top < getHeight()
                    && model.getCurrentIndex() + offset < model.getCount(); offset++) {
                int pageHeight = pageHeightAt(offset);
                Texture texture = model.getScreenNail(offset);
                if (texture != null) {
                    texture.draw(canvas, new Rect(0, top, getWidth(), top + pageHeight));
                }
                // Advances even when a texture is missing, so the empty page still takes up its
                // space.
                top += pageHeight;
            }
        }
    }

    private void onTap(int x, int y) {
        if (model != null && !model.isEmpty()) {
            ViewItem item = model.getItemAtOffset(0);
            Rect pageBounds = currentPageBounds();
            // The page gets the tap only when the tap lands inside the page's bounds. If
            // handleClick returns true the tap is consumed; otherwise it goes on to the listener.
            if (item != null && pageBounds.contains(x, y) && item.handleClick(x, y, pageBounds)) {
                return;
            }
        }
        if (listener != null) {
            listener.onViewTap(x, y);
        }
    }

    @Override
    protected boolean onTouch(MotionEvent event) {
        // Every touch event goes through the gesture detector; its result is what onTouch reports.
        return gestureDetector.onTouchEvent(event);
    }
}
