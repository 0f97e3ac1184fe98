package unnamed;

import com.zalsavel.mangarock.android.viewer.app.MDPhotoViewerSetting;

/**
 * Forwards onSettingsDismissed (the advanced settings closed) to MDPhotoViewerSetting.handleAction; each instance stays bound to the one
 * setting given to create.
 */
public final class SettingCallback
        implements MDPhotoViewerSetting.SettingsListener {
    private final MDPhotoViewerSetting setting;

    private SettingCallback(
            final MDPhotoViewerSetting setting) {
        this.setting = setting;
    }

    public static MDPhotoViewerSetting.SettingsListener create(
            final MDPhotoViewerSetting setting) {
        return new SettingCallback(setting);
    }

    @Override
    public void onSettingsDismissed() {
        MDPhotoViewerSetting.handleAction(setting);
    }
}
