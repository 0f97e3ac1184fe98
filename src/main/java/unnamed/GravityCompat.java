package unnamed;

import android.graphics.Rect;
import android.os.Build;
import android.view.Gravity;

/**
 * Helper for accessing features in {@link Gravity}.
 */
public class GravityCompat {
    /**
     * Convert Gravity to absolute horizontal values based on the current layout direction.
     * i.e. resolve Gravity.LEFT or Gravity.RIGHT and return Gravity.LEFT or Gravity.RIGHT.
     *
     * @param gravity the Gravity value to convert.
     * @param layoutDirection the direction of the layout.
     * @return gravity with START or END values converted to LEFT or RIGHT.
     */
    public static int getAbsoluteGravity(int gravity, int layoutDirection) {
        return impl.getAbsoluteGravity(gravity, layoutDirection);
    }

    /**
     * Apply gravitational force to a rectangular region.
     *
     * @param gravity    the Gravity to apply
     * @param w          The horizontal size of the rectangular region to place
     * @param h          The vertical size of the rectangular region to place
     * @param container  The rectangular region which will contain
     *                   the Gravity'ed rectangle
     * @param outRect    Receives the computed Gravity'ed rectangle.
     */
    public static void apply(int gravity, int w, int h, Rect container,
            Rect outRect, int layoutDirection) {
        impl.apply(gravity, w, h, container, outRect, layoutDirection);
    }

    static interface GravityImpl {
        public int getAbsoluteGravity(int gravity, int layoutDirection);
        public void apply(int gravity, int w, int h, Rect container,
                Rect outRect, int layoutDirection);
    }

    static class GravityImplBase implements GravityImpl {
        @Override
        public int getAbsoluteGravity(int gravity, int layoutDirection) {
            // Clearing the relative flag turns START into LEFT and END into RIGHT, so
            // layoutDirection is ignored and the result is always left-to-right.
            return gravity & ~Gravity.RELATIVE_LAYOUT_DIRECTION;
        }

        @Override
        public void apply(int gravity, int w, int h, Rect container,
                Rect outRect, int layoutDirection) {
            // layoutDirection is not used here. The platform apply is called without a direction.
            Gravity.apply(gravity, w, h, container, outRect);
        }
    }

    static class GravityImplApi17 implements GravityImpl {
        @Override
        public int getAbsoluteGravity(int gravity, int layoutDirection) {
            return GravityUtils.getAbsoluteGravity(gravity, layoutDirection);
        }

        @Override
        public void apply(int gravity, int w, int h, Rect container,
                Rect outRect, int layoutDirection) {
            GravityUtils.applyGravity(gravity, w, h, container, outRect, layoutDirection);
        }
    }

    static GravityImpl impl;
    static {
        // Chosen once, when the class loads, from the running API level. Layout direction support
        // starts at API 17.
        if (Build.VERSION.SDK_INT >= 17) {
            impl = new GravityImplApi17();
        } else {
            impl = new GravityImplBase();
        }
    }
}
