package unnamed;

import com.zalsavel.mangarock.android.lib.model.MangaChapter;
import com.zalsavel.mangarock.android.viewer.app.PhotoViewer;

public final class ChapterLoadCallback implements ResultConsumer {
    private final PhotoViewer viewer;

    private ChapterLoadCallback(final PhotoViewer viewer) {
        this.viewer = viewer;
    }

    public static ResultConsumer create(final PhotoViewer viewer) {
        return new ChapterLoadCallback(viewer);
    }

    @Override
    public void accept(Object value) {
        // The result must be a MangaChapter or null; any other type throws ClassCastException
        // here.
        PhotoViewer.handleChapterTitle(viewer, (MangaChapter) value);
    }

}
