/*
 * Base photo viewer screen. In onCreate it sets the window flags and an overlay action bar, picks
 * a layout depending on whether ads are shown, and creates an OrientationManager. It implements
 * the action bar and bottom control listener interfaces, so subclasses receive those callbacks.
 * Back presses pass through a double-back-to-exit counter whose reset depends on the subclass
 * handler. Subclasses supply that handler and the exit behaviour.
 */
package com.zalsavel.mangarock.android.viewer.app;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.LongSparseArray;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Toast;

import com.zalsavel.mangarock.android.app.R;
import com.zalsavel.mangarock.android.screens.BaseActivity;

import java.util.HashSet;
import java.util.Set;

import unnamed.AppSettings;
import unnamed.OrientationManager;
import unnamed.PhotoViewerLocalBannerAd;
import unnamed.ViewItem;

public abstract class BasePhotoViewerActivity extends BaseActivity implements MDPhotoViewerActionBar.ActionBarListener, MDPhotoViewerBottomControls.BottomControlsListener {

    private Set<Long> loadedPages = new HashSet<>();
    private int pageIndex = 0;
    private LongSparseArray<Integer> pageNumbers = new LongSparseArray<>();
    private boolean isTapEnabled = true;
    private PhotoViewerLocalBannerAd.BannerEntry listenerRef = null;

    // state
    private boolean controlsVisible = true;
    private boolean adEnabled;
    private OrientationManager helper;
    private ViewItem pendingTask = null;
    private boolean isLocked = false;
    private boolean isLoading = false;
    private boolean isFullscreen = false;
    private boolean isPaused = false;
    private long lastTouchTime = Long.MAX_VALUE;
    private boolean isDragging = false;
    /**
     * Field initializers run in declaration order, so this copies isTapEnabled after it is already
     * true, and isFirstLoad starts as true.
     */
    private boolean isFirstLoad = isTapEnabled;
    private boolean isMarked = false;
    protected int backPressCount = 0;
    private boolean isVisible = true;
    // end state
    public boolean showingBottomControls = false;

    // anims
    private Animation slideInAnimation = new TranslateAnimation(
            Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, 0f,
            Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f);
    private Animation slideOutAnimation = new TranslateAnimation(
            Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, 0f,
            Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f);


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Only devices below API 16 get the fullscreen window flag here.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        // requestFeature must come before super.onCreate and setContentView, because Android
        // rejects window feature requests once content has been added.
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
        super.onCreate(savedInstanceState);

        // Premium users get the layout without ads; all other users get the layout with the ad
        // area.
        adEnabled = !AppSettings.isPremiumVersion();
        if (adEnabled) {
            setContentView(R.layout.photoviewer_main);
        } else {
            setContentView(R.layout.photoviewer_main_nad);
        }

        getIntent();

        helper = new OrientationManager(this);

    }

    @Override
    public void onBackPressed() {
        // The count is not reset here. With double-back enabled, only the first press is
        // intercepted. It shows a hint and posts message 15 to the subclass handler after 2000 ms,
        // which resets the count. A second press before then exits.
        backPressCount++;
        // When the setting is off, every press exits at once. When it is on, a third press before
        // the reset also exits, because the count is then 3.
        if (AppSettings.isViewerDoubleBackToExit() && backPressCount <= 1) {
            Toast.makeText(this,  getResources().getString(R.string.photoviewer_tap_more_to_exit), Toast.LENGTH_SHORT).show();
            getHandler().sendEmptyMessageDelayed(15, 2000);
            return;
        }

        exitViewer();
    }

    /**
     * The handler must handle message 15 posted by onBackPressed by setting backPressCount to 0.
     */
    protected abstract Handler getHandler();

    protected abstract void exitViewer();

}
