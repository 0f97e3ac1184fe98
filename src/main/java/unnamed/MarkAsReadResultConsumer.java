/*
 * RxJava callback that forwards each emitted Boolean to
 * MarkAsReadChapterListDialogFragment.dispatchMarkedUnread, together with the dialog fragment and
 * the collection captured at creation.
 */
package unnamed;

import com.zalsavel.mangarock.android.screens.manga_info.chapter.dialog.MarkAsReadChapterListDialogFragment;

import java.util.Collection;
import rx.functions.Action1;

public final class MarkAsReadResultConsumer implements Action1 {
    private final MarkAsReadChapterListDialogFragment fragment;
    private final Collection collection;

    private MarkAsReadResultConsumer(MarkAsReadChapterListDialogFragment markAsReadChapterListDialogFragment, Collection collection) {
        this.fragment = markAsReadChapterListDialogFragment;
        // Only the collection reference is stored, so changes the caller makes to it later are
        // seen when call runs.
        this.collection = collection;
    }

    public static Action1 create(MarkAsReadChapterListDialogFragment markAsReadChapterListDialogFragment, Collection collection) {
        return new MarkAsReadResultConsumer(markAsReadChapterListDialogFragment, collection);
    }

    @Override
    public void call(Object obj) {
        MarkAsReadChapterListDialogFragment.dispatchMarkedUnread(this.fragment, this.collection, (Boolean) obj);
    }
}
