/*
 * Adapts an rx Action1 so each emitted value, cast to Boolean, reaches
 * RemovedMangaDialogs.onMangaDeleted together with the activity captured at creation.
 */
package unnamed;

import com.zalsavel.mangarock.android.screens.BaseActivity;
import rx.functions.Action1;

final class ActivityBooleanConsumer implements Action1 {
    private final BaseActivity activity;

    private ActivityBooleanConsumer(BaseActivity activity) {
        this.activity = activity;
    }

    public static Action1 create(BaseActivity activity) {
        return new ActivityBooleanConsumer(activity);
    }

    /**
     * A non-Boolean emission throws ClassCastException here.
     */
    @Override public void call(Object object) {
        RemovedMangaDialogs.onMangaDeleted(activity, (Boolean) object);
    }
}
