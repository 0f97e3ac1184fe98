package unnamed;

import java.util.List;

/**
 * Most accessors return clb wrappers, but isFirstRun and isFullScreen return plain booleans
 * directly.
 */
public interface SettingsStore {

    /**
     * Both int lookups take an int resource id rather than a setting name.
     */
    clb<Integer> getIntSetting(int defaultValueResId);

    clb<Boolean> hasSetting(String name);

    boolean isFirstRun();

    clb<Boolean> isLoggedIn();

    clb<Integer> getIntSettingAlt(int defaultValueResId);

    clb<Boolean> getStringSetting(String name);

    clb<Boolean> isKeepScreenOn();

    clb<Boolean> getBoolSetting(String name);

    clb<List<String>> getRecentList();

    clb<Boolean> removeSetting(String name);

    clb<Boolean> isAutoRotate();

    clb<Boolean> isTapToTurn();

    clb<Boolean> isVolumeKeys();

    clb<Boolean> isSmoothScroll();

    clb<Boolean> isNightMode();

    clb<Boolean> isShowPageNumber();

    boolean isFullScreen();

    clb<String> getUserName();

    clb<String> getToken();

    clb<Integer> getFontSize();

    clb<Integer> getLastPage();

    clb<Boolean> isNotificationEnabled();

    clb<Integer> getBrightness();
}
