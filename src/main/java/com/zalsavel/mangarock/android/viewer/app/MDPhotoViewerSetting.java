/*
 * Builds the reader's settings panel in code as an AlertDialog with two radio groups and a
 * brightness bar; the dialog is created on the first show and reused. filmMode, leftToRight,
 * directionVisible and brightness hold the state. Setters called from code and picks by the user
 * both update them, and syncViews copies them into the views. The syncing flag stops those copies
 * from counting as user picks. modeChanged and directionChanged are cleared on each show and set
 * by user picks; handleRunnable reports them and clears them again.
 */
package com.zalsavel.mangarock.android.viewer.app;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zalsavel.mangarock.android.app.R;

import unnamed.AlertDialogHelper;
import unnamed.PhotoViewerSettingClickListener;
import unnamed.ScreenMetrics;
import unnamed.SettingCallback;
import unnamed.SettingDialogClickListener;
import unnamed.SettingRunnable;

/**
 * The reader's settings panel: reading mode (slide or vertical), reading direction and brightness,
 * with a way into the advanced settings. Changes reach the listener at once; on closing, the
 * listener hears which of mode and direction the user changed.
 */
public class MDPhotoViewerSetting {

    /**
     * Receives each change as it happens: the mode through onReadingModeSwitched, the direction
     * through setLeftToRight and onDirectionChanged, and brightness through onBrightnessChanged.
     * It also hears the panel open, apply and close.
     */
    public interface SettingListener {
        void onModeChanged(boolean modeChanged, boolean directionChanged);

        void onSettingsOpened();

        void onSettingsApplied();

        void onSettingsDismissed();

        void onDirectionChanged(boolean modeChanged, boolean directionChanged);

        void setLeftToRight(boolean leftToRight);

        void onReadingModeSwitched(boolean filmMode);

        void onBrightnessChanged(int brightness);
    }

    /**
     * Hears the advanced settings dialog close.
     */
    public interface SettingsListener {
        void onSettingsDismissed();
    }

    private final PhotoViewer viewer;
    private final SettingListener listener;
    /**
     * Bound to the main Looper. It holds the post made on dismissal, which destroy removes.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private AlertDialog dialog;
    private RadioGroup modeGroup;
    private RadioGroup directionGroup;
    private View directionRow;
    private SeekBar brightnessBar;
    /**
     * The ids come from View.generateViewId when this object is made, so they do not clash with
     * layout ids, and the listeners can tell the buttons apart by them.
     */
    private final int slideId = View.generateViewId();
    private final int verticalId = View.generateViewId();
    private final int ltrId = View.generateViewId();
    private final int rtlId = View.generateViewId();

    /**
     * These defaults hold until a setter runs: slide mode, left to right, direction row visible
     * and brightness 0.
     */
    private boolean filmMode = true;
    private boolean leftToRight = true;
    private boolean directionVisible = true;
    private int brightness;
    private boolean modeChanged;
    private boolean directionChanged;
    /** Set while the views are updated from code, so their listeners ignore the change. */
    private boolean syncing;

