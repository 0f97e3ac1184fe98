/*
 * RxJava error callback that passes each Throwable, along with the dialog fragment captured by
 * create, to MarkAsReadChapterListDialogFragment.dispatchError.
 */
package unnamed;

import com.zalsavel.mangarock.android.screens.manga_info.chapter.dialog.MarkAsReadChapterListDialogFragment;
import rx.functions.Action1;

public final class MarkAsReadFragmentErrorConsumer implements Action1 {
    private final MarkAsReadChapterListDialogFragment fragment;

    private MarkAsReadFragmentErrorConsumer(MarkAsReadChapterListDialogFragment markAsReadChapterListDialogFragment) {
        this.fragment = markAsReadChapterListDialogFragment;
    }

    public static Action1 create(MarkAsReadChapterListDialogFragment markAsReadChapterListDialogFragment) {
        return new MarkAsReadFragmentErrorConsumer(markAsReadChapterListDialogFragment);
    }

    @Override
    public void call(Object obj) {
        // The cast requires a Throwable; any other emission throws ClassCastException here rather
        // than reaching the dialog.
        MarkAsReadChapterListDialogFragment.dispatchError(this.fragment, (Throwable) obj);
    }
}
