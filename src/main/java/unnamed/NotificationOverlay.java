/*
 * Shows a centred icon over the activity's content for one second, then hides it. The icon view is
 * created on first use, added to the activity and reused by every later show. Each show cancels
 * the pending timed hide and any running animation, so quick repeated calls restart the one-second
 * window. The timed hide fades the icon; pause, stop and destroy hide it at once, and destroy also
 * detaches the view so the next show builds a new one.
 */
package unnamed;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * Briefly shows an icon (reading direction or mode) in the middle of the reader, then fades it out.
 */
public class NotificationOverlay {
    private static final long SHOW_DURATION_MS = 1000;
    private static final long FADE_DURATION_MS = 300;

    private final Activity activity;
    private ImageView iconView;
    /**
     * Kept as one instance so removeCallbacks can cancel the exact runnable that show posted.
     */
    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            hide(true);
        }
    };

    public NotificationOverlay(Activity activity) {
        this.activity = activity;
    }

    private ImageView getIconView() {
        if (iconView == null) {
            iconView = new ImageView(activity);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
            activity.addContentView(iconView, params);
        }
        return iconView;
    }

    public void show(int drawableRes) {
        ImageView view = getIconView();
        view.removeCallbacks(hideRunnable);
        view.clearAnimation();
        view.setImageResource(drawableRes);
        view.setVisibility(ImageView.VISIBLE);
        view.postDelayed(hideRunnable, SHOW_DURATION_MS);
    }

    private void hide(boolean animate) {
        if (iconView == null) {
            return;
        }
        iconView.removeCallbacks(hideRunnable);
        // Only an icon that is showing gets the 300 ms fade from full to no opacity; either way
        // the view ends up GONE.
        if (animate && iconView.getVisibility() == ImageView.VISIBLE) {
            AlphaAnimation fade = new AlphaAnimation(1f, 0f);
            fade.setDuration(FADE_DURATION_MS);
            iconView.startAnimation(fade);
        }
        iconView.setVisibility(ImageView.GONE);
    }

    public void pause() {
        hide(false);
    }

    public void stop() {
        hide(false);
    }

    public void destroy() {
        hide(false);
        if (iconView != null && iconView.getParent() instanceof ViewGroup) {
            ((ViewGroup) iconView.getParent()).removeView(iconView);
        }
        iconView = null;
    }
}