    public MDPhotoViewerSetting(PhotoViewer viewer, SettingListener listener) {
        this.viewer = viewer;
        this.listener = listener;
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void show() {
        // Built once and reused, so later shows keep the same views and listeners.
        if (dialog == null) {
            dialog = buildDialog();
        }
        // The flags reset on each show, so only picks made while this showing is open get
        // reported.
        modeChanged = false;
        directionChanged = false;
        // Syncing before showing makes the panel open with the current state, including changes
        // setters made while it was closed.
        syncViews();
        dialog.show();
        listener.onSettingsOpened();
    }

    public void hide() {
        if (isShowing()) {
            dialog.dismiss();
        }
    }

    public void stop() {
        hide();
    }

    public void destroy() {
        // Hides first, then drops any post from onDialogDismissed that is still pending. Clearing
        // dialog makes the next show build a new one.
        hide();
        handler.removeCallbacksAndMessages(null);
        dialog = null;
    }

    /**
     * Sets the direction from code; the listener always hears it.
     */
    public void setLeftToRight(boolean leftToRight) {
        this.leftToRight = leftToRight;
        syncViews();
        listener.setLeftToRight(leftToRight);
    }

    /**
     * Sets the reading mode from code (true: slide); the listener always hears it.
     */
    public void setFilmMode(boolean filmMode) {
        this.filmMode = filmMode;
        syncViews();
        listener.onReadingModeSwitched(filmMode);
    }

    public void setDirectionVisible(boolean visible) {
        this.directionVisible = visible;
        syncViews();
    }

    public void setBrightness(int brightness) {
        this.brightness = brightness;
        syncViews();
    }

    private void syncViews() {
        // Before the first show there are no views yet. The fields still change, and show copies
        // them in later.
        if (dialog == null) {
            return;
        }
        // RadioGroup.check and SeekBar.setProgress fire their listeners. syncing makes
        // onModeSelected and onDirectionSelected return early, and the seek bar listener also sees
        // fromUser as false.
        syncing = true;
        modeGroup.check(filmMode ? slideId : verticalId);
        directionGroup.check(leftToRight ? ltrId : rtlId);
        directionRow.setVisibility(directionVisible ? View.VISIBLE : View.GONE);
        brightnessBar.setProgress(brightness);
        syncing = false;
    }

    private AlertDialog buildDialog() {
        int padding = ScreenMetrics.dpToPixels(16);
        LinearLayout content = new LinearLayout(viewer);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(padding, padding, padding, 0);

        content.addView(label(R.string.viewer_setting_Reading_mode));
        modeGroup = radioGroup(slideId, R.string.viewer_setting_Slide,
                verticalId, R.string.viewer_setting_Vertical);
        // The slide id means film mode; any other checked id means vertical mode.
        modeGroup.setOnCheckedChangeListener((group, checkedId) -> onModeSelected(checkedId == slideId));
        content.addView(modeGroup);

        LinearLayout direction = new LinearLayout(viewer);
        direction.setOrientation(LinearLayout.VERTICAL);
        direction.addView(label(R.string.viewer_setting_Direction));
        directionGroup = radioGroup(ltrId, R.string.viewer_setting_Left_to_right,
                rtlId, R.string.viewer_setting_Right_to_left);
        directionGroup.setOnCheckedChangeListener((group, checkedId) -> onDirectionSelected(checkedId == ltrId));
        direction.addView(directionGroup);
        // The direction label and group sit in one row, so setDirectionVisible hides both
        // together.
        directionRow = direction;
        content.addView(direction);

        content.addView(label(R.string.viewer_setting_Brightness));
        brightnessBar = new SeekBar(viewer);
        // Progress runs from 0 to 100.
        brightnessBar.setMax(100);
        brightnessBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only drags by the user count. For example, a drag to 3 stores and reports 5, and
                // a drag to 60 reports 60.
                if (fromUser && !syncing) {
                    // Kept at 5 or more so the screen never goes fully dark.
                    brightness = Math.max(5, progress);
                    listener.onBrightnessChanged(brightness);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        content.addView(brightnessBar);

        AlertDialog settingsDialog = AlertDialogHelper.createBuilder(viewer)
                .setTitle(R.string.menu_photoviewer_setting)
                .setView(content)
                .setPositiveButton(R.string.viewer_Advanced_Settings, PhotoViewerSettingClickListener.create(this))
                .setNegativeButton(android.R.string.ok, SettingDialogClickListener.create(this))
                .create();
        // Every way of closing runs this listener: either button, back, or a tap outside.
        settingsDialog.setOnDismissListener(this::onDialogDismissed);
        return settingsDialog;
    }

    private TextView label(int textId) {
        TextView label = new TextView(viewer);
        label.setText(textId);
        return label;
    }

    /**
     * Builds a horizontal group of two buttons with the given ids and texts; nothing is checked
     * until syncViews runs.
     */
    private RadioGroup radioGroup(int firstId, int firstText, int secondId, int secondText) {
        RadioGroup group = new RadioGroup(viewer);
        group.setOrientation(RadioGroup.HORIZONTAL);
        RadioButton first = new RadioButton(viewer);
        first.setId(firstId);
        first.setText(firstText);
        RadioButton second = new RadioButton(viewer);
        second.setId(secondId);
        second.setText(secondText);
        group.addView(first);
        group.addView(second);
        return group;
    }

    private void onModeSelected(boolean film) {
        // Ignores programmatic checks and reselection of the current mode, so only a real change
        // sets modeChanged.
        if (syncing || film == filmMode) {
            return;
        }
        filmMode = film;
        modeChanged = true;
        listener.onReadingModeSwitched(film);
    }

    private void onDirectionSelected(boolean ltr) {
        if (syncing || ltr == leftToRight) {
            return;
        }
        leftToRight = ltr;
        directionChanged = true;
        listener.setLeftToRight(ltr);
        // directionChanged is always true here, while modeChanged reflects any mode pick made
        // earlier in this showing.
        listener.onDirectionChanged(modeChanged, directionChanged);
    }

    private void onDialogDismissed(DialogInterface dialogInterface) {
        // The listener hears the close at once; the post defers the remaining work until the
        // dismissal has finished.
        listener.onSettingsDismissed();
        handler.post(SettingRunnable.create(this));
    }

    private void openAdvancedSettings() {
        // Each call builds a new advanced dialog with a listener built around this object, shown
        // through the viewer's fragment manager.
        MDAdvancedSettingsFragmentDialog advanced = new MDAdvancedSettingsFragmentDialog();
        advanced.setListener(SettingCallback.create(this));
        advanced.show(viewer.getSupportFragmentManager(), "MDAdvancedSettingsFragmentDialog");
    }

    /**
     * Positive button: the advanced settings open; any other button closes the panel.
     */
    public static void handleDialogClick(MDPhotoViewerSetting setting, DialogInterface dialog, int which) {
        // which is the button constant Android passes. BUTTON_POSITIVE opens the advanced dialog
        // first, and then every case dismisses the panel.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            setting.openAdvancedSettings();
        }
        dialog.dismiss();
    }

    /**
     * The advanced settings closed: the viewer applies what was stored there.
     */
    public static void handleAction(MDPhotoViewerSetting setting) {
        setting.listener.onSettingsApplied();
    }

    /**
     * Runs after the panel closed: reports what the user changed while it was open.
     */
    public static void handleRunnable(MDPhotoViewerSetting setting) {
        // Reports and then clears, so a second run with no new pick in between reports false,
        // false.
        setting.listener.onModeChanged(setting.modeChanged, setting.directionChanged);
        setting.modeChanged = false;
        setting.directionChanged = false;
    }
}
