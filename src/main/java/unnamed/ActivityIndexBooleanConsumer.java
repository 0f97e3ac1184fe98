package unnamed;

import com.zalsavel.mangarock.android.screens.BaseActivity;

final class ActivityIndexBooleanConsumer implements ResultConsumer {
    private final BaseActivity activity;
    private final int index;

    private ActivityIndexBooleanConsumer(BaseActivity activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    public static ResultConsumer create(BaseActivity activity, int index) {
        return new ActivityIndexBooleanConsumer(activity, index);
    }

    /**
     * The result must be a Boolean or the cast throws ClassCastException; a null passes through
     * unchanged to onLicenseChecked.
     */
    @Override public void accept(Object object) {
        RemovedMangaDialogs.onLicenseChecked(activity, index, (Boolean) object);
    }
}
