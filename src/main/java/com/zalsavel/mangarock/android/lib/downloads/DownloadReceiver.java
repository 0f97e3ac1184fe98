/*
 * Collects screen listeners in five static lists and fans each download event out to them through
 * one Handler on the main Looper. sendStatus, sendCompletion and sendRequestStatus may be called
 * from any thread. Each call posts one Runnable, so listeners run on the main thread in posting
 * order, and each event visits the listener lists in a fixed order. Separately, as a
 * BroadcastReceiver, it turns the wakeup alarm into a start of BackgroundService. The lists are
 * static and outlive any activity, so a screen has to unregister what it registers or it stays
 * referenced.
 */
package com.zalsavel.mangarock.android.lib.downloads;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Receives the retry alarm (android.intent.action.DOWNLOAD_WAKEUP) and wakes the download service,
 * and passes the download events to the screens registered here. Listeners are called on the main
 * thread.
 */
public class DownloadReceiver extends BroadcastReceiver {

    /**
     * A change in the downloads of a manga.
     */
    public interface DownloadListener {
        default void onDownloadChanged(int mangaId, int chapterId, long size, int status) {
        }

        default void onDownloadStateChanged(int id, int status, long size) {
        }
    }

    public interface DownloadProgressListener {
        void onDownloadProgress(int id, int status, long size, int progress);
    }

    /**
     * Tasks of the queue starting and ending.
     */
    public interface TaskListener {
        default void onTaskAdded(int mangaId, long chapterId, long requestId, String description,
                                 int priority, int state) {
        }

        void onTaskStarted(int mangaId, int chapterId, long requestId);

        void onTaskCompleted(int mangaId, int chapterId, long requestId, int state);
    }

    /**
     * Pages of a chapter arriving; the chapter is named by its download task's id.
     */
    public interface ProgressListener {
        default void onTaskProgress(int mangaId, long downloaded, long total, String filePath,
                                    int state, int batchCount) {
        }

        default void onDownloadPartial(int type, long taskId, long pageId, String url,
                                       int partialStatus, int downloadedCount) {
        }

        default void onDownloadComplete(int type, long taskId, long pageId, String url,
                                        int status, int totalDownloaded) {
        }
    }

    /**
     * A chapter's download starting and finishing, named by its task's id.
     */
    public interface StatusListener {
        void onDownloadStarted(int type, int totalTodo, long taskId);

        void onDownloadFinished(int type, int index, long taskId, int status);
    }

    /**
     * CopyOnWriteArrayList lets a listener unregister itself, or another thread register one,
     * while an event loop iterates. Each loop sees the list as it was when that loop started.
     */
    private static final List<DownloadListener> downloadListeners = new CopyOnWriteArrayList<>();
    private static final List<DownloadProgressListener> downloadProgressListeners = new CopyOnWriteArrayList<>();
    private static final List<TaskListener> taskListeners = new CopyOnWriteArrayList<>();
    private static final List<ProgressListener> progressListeners = new CopyOnWriteArrayList<>();
    private static final List<StatusListener> statusListeners = new CopyOnWriteArrayList<>();

