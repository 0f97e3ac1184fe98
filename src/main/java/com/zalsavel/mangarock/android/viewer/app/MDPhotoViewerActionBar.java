/*
 * Builds and drives the photo viewer's top bar. The constructor inflates the top controls layout
 * into the given parent, binds its views, sets up the back icon, the menu and the slide
 * animations, and tints the status bar on newer platforms. Its public methods then update the
 * title, chapter name, progress and lock icon, and show or hide the bar. Navigation and menu
 * clicks are forwarded to an ActionBarListener. The animation listeners and the two visibility
 * methods share the top controls' visibility, which show checks so that it does not restart the
 * slide.
 */
package com.zalsavel.mangarock.android.viewer.app;

import android.app.Activity;
import android.os.Build;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.zalsavel.mangarock.android.app.R;

import unnamed.AppUtils;
import unnamed.ScreenMetrics;
import unnamed.Logger;

public class MDPhotoViewerActionBar implements Toolbar.OnMenuItemClickListener {

    private static final Logger logger = Logger.builder().tag("PhotoViewer").build();

    private ActionBarListener listener;
    private final LinearLayout topControls;
    private Animation showAnimation, hideAnimation;
    private PhotoViewer viewer;

    /**
     * Set by setupMenu during construction; setLockIcon relies on it being non-null.
     */
    MenuItem lockMenuItem;

    @Bind(R.id.toolbar)
    Toolbar mToolbar;

    @Bind(R.id.photoview_top_chapter_title)
    TextView mChapterName;

    @Bind(R.id.photoviewer_progress_bar)
    ProgressBar mProgressBar;

    public MDPhotoViewerActionBar(final PhotoViewer viewer, ActionBarListener l, RelativeLayout parent) {
        this.listener = l;
        this.viewer = viewer;
        // Inflating against the parent without attaching gives the root RelativeLayout layout
        // params, which the constructor copies below; the view is then attached explicitly.
        topControls = (LinearLayout) ((LayoutInflater) viewer.getSystemService(Activity.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.photoviewer_top_controls, parent, false);
        parent.addView(topControls);
        // Binding must follow inflation, because the toolbar calls that come next use fields
        // filled from the inflated views.
        ButterKnife.bind(this, topControls);
        mToolbar.setNavigationIcon(R.drawable.vector_ic_nav_back_white);
        mToolbar.setNavigationOnClickListener(this::onNavigationClicked);

        // On API 16+ with a non-compact screen the bar gets a top margin below the status bar, and
        // its slide covers 1.25 times its own height, e.g. 70px for a 56px bar, instead of the
        // single full height used otherwise.
        if (Build.VERSION.SDK_INT >= 16 && !ScreenMetrics.isCompactScreen()) {
            showAnimation = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, TranslateAnimation.RELATIVE_TO_SELF, -1.25f, TranslateAnimation.RELATIVE_TO_SELF, 0);
            hideAnimation = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, -1.25f);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(topControls.getLayoutParams());
            // The platform's status bar height dimen is looked up by name; when it is absent (id
            // 0), a 25dp fallback is used.
            int id = viewer.getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (id > 0) {
                lp.topMargin = viewer.getResources().getDimensionPixelSize(id);
            } else {
                lp.topMargin = ScreenMetrics.dpToPixels(25);
            }
            topControls.setLayoutParams(lp);
        } else {
            showAnimation = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, TranslateAnimation.RELATIVE_TO_SELF, -1f, TranslateAnimation.RELATIVE_TO_SELF, 0);
            hideAnimation = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, -1f);
        }

        showAnimation.setDuration(400);
        hideAnimation.setDuration(400);

        // Showing makes the bar visible as soon as the slide starts; hiding makes it GONE only
        // after the slide ends, so the motion stays on screen.
        showAnimation.setAnimationListener(new TranslateAnimation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                topControls.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        hideAnimation.setAnimationListener(new TranslateAnimation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                topControls.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // Window.setStatusBarColor exists only from API 21.
        if (Build.VERSION.SDK_INT >= 21) {
            viewer.getWindow().setStatusBarColor(viewer.getResources().getColor(R.color.status_bar_color));
        }
        setupMenu();
    }

    public void onNavigationClicked(View view) {
        listener.onBackClicked(view);
    }

    private void setupMenu() {
        mToolbar.inflateMenu(R.menu.photoviewer_action_bar);
        lockMenuItem = mToolbar.getMenu().findItem(R.id.action_photoviewer_lock);
        mToolbar.setOnMenuItemClickListener(this);
    }


    /**
     * Does nothing unless immediately is true. A rotation value of 2 on a tablet gives the bar a
     * right margin equal to the navigation bar width; any other case resets the margin to 0.
     */
    public void adjustRightMargin(int rotation, boolean immediately) {
        if (immediately) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) topControls.getLayoutParams();
            if (rotation == 2 && AppUtils.isTablet())
                lp.rightMargin = AppUtils.getNavigationBarWidth();
            else lp.rightMargin = 0;
            topControls.setLayoutParams(lp);
        }
    }

    public void show() {
        // Skips the call when the bar is already visible, so repeated calls don't restart the
        // slide; clearing and resetting makes the animation replay from its start.
        if (topControls.getVisibility() != View.VISIBLE) {
            topControls.clearAnimation();
            showAnimation.reset();
            topControls.setVisibility(View.VISIBLE);
            topControls.startAnimation(showAnimation);
        }
    }

    /**
     * Unlike show, this runs on every call. Visibility turns INVISIBLE right after the slide
     * starts; the running animation keeps the bar drawn until the end listener makes it GONE.
     */
    public void hide() {
        topControls.clearAnimation();
        hideAnimation.reset();
        topControls.startAnimation(hideAnimation);
        topControls.setVisibility(View.INVISIBLE);
    }

    public void setLockIcon(boolean enable) {
        lockMenuItem.setIcon(enable ? R.drawable.vector_ic_rotation_lock : R.drawable.vector_ic_rotation_active);
    }

    public void setTitle(String title) {
        mToolbar.setTitle(title);
    }

    public void setChapterName(String chapterName) {
        mChapterName.setText(chapterName);
    }

    public void setProgress(int progress) {
        if (progress <= 0) {
            mProgressBar.setVisibility(View.INVISIBLE);
        } else {
            mProgressBar.setVisibility(View.VISIBLE);
        }

        mProgressBar.setProgress(progress);
        // The final visibility depends only on the 100 threshold: 60 leaves the bar showing at
        // 60%, and 100 or more removes it from layout.
        mProgressBar.setVisibility(progress < 100 ? View.VISIBLE : View.GONE);
    }


    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        // Each listener call gets a null view. The listener's result is ignored, and false is
        // returned for every item, including ids that match no case.
        switch (menuItem.getItemId()) {
            case R.id.action_photoviewer_refresh:
                listener.onRefreshClicked(null);
                break;
            case R.id.action_photoviewer_lock:
                listener.onLockClicked(null);
                break;
            case R.id.action_photoviewer_setting:
                listener.onSettingClicked(null);
                break;
        }
        return false;
    }

    public int getTopControlsHeight() {
        // getHeight reports 0 until the bar has been laid out.
        return topControls == null ? 0 : topControls.getHeight();
    }

    /**
     * Callbacks for the bar's buttons; this class ignores their boolean results.
     */
    public interface ActionBarListener {
        boolean onBackClicked(View view);

        boolean onRefreshClicked(View view);

        boolean onLockClicked(View view);

        boolean onSettingClicked(View view);
    }


}
