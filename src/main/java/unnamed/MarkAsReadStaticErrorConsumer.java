package unnamed;

import com.zalsavel.mangarock.android.screens.manga_info.chapter.dialog.MarkAsReadChapterListDialogFragment;

public final class MarkAsReadStaticErrorConsumer implements ResultConsumer {
    /**
     * Holds no state, so one shared instance serves every caller of create().
     */
    private static final MarkAsReadStaticErrorConsumer INSTANCE = new MarkAsReadStaticErrorConsumer();

    private MarkAsReadStaticErrorConsumer() {
    }

    public static ResultConsumer create() {
        return INSTANCE;
    }

    @Override
    public void accept(Object obj) {
        MarkAsReadChapterListDialogFragment.reportMarkFailure((Throwable) obj);
    }
}
