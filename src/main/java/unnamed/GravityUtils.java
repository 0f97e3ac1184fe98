/*
 * Static pass-throughs to android.view.Gravity: one turns relative START/END gravity into absolute
 * LEFT/RIGHT for a layout direction, the other places a width-by-height box inside a container
 * rectangle and writes the result to outRect.
 */
package unnamed;

import android.graphics.Rect;
import android.view.Gravity;

class GravityUtils {
  public static int getAbsoluteGravity(int gravity, int direction) {
    return Gravity.getAbsoluteGravity(gravity, direction);
  }

  public static void applyGravity(int gravity, int width, int height, Rect container, Rect outRect, int direction) {
    Gravity.apply(gravity, width, height, container, outRect, direction);
  }
}
