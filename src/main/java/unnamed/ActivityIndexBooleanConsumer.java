/*
 * Turns an rx Action1 into a call to RemovedMangaDialogs.onLicenseChecked, pairing each emitted
 * value, cast to Boolean, with the activity and index captured at creation.
 */
package unnamed;

import com.zalsavel.mangarock.android.screens.BaseActivity;
import rx.functions.Action1;

final class ActivityIndexBooleanConsumer implements Action1 {
    private final BaseActivity activity;
    private final int index;

    private ActivityIndexBooleanConsumer(BaseActivity activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    public static Action1 create(BaseActivity activity, int index) {
        return new ActivityIndexBooleanConsumer(activity, index);
    }

    /**
     * A non-Boolean emission fails here with ClassCastException.
     */
    @Override public void call(Object object) {
        RemovedMangaDialogs.onLicenseChecked(activity, index, (Boolean) object);
    }
}
