/*
 * RxJava error callback with no state that reports each Throwable through
 * MarkAsReadChapterListDialogFragment.reportMarkFailure.
 */
package unnamed;

import com.zalsavel.mangarock.android.screens.manga_info.chapter.dialog.MarkAsReadChapterListDialogFragment;
import rx.functions.Action1;

public final class MarkAsReadStaticErrorConsumer implements Action1 {
    private static final MarkAsReadStaticErrorConsumer INSTANCE = new MarkAsReadStaticErrorConsumer();

    private MarkAsReadStaticErrorConsumer() {
    }

    /**
     * Returns the same shared instance every time, since the callback keeps no state.
     */
    public static Action1 create() {
        return INSTANCE;
    }

    @Override
    public void call(Object obj) {
        MarkAsReadChapterListDialogFragment.reportMarkFailure((Throwable) obj);
    }
}
