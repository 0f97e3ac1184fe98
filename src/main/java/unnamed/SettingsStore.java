package unnamed;

import java.util.List;
import rx.Observable;

/**
 * Most accessors return clb wrappers, but isFirstRun and isFullScreen return plain booleans
 * directly.
 */
public interface SettingsStore {

    /**
     * Both int lookups take an int resource id rather than a setting name.
     */
    Observable<Integer> getIntSetting(int defaultValueResId);

    Observable<Boolean> hasSetting(String name);

    boolean isFirstRun();

    Observable<Boolean> isLoggedIn();

    Observable<Integer> getIntSettingAlt(int defaultValueResId);

    Observable<Boolean> getStringSetting(String name);

    Observable<Boolean> isKeepScreenOn();

    Observable<Boolean> getBoolSetting(String name);

    Observable<List<String>> getRecentList();

    Observable<Boolean> removeSetting(String name);

    Observable<Boolean> isAutoRotate();

    Observable<Boolean> isTapToTurn();

    Observable<Boolean> isVolumeKeys();

    Observable<Boolean> isSmoothScroll();

    Observable<Boolean> isNightMode();

    Observable<Boolean> isShowPageNumber();

    boolean isFullScreen();

    Observable<String> getUserName();

    Observable<String> getToken();

    Observable<Integer> getFontSize();

    Observable<Integer> getLastPage();

    Observable<Boolean> isNotificationEnabled();

    Observable<Integer> getBrightness();
}
