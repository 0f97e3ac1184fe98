package unnamed;

import com.zalsavel.mangarock.android.screens.BaseActivity;

final class ActivityBooleanConsumer implements ResultConsumer {
    private final BaseActivity activity;

    private ActivityBooleanConsumer(BaseActivity activity) {
        this.activity = activity;
    }

    public static ResultConsumer create(BaseActivity activity) {
        return new ActivityBooleanConsumer(activity);
    }

    /**
     * Input must be a Boolean, otherwise the cast throws before onMangaDeleted runs.
     */
    @Override public void accept(Object object) {
        RemovedMangaDialogs.onMangaDeleted(activity, (Boolean) object);
    }
}
