/*
 * Relays checked-state changes of a compound button to the bottom controls' film-mode handler,
 * passing both the button and its new state. The private constructor means instances come only
 * from create, one per controls object.
 */
package unnamed;

import android.widget.CompoundButton;

import com.zalsavel.mangarock.android.viewer.app.MDPhotoViewerBottomControls;


public final class BottomControlsCheckedListener implements CompoundButton.OnCheckedChangeListener {
    private final MDPhotoViewerBottomControls controls;

    private BottomControlsCheckedListener(MDPhotoViewerBottomControls controls) {
        this.controls = controls;
    }

    public static CompoundButton.OnCheckedChangeListener create(MDPhotoViewerBottomControls controls) {
        return new BottomControlsCheckedListener(controls);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        controls.onFilmModeChanged(buttonView, isChecked);
    }
}
