/*
 * Wraps an MDPhotoViewerSetting as a Runnable so its work can be deferred, for example by posting
 * it to a handler; run calls the static MDPhotoViewerSetting.handleRunnable with that setting.
 */
package unnamed;

import com.zalsavel.mangarock.android.viewer.app.MDPhotoViewerSetting;

public final class SettingRunnable implements Runnable {
    private final MDPhotoViewerSetting setting;

    private SettingRunnable(final MDPhotoViewerSetting setting) {
        this.setting = setting;
    }

    public static Runnable create(final MDPhotoViewerSetting setting) {
        return new SettingRunnable(setting);
    }

    @Override
    public void run() {
        MDPhotoViewerSetting.handleRunnable(setting);
    }
}
