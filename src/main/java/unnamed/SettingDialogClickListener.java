/*
 * Turns an MDPhotoViewerSetting into a DialogInterface.OnClickListener. A press on any dialog
 * button or item reaches the static MDPhotoViewerSetting.handleDialogClick together with the
 * setting, the dialog and the which code that identifies what was pressed.
 */
package unnamed;

import android.content.DialogInterface;

import com.zalsavel.mangarock.android.viewer.app.MDPhotoViewerSetting;

public final class SettingDialogClickListener
        implements DialogInterface.OnClickListener {
    private final MDPhotoViewerSetting setting;

    private SettingDialogClickListener(
            final MDPhotoViewerSetting setting) {
        this.setting = setting;
    }

    public static DialogInterface.OnClickListener create(
            final MDPhotoViewerSetting setting) {
        return new SettingDialogClickListener(setting);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        MDPhotoViewerSetting
                .handleDialogClick(setting, dialog, which);
    }
}
