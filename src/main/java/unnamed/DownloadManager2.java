package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.zalsavel.mangarock.android.app.App;
import com.zalsavel.mangarock.android.lib.downloads.BackgroundService;
import com.zalsavel.mangarock.android.lib.model.Manga;
import com.zalsavel.mangarock.android.lib.model.MangaDownloadInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The front end of the downloads: writes the tasks the screens and the reader ask for and sends
 * the download service the intents it acts on. The service and DownloadManager do the fetching.
 */
public class DownloadManager2 {
    private static final String ACTION_PREFIX = "com.zalsavel.mangarock.android.lib.downloads.";

    private static DownloadManager2 instance;

    private final Logger logger = Logger.getInstance();

    private DownloadManager2() {
    }

    public static synchronized DownloadManager2 getInstance() {
        if (instance == null) {
            instance = new DownloadManager2();
        }
        return instance;
    }

    private DownloadCache cache() {
        return ServiceProvider.getInstance().getDownloadCache();
    }

    private void sendToService(String action) {
        Context context = App.getContext();
        Intent intent = new Intent(context, BackgroundService.class);
        intent.setAction(ACTION_PREFIX + action);
        context.startService(intent);
    }

    /**
     * Saves a task that already has its pages (the reader's) and lets the service start it.
     */
    public long enqueue(DownloadTask task) throws Exception {
        cache().saveTaskAndChildren(task);
        sendToService("ACTION_DOWNLOAD_SERVICE_NEW_TASKS");
        return task.id;
    }

    /**
     * Queues the chapters for download in the given order; the service fetches their page lists.
     * A chapter the reader already holds is taken into the downloads; one already queued stays as
     * it is.
     */
    public void enqueueChapters(int sourceId, int mangaId, List<Integer> chapterIds, List<String> names)
            throws Exception {
        // The Downloaded list names the manga from its download info, kept from the first queued chapter on.
        if (MangaCacheDatabase.getInstance(App.getContext()).convert(mangaId, MangaDownloadInfo.class) == null) {
            Manga manga = ApiClient2.getInstance().getLibraryStore().getMangaByFlag(false, mangaId).toBlocking().first();
            cache().saveDownloadInfo(new MangaDownloadInfo(mangaId, manga.getName(), manga.getThumbnailUrl(),
                    manga.getTotalChapters()));
        }
        for (int i = 0; i < chapterIds.size(); i++) {
            int chapterId = chapterIds.get(i);
            DownloadTask task = cache().nextDownload(chapterId);
            if (task != null && !task.deleted && task.control != 2) {
                if (!task.persisted) {
                    task.persisted = true;
                    cache().updateTask(task);
                }
                continue;
            }
            task = DownloadTask.create(new ArrayList<String>(), names.get(i), mangaId, sourceId, chapterId, null);
            task.status = 1;
            cache().saveTaskAndChildren(task);
            logger.debug("DownloadManager2", "Queued chapter " + chapterId + " as task#" + task.id);
        }
        sendToService("ACTION_DOWNLOAD_SERVICE_NEW_TASKS");
    }

    /**
     * While the reader is open only the tasks query lets through may start.
     */
    public void execute(DownloadQuery query) throws Exception {
        DownloadManager.getInstance().attach(query);
        sendToService("ACTION_DOWNLOAD_SERVICE_UPDATE_TASKS");
    }

    /**
     * The reader closed: every task may run again, as many at once as the network allows.
     */
    public void stopAll() throws Exception {
        DownloadManager.getInstance().reset(false);
        sendToService("ACTION_DOWNLOAD_SERVICE_UPDATE_TASKS");
    }

    public void raisePriority(long taskId, int priority) throws Exception {
        savePriority(taskId, priority);
        DownloadManager.getInstance().setPriority(taskId, priority);
        sendToService("ACTION_DOWNLOAD_SERVICE_INCREASE_PRIORITY");
    }

    public void lowerPriority(long taskId, int priority) throws Exception {
        savePriority(taskId, priority);
        DownloadManager.getInstance().updatePriority(taskId, priority);
        sendToService("ACTION_DOWNLOAD_SERVICE_DECREASE_PRIORITY");
    }

