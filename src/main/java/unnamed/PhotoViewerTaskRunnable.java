/*
 * Wraps a PhotoViewerTask as a Runnable so it can be posted or scheduled; run hands that task to
 * the static PhotoViewerTask.runTask.
 */
package unnamed;

import com.zalsavel.mangarock.android.viewer.app.PhotoViewerTask;

public final class PhotoViewerTaskRunnable implements Runnable {
    private final PhotoViewerTask task;

    private PhotoViewerTaskRunnable(final PhotoViewerTask task) {
        this.task = task;
    }

    public static Runnable create(final PhotoViewerTask task) {
        return new PhotoViewerTaskRunnable(task);
    }

    @Override
    public void run() {
        PhotoViewerTask.runTask(task);
    }
}
