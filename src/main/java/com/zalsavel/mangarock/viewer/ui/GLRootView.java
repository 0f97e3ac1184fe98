// Stand-in for the reader's OpenGL render layer (not rebuilt): the view (layout id gl_root_view)
// that holds the content pane and draws it with a Canvas in onDraw; touches go to the pane.
package com.zalsavel.mangarock.viewer.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import java.util.concurrent.locks.ReentrantLock;

import unnamed.GLRoot;
import unnamed.GLView;
import unnamed.RotationSource;

/**
 * Carries out the GLRoot calls on a plain FrameLayout: render requests become view invalidations,
 * and drawing and touch dispatch of the one content pane run under renderLock.
 */
public class GLRootView extends FrameLayout implements GLRoot {
    /**
     * Held around each render and touch dispatch and by outside callers of lockRenderThread, so
     * the pane is not drawn and touched at once; being reentrant, the same thread can take it
     * again.
     */
    private final ReentrantLock renderLock = new ReentrantLock();
    private GLView contentPane;
    private boolean frozen;
    private boolean renderRequested;

    public GLRootView(Context context) {
        this(context, null);
    }

    public GLRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A FrameLayout skips onDraw by default; without this the pane would never be drawn.
        setWillNotDraw(false);
    }

    @Override
    public void setContentPane(GLView content) {
        // Setting the same pane again does nothing, so it is not attached or laid out twice.
        if (contentPane == content) {
            return;
        }
        contentPane = content;
        if (content != null) {
            content.attachToRoot(this);
            requestLayoutContentPane();
        }
    }

    @Override
    public void requestRender() {
        // While frozen, any number of requests collapse into one flag that unfreeze turns into a
        // single redraw.
        if (frozen) {
            renderRequested = true;
            return;
        }
        // postInvalidate may be called from any thread and leads to onDraw on the UI thread.
        postInvalidate();
    }

    @Override
    public void requestLayoutContentPane() {
        // Before the first layout the width is 0; onLayout sizes the pane once the view has
        // bounds.
        if (contentPane != null && getWidth() > 0) {
            contentPane.layout(0, 0, getWidth(), getHeight());
        }
        requestLayout();
        requestRender();
    }

    @Override
    public void lockRenderThread() {
        renderLock.lock();
    }

    @Override
    public void unlockRenderThread() {
        renderLock.unlock();
    }

    @Override
    public void freeze() {
        frozen = true;
    }

    @Override
    public void unfreeze() {
        frozen = false;
        if (renderRequested) {
            renderRequested = false;
            postInvalidate();
        }
    }

    @Override
    public void setLightsOutMode(boolean enabled) {
    }

    @Override
    public void setOrientationSource(RotationSource source) {
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (contentPane != null) {
            contentPane.layout(0, 0, right - left, bottom - top);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (contentPane == null) {
            return;
        }
        // The finally blocks release the lock even when rendering or dispatch throws.
        lockRenderThread();
        try {
            contentPane.render(canvas);
        } finally {
            unlockRenderThread();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (contentPane == null) {
            // With no pane, touches get the default view handling.
            return super.onTouchEvent(event);
        }
        lockRenderThread();
        try {
            return contentPane.dispatchTouchEvent(event);
        } finally {
            unlockRenderThread();
        }
    }
}
