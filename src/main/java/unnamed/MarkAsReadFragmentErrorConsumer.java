package unnamed;

import com.zalsavel.mangarock.android.screens.manga_info.chapter.dialog.MarkAsReadChapterListDialogFragment;

/**
 * Forwards a failure to the fragment's error handler. The argument must be a Throwable; any other
 * type throws ClassCastException.
 */
public final class MarkAsReadFragmentErrorConsumer implements ResultConsumer {
    private final MarkAsReadChapterListDialogFragment fragment;

    private MarkAsReadFragmentErrorConsumer(MarkAsReadChapterListDialogFragment markAsReadChapterListDialogFragment) {
        this.fragment = markAsReadChapterListDialogFragment;
    }

    public static ResultConsumer create(MarkAsReadChapterListDialogFragment markAsReadChapterListDialogFragment) {
        return new MarkAsReadFragmentErrorConsumer(markAsReadChapterListDialogFragment);
    }

    @Override
    public void accept(Object obj) {
        MarkAsReadChapterListDialogFragment.dispatchError(this.fragment, (Throwable) obj);
    }
}
