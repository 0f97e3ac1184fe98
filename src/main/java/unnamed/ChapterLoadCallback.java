/*
 * Adapts a PhotoViewer into an RxJava Action1 so that each emitted chapter goes to that viewer's
 * handleChapterTitle; create binds one viewer to each instance.
 */
package unnamed;

import com.zalsavel.mangarock.android.lib.model.MangaChapter;
import com.zalsavel.mangarock.android.viewer.app.PhotoViewer;
import rx.functions.Action1;

public final class ChapterLoadCallback implements Action1 {
    private final PhotoViewer viewer;

    private ChapterLoadCallback(final PhotoViewer viewer) {
        this.viewer = viewer;
    }

    public static Action1 create(final PhotoViewer viewer) {
        return new ChapterLoadCallback(viewer);
    }

    @Override
    public void call(Object value) {
        // The cast is unchecked, so a value that is not a MangaChapter throws ClassCastException
        // here.
        viewer.handleChapterTitle((MangaChapter) value);
    }

}