    private void savePriority(long taskId, int priority) throws Exception {
        ContentValues values = new ContentValues();
        values.put("priority", priority);
        cache().updateDownloads(values, taskId);
    }

    public void pause(long taskId) throws Exception {
        pauseDownloads(new Long[]{taskId});
    }

    public void resume(long taskId) throws Exception {
        resumeDownloads(new Long[]{taskId});
    }

    /**
     * Paused tasks keep their pages; a running one stops after its current page.
     */
    public void pauseDownloads(Long[] taskIds) throws Exception {
        if (taskIds.length == 0) return;
        ContentValues values = new ContentValues();
        values.put("control", 1);
        cache().updateDownloads(values, taskIds);
        for (Long taskId : taskIds) {
            DownloadManager.getInstance().pauseTask(taskId, true);
        }
        sendToService("ACTION_DOWNLOAD_SERVICE_PAUSE_TASKS");
    }

    public void resumeDownloads(Long[] taskIds) throws Exception {
        if (taskIds.length == 0) return;
        ContentValues values = new ContentValues();
        values.put("control", 0);
        cache().updateDownloads(values, taskIds);
        long[] ids = new long[taskIds.length];
        for (int i = 0; i < taskIds.length; i++) {
            ids[i] = taskIds[i];
        }
        DownloadManager.getInstance().resumeTasks(ids);
        sendToService("ACTION_DOWNLOAD_SERVICE_RESUME_TASKS");
    }

    /**
     * Cancelled tasks stop and the service removes them with their files.
     */
    public void cancel(Long[] taskIds) throws Exception {
        if (taskIds.length == 0) return;
        ContentValues values = new ContentValues();
        values.put("control", 2);
        values.put("deleted", 1);
        cache().updateDownloads(values, taskIds);
        for (Long taskId : taskIds) {
            DownloadManager.getInstance().cancelTask(taskId);
        }
        sendToService("ACTION_DOWNLOAD_SERVICE_REMOVE_TASKS");
    }

    public void remove(Long[] taskIds) throws Exception {
        cancel(taskIds);
    }

    public void removeDownloads(Long[] taskIds) throws Exception {
        cancel(taskIds);
    }

    public void deleteDownloads(Long[] taskIds) throws Exception {
        cancel(taskIds);
    }

    /**
     * Deletes every download of the mangas, downloaded or queued, with its pages; false when that failed.
     */
    public boolean deleteMangaDownloads(Collection<Integer> mangaIds) {
        List<Long> taskIds = new ArrayList<>();
        for (int mangaId : mangaIds) {
            Cursor tasks = MangaCacheDatabase.getInstance(App.getContext()).queryUnreadByManga(mangaId);
            while (tasks.moveToNext()) {
                taskIds.add(tasks.getLong(tasks.getColumnIndex("id")));
            }
            tasks.close();
        }
        try {
            cancel(taskIds.toArray(new Long[taskIds.size()]));
            return true;
        } catch (Exception e) {
            logger.warnWithThrowable("DownloadManager2", "Cannot delete the downloads of " + mangaIds, e);
            return false;
        }
    }

    /**
     * Drops the unfinished downloads of the mangas.
     */
    public void cancelDownloads(Collection<Integer> mangaIds) throws Exception {
        cache().markDeleted(mangaIds);
        sendToService("ACTION_DOWNLOAD_SERVICE_REMOVE_TASKS");
    }

    /**
     * The reader needs the page at url now: the task's threads go there next.
     */
    public void requestDownload(long taskId, String url) {
        Integer position = DownloadManager.getInstance().getRequestPosition(taskId, url);
        if (position != null) {
            DownloadManager.getInstance().moveThreads(taskId, position);
        }
    }

    /**
     * Size of the downloads in MB, the room a migration needs.
     */
    public long getFreeSpace() {
        return StorageUtils.getExternalStorageSize(App.getContext());
    }

    /**
     * How many chapters download at once on this connection.
     */
    public void setConnectionLimit(int limit) throws Exception {
        DownloadManager.getInstance().setMaxConcurrent(limit);
    }
}
