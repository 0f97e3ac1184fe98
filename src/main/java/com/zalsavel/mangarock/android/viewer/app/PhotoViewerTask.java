package com.zalsavel.mangarock.android.viewer.app;

/**
 * A piece of viewer work handed to a Runnable (PhotoViewerTaskRunnable) to run later.
 */
public abstract class PhotoViewerTask {
    protected abstract void run();

    public static void runTask(PhotoViewerTask task) {
        task.run();
    }
}