    /**
     * Created lazily on the first post and then shared by all events; it is guarded by the class
     * lock in post.
     */
    private static Handler handler;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Every other action is ignored.
        if ("android.intent.action.DOWNLOAD_WAKEUP".equals(intent.getAction())) {
            Intent service = new Intent(context, BackgroundService.class);
            service.setAction("com.zalsavel.mangarock.android.lib.downloads.ACTION_DOWNLOAD_SERVICE");
            context.startService(service);
        }
    }

    public static void addListener(DownloadListener listener) {
        add(downloadListeners, listener);
    }

    public static void removeListener(DownloadListener listener) {
        downloadListeners.remove(listener);
    }

    public static void addListener(TaskListener listener) {
        add(taskListeners, listener);
    }

    public static void removeListener(TaskListener listener) {
        taskListeners.remove(listener);
    }

    public static void addListener(ProgressListener listener) {
        add(progressListeners, listener);
    }

    public static void removeListener(ProgressListener listener) {
        progressListeners.remove(listener);
    }

    /**
     * For DownloadListener and ProgressListener, register and addListener fill the same list, so a
     * listener added through both is still held once (see add).
     */
    public static void register(DownloadListener listener) {
        add(downloadListeners, listener);
    }

    public static void unregister(DownloadListener listener) {
        downloadListeners.remove(listener);
    }

    public static void register(DownloadProgressListener listener) {
        add(downloadProgressListeners, listener);
    }

    public static void unregister(DownloadProgressListener listener) {
        downloadProgressListeners.remove(listener);
    }

    public static void register(ProgressListener listener) {
        add(progressListeners, listener);
    }

    public static void unregister(ProgressListener listener) {
        progressListeners.remove(listener);
    }

    public static void register(StatusListener listener) {
        add(statusListeners, listener);
    }

    public static void unregister(StatusListener listener) {
        statusListeners.remove(listener);
    }

    /**
     * Keeps each listener at most once, compared by equals. Repeated registration therefore never
     * causes repeated callbacks, and a single remove drops the listener completely.
     */
    private static <T> void add(List<T> list, T listener) {
        if (!list.contains(listener)) {
            list.add(listener);
        }
    }

    /**
     * The lock makes sure only one Handler is created when two threads post for the first time at
     * once. Binding it to the main Looper makes every Runnable run on the main thread, whatever
     * thread calls post.
     */
    private static void post(Runnable runnable) {
        synchronized (DownloadReceiver.class) {
            if (handler == null) {
                handler = new Handler(Looper.getMainLooper());
            }
        }
        handler.post(runnable);
    }

    /**
     * A task of the chapter has started downloading.
     */
    public static void sendStatus(Context context, final int mangaId, final int chapterId, final long taskId) {
        // The call returns before any listener runs; listeners get the event later, on the main
        // thread.
        post(() -> {
            for (TaskListener l : taskListeners) l.onTaskStarted(mangaId, chapterId, taskId);
            for (StatusListener l : statusListeners) l.onDownloadStarted(0, 0, taskId);
            // These two lists get the manga id as their id, a fixed status 192, and zero size and
            // progress. The chapter and task ids are not passed to them.
            for (DownloadListener l : downloadListeners) l.onDownloadStateChanged(mangaId, 192, 0);
            for (DownloadProgressListener l : downloadProgressListeners) l.onDownloadProgress(mangaId, 192, 0, 0);
        });
    }

    /**
     * A task of the chapter has ended with status.
     */
    public static void sendCompletion(Context context, final int mangaId, final int chapterId, final long taskId,
                                      final int status) {
        post(() -> {
            for (TaskListener l : taskListeners) l.onTaskCompleted(mangaId, chapterId, taskId, status);
            for (StatusListener l : statusListeners) l.onDownloadFinished(0, 0, taskId, status);
            // Each DownloadListener hears the end twice: once as a chapter change with the chapter
            // id, and once as a state change keyed by the manga id. Both carry the task's status
            // and zero size.
            for (DownloadListener l : downloadListeners) {
                l.onDownloadChanged(mangaId, chapterId, 0, status);
                l.onDownloadStateChanged(mangaId, status, 0);
            }
        });
    }

    /**
     * A page request of the chapter has a new status; completed pages of the task so far.
     */
    public static void sendRequestStatus(Context context, final int mangaId, final long taskId, final long requestId,
                                         final String url, final int status, final int completed) {
        post(() -> {
            for (ProgressListener l : progressListeners) {
                // completed is passed as both the downloaded count and the batch count. total is
                // 0, and the url goes in the file-path slot.
                l.onTaskProgress(mangaId, completed, 0, url, status, completed);
                // Statuses of 200 and above count as finished and those below as partial. For
                // example, status 200 reaches onDownloadComplete, while 150 reaches
                // onDownloadPartial.
                if (status >= 200) {
                    l.onDownloadComplete(0, taskId, requestId, url, status, completed);
                } else {
                    l.onDownloadPartial(0, taskId, requestId, url, status, completed);
                }
            }
            // Hears every page update, whichever branch the status took, with the completed count
            // as its progress.
            for (DownloadProgressListener l : downloadProgressListeners) l.onDownloadProgress(mangaId, status, 0, completed);
        });
    }
}
