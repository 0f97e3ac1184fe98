/*
 * Routes a dialog button click to MDPhotoViewerSetting's static handleDialogClick. It passes the
 * setting instance bound at creation, the dialog, and the clicked item or button code. Instances
 * are created only through create.
 */
package unnamed;

import android.content.DialogInterface;

import com.zalsavel.mangarock.android.viewer.app.MDPhotoViewerSetting;


public final class PhotoViewerSettingClickListener implements DialogInterface.OnClickListener {
    private final MDPhotoViewerSetting setting;

    private PhotoViewerSettingClickListener(MDPhotoViewerSetting setting) {
        this.setting = setting;
    }

    public static DialogInterface.OnClickListener create(MDPhotoViewerSetting setting) {
        return new PhotoViewerSettingClickListener(setting);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        MDPhotoViewerSetting.handleDialogClick(setting, dialog, which);
    }
}
