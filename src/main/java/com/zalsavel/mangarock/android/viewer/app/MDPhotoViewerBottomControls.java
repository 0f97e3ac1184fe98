/*
 * Builds and drives the photo viewer's bottom bar, which holds a page counter, previous and next
 * buttons, a film mode toggle and a snackbar container. The constructor inflates and attaches the
 * layout, positions it, hooks the toggle, tells the listener the view is ready and then builds the
 * slide-and-fade animations. update pulls the wanted visibility from the listener and refreshes
 * the counter and toggle from the PhotoViewer. Button presses travel the other way, out to the
 * listener. detach removes the bar from its container.
 */
package com.zalsavel.mangarock.android.viewer.app;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalsavel.mangarock.android.app.R;

import java.util.HashMap;
import java.util.Map;

import unnamed.AppUtils;
import unnamed.ScreenMetrics;
import unnamed.DebugLog;

public class MDPhotoViewerBottomControls {
    /**
     * These are static, so a height read from the platform by any instance's constructor is seen
     * by every instance; 48dp stays the value when the dimen is missing.
     */
    private static int navBarHeight = ScreenMetrics.dpToPixels(48),
            controlHeight = ScreenMetrics.dpToPixels(42);

    private BottomControlsListener listener;
    private ViewGroup container;
    private ViewGroup controlsView;
    private PhotoViewer viewer;
    /**
     * Last visibility applied by update; it starts false, so the first update that reports visible
     * triggers show.
     */
    private boolean controlsVisible = false;
    private AnimationSet showAnimation, hideAnimation;

    private Map<View, Boolean> visibilityMap = new HashMap<>();

    /**
     * When false, updateLayoutForInset leaves the layout params untouched.
     */
    private Boolean layoutEnabled = false;

    private boolean filmMode;

    @Bind(R.id.photopage_bottom_label)
    TextView mBottomLabel;

    @Bind(R.id.photopage_bottom_control_film_mode)
    ToggleButton mFilmModeButton;

    public MDPhotoViewerBottomControls(BottomControlsListener listener, PhotoViewer viewer, RelativeLayout container, boolean filmMode, boolean layoutEnabled) {
        int id = viewer.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        if (id > 0) {
            navBarHeight = viewer.getResources().getDimensionPixelSize(id);
        }
        this.layoutEnabled = layoutEnabled;
        this.filmMode = filmMode;
        this.listener = listener;
        this.container = container;
        this.viewer = viewer;
        controlsView = (ViewGroup) ((LayoutInflater) viewer.getSystemService
                (Activity.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.photoviewer_bottom_controls, this.container, false);
        ButterKnife.bind(this, controlsView);
        this.container.addView(controlsView);
        // This must run after inflation and attachment, because it reads controlsView's layout
        // params.
        refreshLayout();

        // The change listener fires for user taps and for programmatic setChecked alike, so
        // update's syncing also reaches onFilmModeToggled.
        mFilmModeButton.setOnCheckedChangeListener(this::onFilmModeChanged);

        this.listener.onViewReady();

        showAnimation = new AnimationSet(true);
        // The bar slides up from one full height below its resting place while fading in; hide
        // reverses both over the same 400 ms, which the set's setDuration applies to each child.
        showAnimation.addAnimation(new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, TranslateAnimation.RELATIVE_TO_SELF, 1, TranslateAnimation.RELATIVE_TO_SELF, 0));

        showAnimation.setAnimationListener(new TranslateAnimation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                DebugLog.log("bottom y = %s", controlsView.getY());
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        showAnimation.addAnimation(new AlphaAnimation(0.f, 1f));
        showAnimation.setDuration(400);
        hideAnimation = new AnimationSet(true);
        hideAnimation.addAnimation(new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 1));
        hideAnimation.addAnimation(new AlphaAnimation(1f, 0f));
        hideAnimation.setDuration(400);
    }


    public void refreshLayout() {
        updateLayoutForInset(0);
    }

    /**
     * An inset value of 2 on a tablet moves the navigation bar gap to the right; any other value
     * sets a bottom margin from AppUtils.getNavigationBarHeight(inset) and clears the right
     * margin.
     */
    public void updateLayoutForInset(int inset) {
        if (!layoutEnabled) return;
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) controlsView.getLayoutParams();
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        if (inset == 2 && AppUtils.isTablet()) {
            lp.bottomMargin = 0;
            lp.rightMargin = AppUtils.getNavigationBarWidth();
        } else {
            lp.bottomMargin = AppUtils.getNavigationBarHeight(inset);
            lp.rightMargin = 0;
        }
        controlsView.setLayoutParams(lp);

    }

    @OnClick(R.id.photopage_bottom_control_prev)
    public void onPrevClicked(View view) {
        listener.onPreviousPage();
    }

    @OnClick(R.id.photopage_bottom_control_next)
    public void pnNextClicked(View view) {
        listener.onNextPage();
    }

    @OnClick(R.id.photopage_bottom_control_film_mode_container)
    public void onFilmContainerClicked(View view) {
        // Flipping the toggle fires its change listener, which reports the new state to the
        // listener.
        mFilmModeButton.setChecked(!mFilmModeButton.isChecked());
    }

    public void onFilmModeChanged(CompoundButton view, boolean state) {
        listener.onFilmModeToggled(state);
    }

    public void hide() {
        // Runs only when the bar is not already INVISIBLE. It becomes INVISIBLE right after the
        // animation starts, and the running animation keeps it drawn until the animation ends.
        if (controlsView.getVisibility() != View.INVISIBLE) {
            controlsView.clearAnimation();
            hideAnimation.reset();
            controlsView.startAnimation(hideAnimation);
            controlsView.setVisibility(View.INVISIBLE);
        }
    }

    private void show() {
        if (controlsView.getVisibility() != View.VISIBLE) {
            controlsView.clearAnimation();
            showAnimation.reset();
            controlsView.setVisibility(View.VISIBLE);
            controlsView.startAnimation(showAnimation);
        }
    }

    public void update() {
        // Only a change in the listener's answer starts an animation, so repeated calls with the
        // same answer just refresh the contents.
        boolean newControlsVisible = listener.isControlsVisible();
        if (newControlsVisible != controlsVisible) {
            if (newControlsVisible) {
                show();
            } else {
                hide();
            }
            controlsVisible = newControlsVisible;
        }

        if (controlsVisible) {
            // The page index is zero-based: index 4 of 12 pages shows 5/12.
            mBottomLabel.setText((viewer.getCurrentPageIndex() + 1) + "/" + viewer.getPageCount());
            // Checking first avoids calling setChecked, and so firing the toggle's listener, when
            // the state already matches.
            if (viewer.isFilmMode() != mFilmModeButton.isChecked())
                mFilmModeButton.setChecked(viewer.isFilmMode());
            controlsView.requestLayout();
        }
    }


    public void detach() {
        container.removeView(controlsView);
        visibilityMap.clear();
    }

    public View getSnackbarContainer() {
        // Returns null when the inflated layout has no view with that id.
        return controlsView.findViewById(R.id.photopage_snackbar_container);
    }

    public interface BottomControlsListener {
        void onFilmModeToggled(boolean isFilmMode);

        void onNextPage();

        void onPreviousPage();

        boolean isControlsVisible();

        void onViewReady();
    }
}
