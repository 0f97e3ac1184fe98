// Stand-in for the reader's OpenGL render layer (not rebuilt): a node of the render tree, drawn
// with a Canvas. It keeps its bounds, a background colour and its child nodes, and passes touches
// to the children.
package unnamed;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

public class GLView {
    /**
     * Children in insertion order: render draws them first to last, so later ones paint over
     * earlier ones, while dispatchTouchEvent asks them last to first.
     */
    private final List<GLView> components = new ArrayList<GLView>();
    protected final Rect bounds = new Rect();
    private GLRoot root;
    private Integer backgroundColor;

    /**
     * Recurses through the whole subtree, so children added before this view had a root get it
     * here.
     */
    public void attachToRoot(GLRoot root) {
        this.root = root;
        for (GLView component : components) {
            component.attachToRoot(root);
        }
    }

    public void addComponent(GLView component) {
        components.add(component);
        // A child added while this view has no root gets one later, through attachToRoot.
        if (root != null) {
            component.attachToRoot(root);
        }
    }

    /**
     * The colour as {alpha, red, green, blue}, each 0..1 (see ScreenMetrics.toColorArray).
     */
    public void setBackgroundColor(float[] color) {
        // Reorders the array for Color.argb and scales each value to 0..255, e.g. {1, 1, 0, 0}
        // gives opaque red 0xFFFF0000; null removes the background, so render fills nothing.
        backgroundColor = color == null ? null : Color.argb(Math.round(color[0] * 255),
                Math.round(color[1] * 255), Math.round(color[2] * 255), Math.round(color[3] * 255));
    }

    public void layout(int left, int top, int right, int bottom) {
        // Compared with the previous bounds, so a first layout to all zeros reports unchanged.
        boolean changed = bounds.left != left || bounds.top != top || bounds.right != right || bounds.bottom != bottom;
        bounds.set(left, top, right, bottom);
        onLayout(changed, left, top, right, bottom);
    }

    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    }

    public int getWidth() {
        return bounds.width();
    }

    public int getHeight() {
        return bounds.height();
    }

    public void invalidate() {
        if (root != null) {
            root.requestRender();
        }
    }

    public void render(Canvas canvas) {
        // Bounds are relative to the parent because translations nest; save and restore keep this
        // offset out of siblings.
        canvas.save();
        canvas.translate(bounds.left, bounds.top);
        if (backgroundColor != null) {
            canvas.drawColor(backgroundColor);
        }
        onRender(canvas);
        for (GLView component : components) {
            component.render(canvas);
        }
        canvas.restore();
    }

    protected void onRender(Canvas canvas) {
    }

    public boolean dispatchTouchEvent(MotionEvent event) {
        // The first child to consume the event ends the search; this view's own onTouch runs only
        // when none did.
        for (int i = components.size() - 1; i >= 0; i--) {
            if (components.get(i).dispatchTouchEvent(event)) {
                return true;
            }
        }
        return onTouch(event);
    }

    protected boolean onTouch(MotionEvent event) {
        return false;
    }
}
