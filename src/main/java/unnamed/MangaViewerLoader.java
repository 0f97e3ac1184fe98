/*
 * Drives a chapter-reading session. Chapter data and download tasks are loaded on background
 * tasks, handed to a weakly held ViewerCallback, and downloads that drift away from the current
 * chapter are paused or cancelled. startSession or openManga resets state and starts a
 * LoadChapterTask, whose result reaches onChapterInfoLoaded; that method records pool items,
 * restores the chapter list on the first load, updates the sliding window, publishes the chapter
 * and may start a PreloadChapterTask for the next one. nextChapter and previousChapter move
 * currentIndex and load again along the same path. poolEntries, keyed by task id, records the
 * tasks this session touched; the cleanup tasks mark, cancel and then remove them.
 */
package unnamed;

import android.content.SharedPreferences;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.util.SparseIntArray;

import com.zalsavel.mangarock.android.app.App;
import com.zalsavel.mangarock.android.lib.model.ChapterDownloadInfo;
import com.zalsavel.mangarock.android.lib.model.Manga;
import com.zalsavel.mangarock.android.lib.model.MangaChapter;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MangaViewerLoader
{
    static Logger logger = Logger.getInstance();
    /**
     * Cached viewer-active flag; null until it is set or until isViewerActive first reads it from
     * preferences.
     */
    private Boolean viewerActive = null;
    /**
     * Task id of a persisted chapter just left by nextChapter, deleted once the next chapter loads
     * when auto delete is on; -1 means none.
     */
    private long recentTaskId = -1;
    /**
     * Half-open range [windowStart, windowEnd) of chapter indices whose tasks may still be held;
     * updateSlidingWindow cancels tasks of indices in it that are more than three chapters from
     * currentIndex.
     */
    private int windowStart = 0;
    private int windowEnd = 0;
    /**
     * Set by previousChapter so publishChapter opens the loaded chapter on its last page; cleared
     * after each publish or error.
     */
    private boolean goToLastPageFlag = false;
    private Manga manga;
    /**
     * Chapter list in the order the chapter store's cursor returned it; while null,
     * loadChapterAsync asks for the list and restoreState fills it from the result.
     */
    private List<ChapterDownloadInfo.ChapterInfo> chapters;
    private ChapterDownloadInfo currentChapter;
    private ChapterDownloadInfo nextChapter;
    private WeakReference<ViewerCallback> listener;
    private int currentIndex;
    /**
     * Maps chapter id to its position in chapters, used to check that a loaded result still
     * matches currentIndex.
     */
    private SparseIntArray chapterIndexMap;
    /**
     * Holds the manga id given to startSession, while sourceOption holds its source type argument.
     */
    private int sourceType;
    private int sourceOption;
    /**
     * Page to publish on the next chapter load; reset to 0 after each publish.
     */
    private int pageIndex;
    private int startChapterId;
    /**
     * Read from settings at session start; when true each published chapter starts a preload of
     * the following one.
     */
    private boolean preloadNext;
    private boolean isOnline;
    /**
     * Download items known to this session, keyed by task id; filled from loaded results and
     * emptied by cancelTasks after cleanup succeeds.
     */
    private Map<Long, DownloadItem> poolEntries = new ConcurrentHashMap<Long, DownloadItem>();

    private static MangaViewerLoader instance;

    private MangaViewerLoader()
    {
    }

    /**
     * Lazily creates the single shared loader; synchronized so concurrent first calls get the same
     * instance.
     */
    public static synchronized MangaViewerLoader getInstance()
    {
        if (instance == null)
        {
            instance = new MangaViewerLoader();
        }
        return instance;
    }

    /**
     * Stores the flag in memory and in default shared preferences, so a new loader instance reads
     * the last value back through isViewerActive.
     */
    public void setViewerActive(boolean active)
    {
        logger.debugWithTag("MangaReader", "setViewerActive " + active);
        viewerActive = active;
        SharedPreferences.Editor preference = PreferenceManager.getDefaultSharedPreferences(App.getContext()).edit();
        preference.putBoolean("viewer-active", active);
        preference.apply();
    }

    public boolean isViewerActive()
    {
        if (viewerActive == null)
        {
            viewerActive = PreferenceManager.getDefaultSharedPreferences(App.getContext()).getBoolean("viewer-active", false);
        }
        return viewerActive;
    }

    /**
     * A later item with the same task id replaces an earlier one.
     */
    private void putPoolEntries(Collection<DownloadItem> poolEntries)
    {
        for (DownloadItem poolEntry : poolEntries)
        {
            this.poolEntries.put(poolEntry.taskId, poolEntry);
        }
    }

    /**
     * Clears the chapter list, current and next chapter, index map and pending deletion, marks the
     * viewer active and starts a load. With chapters null the load also fetches the chapter list,
     * and the true argument makes it read the cached download items into the pool.
     */
    public void startSession(int chapterId, int mangaId, int sourceType, int pageIndex, boolean isOnline)
    {
        chapters = null;
        // The manga id is kept in sourceType and the source type in sourceOption; later
        // loadChapterAsync, preloadChapterAsync and ReloadChapterTask calls pass these two fields
        // in this same arrangement, so changing one place means changing them all.
        this.sourceType = mangaId;
        this.sourceOption = sourceType;
        this.pageIndex = pageIndex;
        this.isOnline = isOnline;
        this.startChapterId = chapterId;
        currentChapter = null;
        nextChapter = null;
        chapterIndexMap = null;
        recentTaskId = -1;
        setViewerActive(true);
        preloadNext = AppSettings.isViewerAutoDownloadNextChap();
        loadChapterAsync(chapterId, sourceType, mangaId, true);
    }

    /**
     * Sets manga first, so the session's load does not fetch the manga again; loadChapterAsync
     * asks for it only while manga is null.
     */
    public void openManga(int chapterId, Manga manga, int sourceType, int pageIndex, boolean isOnline)
    {
        this.manga = manga;
        int mangaId = manga.getId();
        startSession(chapterId, mangaId, sourceType, pageIndex, isOnline);
    }

    public void savePageProgress(int chapterId, int pageIndex)
    {
        // Progress is saved only once a chapter has been published with its list and manga, and
        // the saved chapter is always currentChapter.
        if (manga != null && chapters != null && currentChapter != null && currentChapter.getChapter() != null)
        {
            if (currentChapter != null && currentChapter.getFiles() != null)
            {
                // Example: with 20 files a pageIndex of 25 is saved as 19, and -1 as 0.
                pageIndex = AppUtils.clamp(pageIndex, 0, currentChapter.getFiles().size() - 1);
            }
            // The pool values are copied into a new list so the background task works on a
            // snapshot rather than the map's live values view.
            new SaveProgressTask(this).executeOnPool(
                    manga,
                    currentChapter.getChapter(),
                    pageIndex,
                    new ArrayList<DownloadItem>(getPoolEntries()));
        }
    }

    /**
     * The viewer-active flag is cleared first, so results still in flight are cancelled by
     * handleCurrentChapter and handleNextChapter instead of being shown. cancelAll then stops all
     * downloads and cleans up every pool item.
     */
    public void close()
    {
        setViewerActive(false);
        cancelAll();
        chapters = null;
        currentChapter = null;
        nextChapter = null;
        manga = null;
        listener = null;
        chapterIndexMap = null;
    }

    /**
     * Rebuilds the current chapter's task with fresh page urls on a background task; its result
     * returns through onChapterInfoLoaded like a normal load.
     */
    public void reloadChapter(int pageIndex)
    {
        if (currentChapter != null && currentChapter.getChapter() != null && chapters != null)
        {
            logger.infoWithTag("MangaReader", "Reloading chapter " + currentChapter.getChapter().getTitle());

            new ReloadChapterTask(this,
                    currentChapter.getTaskId(),
                    currentChapter.getChapter().getId(),
                    currentChapter.getDirName(),
                    sourceType,
                    sourceOption,
                    pageIndex
            ).executeOnPool();
            // Stored so publishChapter opens the reloaded chapter at this page.
            this.pageIndex = pageIndex;
        }
    }


    /**
     * Moves forward only when a next entry exists. Example: with 10 chapters and currentIndex 9
     * nothing happens.
     */
    public void nextChapter()
    {
        if (chapters != null
                && currentIndex < this.chapters.size() - 1 && chapters.get(currentIndex + 1) != null)
        {
            currentIndex++;
            goToLastPageFlag = false;
            // Grows the window's exclusive end so the new index is inside it before the sliding
            // window update.
            windowEnd = Math.max(currentIndex + 1, windowEnd);
            // Pauses the download of the chapter being left; pauseTask skips finished downloads.
            pauseTask(currentChapter);
            if (AppSettings.isDownloadedAutoDeleteReadChap() && currentChapter.isPersisted())
            {
                // Remembered so onChapterInfoLoaded deletes this chapter's download once the next
                // chapter has loaded.
                recentTaskId = currentChapter.getTaskId();
            }
            loadChapterAsync(chapters.get(currentIndex).chapterId, sourceOption, sourceType, false);
        }
    }

    public void reloadCurrentChapter()
    {
        int chapterId;
        if (chapters != null)
        {
            // Before the chapter list is known, the code falls back to the chapter the session
            // started with.
            chapterId = chapters.get(currentIndex).chapterId;
        }
        else
        {
            chapterId = startChapterId;
        }
        loadChapterAsync(chapterId, sourceOption, sourceType, false);
    }


    /**
     * goToLastPage makes the loaded chapter open on its last page, for paging backward across a
     * chapter boundary.
     */
    public void previousChapter(boolean goToLastPage)
    {
        if (currentIndex > 0 && this.chapters != null
                && this.chapters.get(currentIndex - 1) != null)
        {
            currentIndex--;
            goToLastPageFlag = goToLastPage;
            windowStart = Math.min(currentIndex, windowStart);
            // The preloaded following chapter is no longer the next one, so its download is
            // paused.
            pauseTask(nextChapter);
            loadChapterAsync(chapters.get(currentIndex).chapterId, sourceOption, sourceType, false);
        }
    }

    /**
     * Starts a fresh session on the current chapter at the given page; currentChapter must be set,
     * and the chapter list is loaded again.
     */
    public void openCurrentChapterAt(int page)
    {
        Manga manga = this.manga;
        int chapterId = this.currentChapter.getChapter().getId();
        openManga(chapterId, manga, sourceOption, page, isOnline);
    }

    public void openChapterAt(int chapterId, int page)
    {
        Manga manga = this.manga;
        openManga(chapterId, manga, sourceOption, page, isOnline);
    }

    /**
     * Held weakly so the singleton loader does not keep the viewer reachable; notifyViewer and
     * notifyError skip the call once it is collected.
     */
    public void setListener(ViewerCallback listener)
    {
        this.listener = new WeakReference<ViewerCallback>(listener);
    }

    /**
     * Clears the listener whatever reference is passed.
     */
    public void clearListener(ViewerCallback listener)
    {
        this.listener = null;
    }

    /**
     * Cancels and cleans up the task only if its id is positive and present in the pool;
     * findPoolEntries drops unknown ids.
     */
    private void cancelTask(ChapterDownloadInfo info)
    {
        if (info != null && info.getTaskId() > 0)
        {
            logger.debug("MangaReader", "Canceling task " + info.getTaskId() + " of chapter " + info.getChapter().getTitle());
            Collection<Long> taskIds = new ArrayList<Long>();
            taskIds.add(info.getTaskId());
            Collection<DownloadItem> entries = findPoolEntries(taskIds);
            cancelPoolEntries(entries, false);
        }
    }

    private void pauseTask(ChapterDownloadInfo info)
    {
        if (info != null && info.getTaskId() > 0 && !info.isDownloaded())
        {
            logger.debug("MangaReader", "Pause task " + info.getTaskId() + " of chapter " + info.getChapter().getTitle());
            pauseTaskById(info.getTaskId());
        }
    }

    /**
     * Example: with currentIndex 5, indices 2 through 8 are in the window.
     */
    private boolean isInWindow(int i)
    {
        return i >= currentIndex - 3 && i <= currentIndex + 3;
    }

    /**
     * Walks the old window, collects pool items of chapters more than three away from currentIndex
     * and forgets their task ids, then narrows the bounds to the kept indices while keeping
     * currentIndex-3 to currentIndex+3 within the chapter range. Example: currentIndex 5 and old
     * window [1, 10): indices 1 and 9 are cleaned, 2 to 8 are kept, and the new window is
     * [max(min(2,2),0), min(max(8,9), size)) = [2, 9) for 10 or more chapters.
     */
    private void updateSlidingWindow()
    {
        List<DownloadItem> poolEntriesToCleanup = new ArrayList<DownloadItem>();
        logger.debug("MangaReader", "Update sliding window, before: start of window is " + windowStart);
        logger.debug("MangaReader", "Update sliding window, before: end of window is " + windowEnd);
        // Starts from an inverted range so the loop can narrow it to the first and last kept
        // index; if nothing is kept, the min and max with currentIndex±3 below set the bounds.
        int newFirstIndex = windowEnd;
        int newLastIndex = windowStart;
        for (int i = windowStart; i < windowEnd; i++)
        {
            if (isInWindow(i))
            {
                if (newFirstIndex > i)
                {
                    newFirstIndex = i;
                }
                if (newLastIndex <= i)
                {
                    newLastIndex = i + 1;
                }
            } else
            {
                logger.debug("MangaReader", "Update sliding window: Current index is " + currentIndex + ", index to cleanup is " + i);
                Collection<DownloadItem> entries = findPoolEntries(chapters.get(i).taskIds);
                poolEntriesToCleanup.addAll(entries);
                chapters.get(i).clearTaskIds();
            }
        }
        logger.debug("MangaReader", "Update sliding window: Cleaning up task#" + poolEntriesToCleanup);
        windowStart = Math.min(currentIndex - 3, newFirstIndex);
        windowStart = Math.max(windowStart, 0);
        windowEnd = Math.max(currentIndex + 3, newLastIndex);
        windowEnd = Math.min(windowEnd, chapters.size());
        logger.debug("MangaReader", "Update sliding window, after: start of window is " + windowStart);
        logger.debug("MangaReader", "Update sliding window, after: end of window is " + windowEnd);
        // Cleanup runs after the bounds are updated with removeFromMyDownloads false, so persisted
        // downloads only drop in priority and are not cancelled.
        cancelPoolEntries(poolEntriesToCleanup, false);
    }

    /**
     * Fills manga, chapter list, index map and current index from the first result of a session;
     * later results leave them alone. The window starts as just the current chapter,
     * [currentIndex, currentIndex + 1).
     */
    private void restoreState(ChapterDownloadInfo obj)
    {
        if (manga == null)
        {
            manga = obj.getManga();
        }
        if (chapters == null)
        {
            chapters = obj.getChaptersInfo();
            chapterIndexMap = obj.getChapterIndex();
            currentIndex = obj.getCurrentChapterIndex();
            windowStart = currentIndex;
            windowEnd = currentIndex + 1;
        }
    }

    /**
     * If the chapter has no file list, one is built from the urls and the task directory. A
     * listing failure is printed and leaves an empty file list.
     */
    private void publishChapter(ChapterDownloadInfo obj)
    {
        // Reads from currentChapter, which handleCurrentChapter set to obj just before this call.
        List<String> urls = currentChapter.getUrls();
        List<String> files = currentChapter.getFiles();
        try
        {
            files = ListUtils.isEmpty(files) ? DownloadFileNamer.listFiles(urls, obj.getDirName()) : files;
        } catch (DownloadException2 e)
        {
            e.printStackTrace();
            files = new ArrayList<String>();
        }
        if (goToLastPageFlag)
        {
            // Example: 20 files give page 19; no files give page 0.
            pageIndex = files.size() > 0 ? files.size() - 1 : 0;
        }
        notifyViewer(chapters.size(),
                manga.getName(),
                currentChapter.getChapter().getTitle(),
                files,
                urls,
                pageIndex,
                currentChapter.getTaskId(),
                currentIndex,
                currentChapter.getChapter().getId(),
                obj.isDownloaded(),
                obj.getNumPageDownloaded());
        // Progress is saved with the page the viewer was given.
        savePageProgress(currentChapter.getChapter().getId(), pageIndex);
        goToLastPageFlag = false;
        // Reset so later loads open at the first page unless reloadChapter or a new session sets a
        // page.
        pageIndex = 0;
    }

    /**
     * Accepts a result only if it is for the chapter at currentIndex, so results for a chapter the
     * user has already left are dropped. SparseIntArray.get returns 0 for an unknown id, so an
     * unknown chapter matches only at index 0.
     */
    private void handleCurrentChapter(ChapterDownloadInfo obj)
    {
        logger.debug("MangaReader", "Handle current chapter");
        restoreState(obj);
        if (chapters != null && currentIndex == chapterIndexMap.get(obj.getChapter().getId()))
        {
            // The viewer closed while the load ran, so the task started for it is cancelled rather
            // than shown.
            if (!viewerActive)
            {
                logger.infoWithTag("Cleanup", "Flush task because Viewer has been closed");
                cancelTask(obj);
            } else
            {
                currentChapter = obj;
                // Records the task id on the chapter so updateSlidingWindow can cancel it when the
                // chapter leaves the window.
                chapters.get(currentIndex).addTaskId(currentChapter.getTaskId());
                updateSlidingWindow();
                publishChapter(obj);
                if (preloadNext)
                {
                    preloadNextChapter();
                }
            }
        } else
        {
            logger.infoWithTag("MangaReader", "No chapters info or wrong chapter");
        }
    }

    private void preloadNextChapter()
    {
        if (currentIndex + 1 < chapters.size())
        {
            preloadChapterAsync(chapters.get(currentIndex + 1).chapterId, sourceOption, sourceType);
        }
    }

    /**
     * Keeps a preload result only if it is for the chapter right after currentIndex. Unlike
     * handleCurrentChapter, a mismatch is dropped without logging, and the chapter list is not
     * restored here.
     */
    private void handleNextChapter(ChapterDownloadInfo obj)
    {
        logger.debug("MangaReader", "Handle next chapter");
        if (chapters != null && currentIndex == chapterIndexMap.get(obj.getChapter().getId()) - 1)
        {
            if (!viewerActive)
            {
                logger.infoWithTag("Cleanup", "Cancel next task because Viewer has been closed");
                cancelTask(obj);
            } else
            {
                // Extends the window end to cover currentIndex + 1 so this task is tracked.
                windowEnd = Math.max(currentIndex + 2, windowEnd);
                nextChapter = obj;
                chapters.get(currentIndex + 1).addTaskId(nextChapter.getTaskId());
            }
        }
    }

    private void notifyViewer(int chapterCount, String mangaName, String name, List<String> files, List<String> urls, int pageIndex, long taskId, int chapterIndex, int chapId, boolean isDownloaded, int numPageDownloaded)
    {
        logger.debug("MangaReader", "Notify viewer");
        if (listener != null && listener.get() != null)
        {
            logger.debug("MangaReader", "Notify viewer");
            // When offline with neither files nor urls, placeholder entries are added to the given
            // lists so the viewer gets a non-empty page list.
            if (ListUtils.isEmpty(files) && ListUtils.isEmpty(urls) && !isOnline)
            {
                files.add("/wrong_file");
                urls.add("wrong_url");
            }
            listener.get().onChapterLoaded(new ChapterData(
                    chapterCount,
                    mangaName,
                    name,
                    urls,
                    files,
                    pageIndex,
                    taskId,
                    chapterIndex,
                    chapId,
                    isDownloaded,
                    numPageDownloaded));
        }
    }

    /**
     * Builds a ChapterData from whatever session state exists, with empty or 0 values where
     * chapters or manga are unknown, task id -1 and page 0, and reports it along with the error.
     */
    private void notifyError(Throwable e)
    {
        logger.debug("MangaReader", "Notify error");
        if (listener != null && listener.get() != null)
        {
            int chapterCount = chapters != null ? chapters.size() : 0;
            String mangaName = manga != null ? manga.getName() : "";
            String name = this.chapters != null && chapters.get(currentIndex) != null ? chapters.get(currentIndex).chapterName : "";
            List<String> files = new ArrayList<String>();
            List<String> urls = new ArrayList<String>();
            if (!isOnline)
            {
                files.add("/wrong_file");
                urls.add("wrong_url");
            }
            int chapId = this.chapters != null && chapters.get(currentIndex) != null ? chapters.get(currentIndex).chapterId : 0;
            ChapterData chapterData = new ChapterData(
                    chapterCount,
                    mangaName,
                    name,
                    urls,
                    files,
                    0,
                    -1,
                    currentIndex,
                    chapId,
                    false,
                    0);
            listener.get().onChapterError(chapterData, e);
        }
    }

    /**
     * Runs on a background thread because each store call blocks through toBlocking().first(). The
     * result carries the manga only when isOnline is set, the chapter list only when
     * shouldLoadChapterList is set and the cached download items only when shouldGetPoolEntries is
     * set; a list that could not be read stays null.
     */
    private ChapterDownloadInfo loadChapterInfo(int pageIndex, int mangaId, int id, boolean shouldLoadChapterList, int sourceType, boolean isOnline, boolean shouldGetPoolEntries) throws Exception
    {
        Manga manga = null;
        if (isOnline)
        {
            manga = (Manga) ApiClient2.getInstance().getLibraryStore().getMangaByFlag(true, mangaId).toBlocking().first();
        }
        MangaChapter chapter = (MangaChapter) ApiClient2.getInstance().getChapterStore().getChapter(id).toBlocking().first();
        List<ChapterDownloadInfo.ChapterInfo> chapterList = null;
        if (shouldLoadChapterList)
        {
            Cursor chapterListCursor = (Cursor) ApiClient2.getInstance().getChapterStore().queryChapters(mangaId, true).toBlocking().first();
            if (chapterListCursor != null && !chapterListCursor.isClosed())
            {
                try
                {
                    // Cursor rows become ChapterInfo entries in cursor order, and the cursor is
                    // closed even if a row fails to parse.
                    chapterListCursor.moveToFirst();
                    chapterList = new ArrayList<ChapterDownloadInfo.ChapterInfo>();
                    while (!chapterListCursor.isAfterLast())
                    {
                        MangaChapter mangaChapter = new MangaChapter().fromCursor(chapterListCursor);
                        chapterList.add(new ChapterDownloadInfo.ChapterInfo(mangaChapter.getId(), mangaChapter.getTitle()));
                        chapterListCursor.moveToNext();
                    }
                } finally
                {
                    chapterListCursor.close();
                }
            }
        }
        Collection<DownloadItem> initialEntries = null;
        if (shouldGetPoolEntries)
        {
            DownloadQuery query = new DownloadQuery(mangaId);
            DownloadManager2.getInstance().execute(query);
            initialEntries = ServiceProvider.getInstance().getDownloadCache().getAllItems();
        }
        ChapterDownloadInfo obj = buildChapterInfo(
                chapter,
                pageIndex,
                mangaId,
                sourceType);
        obj.setChaptersInfo(chapterList);
        obj.setManga(manga);
        // An empty cache result is not attached, so onChapterInfoLoaded merges only non-empty
        // pools.
        if (initialEntries != null && initialEntries.size() > 0)
        {
            obj.setInitialPool(initialEntries);
        }
        return obj;
    }

    /**
     * Moves the task to the priority given by sourceType (3 for reading loads, 2 for preloads),
     * raising or lowering it from its current value. The task is resumed when its status is 193,
     * the same value CancelTasksAndCleanup treats as resumable.
     */
    private void changeTaskPriority(DownloadTask task, int sourceType) throws Exception
    {
        logger.debug("DownloadService", "Change priority of task " + task.id);
        logger.debug("DownloadService", "Old priority: " + task.priority);
        if (task.priority <= sourceType)
        {
            DownloadManager2.getInstance().raisePriority(task.id, sourceType);
        } else
        {
            DownloadManager2.getInstance().lowerPriority(task.id, sourceType);
        }
        task.priority = sourceType;
        logger.debug("DownloadService", "New priority: " + sourceType);
        if (task.status == 193)
        {
            logger.debug("DownloadService", "Resume paused task " + task.id);
            DownloadManager2.getInstance().resume(task.id);
        }
    }

    /**
     * Enqueues a reading task for sourceType 3 or a preload task for 2; any other value enqueues
     * nothing and returns -1.
     */
    private long startNewTask(MangaChapter chapter, int pageIndex, int mangaId, int sourceType, List<String> urls, String dirName) throws Exception
    {
        long taskId = -1;
        if (sourceType == 3)
        {
            DownloadTask task = DownloadTask.createReadingTask(urls, chapter.getTitle(), chapter.getId(), mangaId, pageIndex, dirName);
            taskId = DownloadManager2.getInstance().enqueue(task);
        } else if (sourceType == 2)
        {
            DownloadTask task = DownloadTask.createPreloadTask(urls, chapter.getTitle(), chapter.getId(), mangaId, pageIndex, dirName);
            taskId = DownloadManager2.getInstance().enqueue(task);
        }
        logger.debug("MangaReader", "Start new task#" + taskId + " for chapter " + chapter.getTitle());
        return taskId;
    }

    /**
     * An existing task not marked for cleanup is kept only when stored urls or a non-empty file
     * list are found for it. With no task, or one dropped by those checks, page urls are fetched
     * and a new task is started. A null chapter gives null, which onChapterInfoLoaded ignores.
     */
    private ChapterDownloadInfo buildChapterInfo(MangaChapter chapter, int pageIndex, int mangaId, int sourceType) throws Exception
    {
        if (chapter == null)
        {
            return null;
        }
        List<String> urls = new ArrayList<String>();
        List<String> files = null;
        boolean downloaded;
        long taskId;
        boolean persisted;
        String dirName;
        DownloadTask task = ServiceProvider.getInstance().getDownloadCache().nextDownload(chapter.getId());
        downloaded = task != null && DownloadStatus.isCompleted(task.status);
        taskId = task != null ? task.id : -1;
        persisted = task != null && task.persisted;
        dirName = task != null ? task.directory : "";
        if (task != null && !isPoolEntryMarked(task.id))
        {
            if (!downloaded)
            {
                changeTaskPriority(task, sourceType);
                urls = ServiceProvider.getInstance().getDownloadCache().getTaskPaths(task.id);
                // With no stored urls, the task is read again, and only a completed one is kept,
                // served from the files in its directory.
                if (ListUtils.isEmpty(urls))
                {
                    task = ServiceProvider.getInstance().getDownloadCache().getDownload(taskId);
                    if (DownloadStatus.isCompleted(task.status))
                    {
                        files = StorageUtils.listFileNamesSorted(new File(task.directory));
                    } else
                    {
                        task = null;
                    }
                }
            } else
            {
                files = StorageUtils.listFileNamesSorted(new File(task.directory));
            }
            // An existing task is kept only when stored urls or a file list were found for it.
            // Otherwise a new task is started below.
            if (ListUtils.isEmpty(files) && ListUtils.isEmpty(urls))
            {
                task = null;
            }
        }
        if (task == null)
        {
            urls = (List<String>) ApiClient2.getInstance().getChapterStore().fetchPageUrls(chapter.getId(), pageIndex).toBlocking().first();
            dirName = DownloadFileNamer.buildDirName(pageIndex, mangaId, chapter.getTitle(), chapter.getId(), true);
            taskId = startNewTask(chapter, pageIndex, mangaId, sourceType, urls, dirName);
        }
        // Reuses the cached download item for the task id, or creates and saves one with the
        // persisted flag.
        DownloadItem poolEntry = ServiceProvider.getInstance().getDownloadCache().getItem(taskId);
        if (poolEntry == null)
        {
            poolEntry = new DownloadItem(taskId, persisted);
            ServiceProvider.getInstance().getDownloadCache().saveItem(poolEntry);
        }
        // Reused tasks report their url count as the page total; newly started ones report 0
        // because task stays null after startNewTask.
        int totalPages = task != null ? urls.size() : 0;
        ChapterDownloadInfo obj = new ChapterDownloadInfo(chapter, taskId, urls, files, persisted, dirName, downloaded, totalPages, poolEntry);
        return obj;
    }

    /**
     * Used by reloadChapter. A task that is deleted, has control 2 or is not active is ignored,
     * and a new reading task is started. A live task gets its headers, pages and files refreshed
     * against freshly fetched urls and is queued again as a reading task under the same id and
     * directory.
     */
    private ChapterDownloadInfo buildTaskChapterInfo(long taskId,
            int pageIndex,
            int mangaId,
            int chapterId,
            int sourceType) throws Exception
    {
        MangaChapter chapter = (MangaChapter) ApiClient2.getInstance().getChapterStore().getChapter(chapterId).toBlocking().first();
        boolean previouslyAdded = false;
        DownloadTask task = ServiceProvider.getInstance().getDownloadCache().getDownload(taskId);
        if (task != null && (task.deleted || task.control == 2 || !DownloadStatus.isActive(task.status)))
        {
            task = null;
        }
        taskId = task != null ? task.id : -1;
        String dirName = task != null ? task.directory : "";
        List<String> urls = (List<String>) ApiClient2.getInstance().getChapterStore().fetchPageUrls(chapterId, pageIndex).toBlocking().first();
        if (task != null)
        {
            task.setHeaders(ServiceProvider.getInstance().getDownloadCache().getTaskHeaders(task));
            task.setJobs(ServiceProvider.getInstance().getDownloadCache().getTaskPages(task));
            ServiceProvider.getInstance().getDownloadCache().updateTask(task);
            ServiceProvider.getInstance().getDownloadCache().syncTaskFiles(task, urls);
            previouslyAdded = task.persisted;
            // Queue a copy of the task that carries the fresh urls
            DownloadTask clonedTask = DownloadTask.createReadingTask(urls, task.chapterTitle, task.chapterId, task.mangaId, task.sourceId, dirName);
            clonedTask.persisted = task.persisted;
            clonedTask.id = task.id;
            clonedTask.directory = task.directory;
            clonedTask.setHeaders(task.getHeaders());
            ServiceProvider.getInstance().getDownloadCache().updateTask(clonedTask);
            DownloadManager2.getInstance().enqueue(clonedTask);
        } else
        {
            dirName = DownloadFileNamer.buildDirName(pageIndex, mangaId, chapter.getTitle(), chapter.getId(), true);
            taskId = startNewTask(chapter, pageIndex, mangaId, 3, urls, dirName);
        }
        DownloadItem poolEntry = ServiceProvider.getInstance().getDownloadCache().getItem(taskId);
        if (poolEntry == null)
        {
            poolEntry = new DownloadItem(taskId, previouslyAdded);
            ServiceProvider.getInstance().getDownloadCache().saveItem(poolEntry);
        }
        // No file list is returned, so publishChapter builds one from the urls and directory;
        // downloaded is false and the page total is 0.
        return new ChapterDownloadInfo(chapter, taskId, urls, null, previouslyAdded, dirName, false, 0, poolEntry);
    }

    /**
     * The chapter list is requested only while chapters is null and the manga only while manga is
     * null, so later loads fetch just the chapter and its task. The last three arguments become
     * the loader's isNewTask, isOnline and flag.
     */
    public void loadChapterAsync(int chapterId, int mangaId, int sourceType, boolean shouldGetPoolEntries)
    {
        new LoadChapterTask(this, chapterId, sourceType, mangaId, this.chapters == null, this.manga == null, shouldGetPoolEntries).executeOnPool();
    }

    /**
     * Preloads with source type 2 and without manga, chapter list or cached items; the result goes
     * to onPreloadInfoLoaded.
     */
    public void preloadChapterAsync(int chapterId, int mangaId, int sourceType)
    {
        new PreloadChapterTask(this, chapterId, sourceType, mangaId, false, false).executeOnPool();
    }

    /**
     * The pool is filled before handleCurrentChapter so its lookups find the new items. The
     * chapter left by nextChapter is deleted only after the new one is handled, with
     * removeFromMyDownloads true so a persisted download is cancelled too.
     */
    public void onChapterInfoLoaded(ChapterDownloadInfo info)
    {
        if (info != null)
        {
            if (info.getInitialPool() != null)
            {
                putPoolEntries(info.getInitialPool());
            }
            putPoolEntry(info.getPoolEntry());
            handleCurrentChapter(info);
            if (recentTaskId > 0 && AppSettings.isDownloadedAutoDeleteReadChap())
            {
                logger.debug("MangaReader", "Deleting recently read chapter...");
                List<Long> taskIds = Collections.singletonList(recentTaskId);
                Collection<DownloadItem> poolEntries = findPoolEntries(taskIds);
                cancelPoolEntries(poolEntries, true);
            }
            recentTaskId = -1;
        }
    }

    private void putPoolEntry(DownloadItem poolEntry)
    {
        this.poolEntries.put(poolEntry.taskId, poolEntry);
    }

    private void removePoolEntry(long taskId)
    {
        this.poolEntries.remove(taskId);
    }

    private void removePoolEntries(List<Long> taskIds)
    {
        for (Long taskId : taskIds)
        {
            removePoolEntry(taskId.longValue());
        }
    }

    /**
     * Unknown ids are skipped, so the result may be shorter than taskIds or empty.
     */
    private Collection<DownloadItem> findPoolEntries(Collection<Long> taskIds)
    {
        Collection<DownloadItem> poolEntries = new ArrayList<DownloadItem>();
        for (Long taskId : taskIds)
        {
            DownloadItem poolEntry = this.poolEntries.get(taskId);
            if (poolEntry != null)
            {
                poolEntries.add(poolEntry);
            }
        }
        return poolEntries;
    }

    private Collection<DownloadItem> getPoolEntries()
    {
        return this.poolEntries.values();
    }

    /**
     * Only items present in the pool and not persisted are marked; buildChapterInfo does not reuse
     * a task whose item is marked.
     */
    private void markForCleanup(Collection<DownloadItem> poolEntries)
    {
        for (DownloadItem pEntry : poolEntries)
        {
            DownloadItem poolEntry = this.poolEntries.get(pEntry.taskId);
            if (poolEntry != null)
            {
                if (!poolEntry.persisted)
                {
                    poolEntry.markedForCleanup = true;
                }
            }
        }
    }

    private boolean isPoolEntryMarked(long taskId)
    {
        DownloadItem entry = poolEntries.get(taskId);
        return entry != null && entry.markedForCleanup;
    }

    /**
     * Clearing recentTaskId means a failed load never deletes the chapter just left.
     */
    public void onError(Throwable e)
    {
        notifyError(e);
        goToLastPageFlag = false;
        recentTaskId = -1;
    }

    /**
     * Stores the preload's item before checking whether it still belongs after currentIndex.
     */
    public void onPreloadInfoLoaded(ChapterDownloadInfo info)
    {
        if (info != null)
        {
            putPoolEntry(info.getPoolEntry());
            handleNextChapter(info);
        }
    }

    /**
     * Marks the items, then cancels them or lowers their priority on a background task; an empty
     * or null collection does nothing.
     */
    public void cancelPoolEntries(Collection<DownloadItem> poolEntries, boolean removeFromMyDownloads)
    {
        if (poolEntries != null && poolEntries.size() != 0)
        {
            markForCleanup(poolEntries);
            new CancelTasksAndCleanup(this).executeOnPool(poolEntries, removeFromMyDownloads);
        }
    }

    /**
     * Works like cancelPoolEntries on every pool item, but StopDownloadTask first stops all
     * downloads.
     */
    public void cancelAll()
    {
        Collection<DownloadItem> poolEntries = getPoolEntries();
        if (poolEntries != null && poolEntries.size() != 0)
        {
            markForCleanup(poolEntries);
            new StopDownloadTask(this).executeOnPool(poolEntries, false);
        }
    }

    /**
     * Called after cleanup succeeds; removes the cleaned ids from the pool.
     */
    public void cancelTasks(List<Long> taskIds)
    {
        removePoolEntries(taskIds);
    }

    /**
     * Sets paused on the item so cleanup later knows to resume a persisted download, then pauses
     * the download and saves the item in the background.
     */
    public void pauseTaskById(long taskId)
    {
        DownloadItem poolEntry = poolEntries.get(taskId);
        if (poolEntry != null)
        {
            poolEntry.paused = true;
            new DeleteTaskPoolEntries(this).executeOnPool(poolEntry);
        }
    }

    /**
     * Implemented by the viewer; both calls receive a ChapterData for the chapter being shown.
     */
    public interface ViewerCallback
    {
        void onChapterLoaded(ChapterData chapterData);
        void onChapterError(ChapterData chapterData, Throwable e);
    }


    /**
     * Background step for pauseTaskById: params[0] is the item, whose task is paused and which is
     * saved to the download cache with paused set.
     */
    static class DeleteTaskPoolEntries extends CallerAsyncTask<MangaViewerLoader,
            DownloadItem,
            Void,
            Void>
    {
        public DeleteTaskPoolEntries(MangaViewerLoader caller)
        {
            super(caller);
        }

        @Override
        public Void runInBackground(DownloadItem... params) throws Exception
        {
            DownloadItem entry = params[0];
            long id = entry.taskId;
            DownloadManager2.getInstance().pause(id);
            ServiceProvider.getInstance().getDownloadCache().saveItem(entry);
            return null;
        }
    }

    /**
     * Used by cancelAll: stops all downloads before the per-item cleanup of its superclass.
     */
    static class StopDownloadTask extends CancelTasksAndCleanup
    {
        public StopDownloadTask(MangaViewerLoader caller)
        {
            super(caller);
        }

        @Override
        public Void runInBackground(Object... params) throws Exception
        {
            logger.infoWithTag("Cleanup", "Stopping...");
            DownloadManager2.getInstance().stopAll();
            return super.runInBackground(params);
        }
    }

    /**
     * params are the manga, the chapter, the page index as an Integer and a collection of items,
     * in that order. Saves reading progress, pushes the recent entry when syncing is enabled, and
     * replaces the cached items with the given ones.
     */
    static class SaveProgressTask extends CallerAsyncTask<MangaViewerLoader,
            Object,
            Void,
            Void>
    {
        public SaveProgressTask(MangaViewerLoader caller)
        {
            super(caller);
        }

        @Override
        public Void runInBackground(Object... params) throws Exception
        {
            Manga manga = (Manga) params[0];
            MangaChapter chapter = (MangaChapter) params[1];
            int pageIndex = (Integer) params[2];
            Collection<DownloadItem> poolEntries = (Collection<DownloadItem>) params[3];
            RecentMangaDataSource dao = ApiClient2.getInstance().getRecentRepository();
            dao.saveProgress(manga.getId(), chapter.getId(), pageIndex).toBlocking().first();
            if (AppSettings.isSyncRecentReadManga())
            {
                dao.pushRecent(manga.getId()).toBlocking().first();
            }
            ServiceProvider.getInstance().getDownloadCache().replaceItems(poolEntries);
            return null;
        }
    }

    /**
     * params[0] is the items and params[1] the removeFromMyDownloads flag. A persisted item with
     * the flag false keeps its download: its priority drops to 1 and, if the viewer paused it and
     * its status is 193, it resumes; every other item is cancelled. Ids are removed from the pool
     * only in onSuccess, so on failure the items stay in the pool.
     */
    static class CancelTasksAndCleanup extends CallerAsyncTask<MangaViewerLoader,
            Object,
            Void,
            Void>
    {
        private List<Long> cancelledIds = new ArrayList<Long>();

        public CancelTasksAndCleanup(MangaViewerLoader caller)
        {
            super(caller);
        }

        @Override
        public Void runInBackground(Object... params) throws Exception
        {
            MangaViewerLoader caller = getCaller();
            if (caller != null)
            {
                Collection<DownloadItem> poolEntries = (Collection<DownloadItem>) params[0];
                boolean removeFromMyDownloads = (Boolean) params[1];
                for (DownloadItem poolEntry : poolEntries)
                {
                    if (poolEntry.persisted && !removeFromMyDownloads)
                    {
                        DownloadManager2.getInstance().lowerPriority(poolEntry.taskId, 1);
                        if (poolEntry.paused)
                        {
                            DownloadTask task = ServiceProvider.getInstance().getDownloadCache().getDownload(poolEntry.taskId);
                            if (task != null && task.status == 193)
                            {
                                DownloadManager2.getInstance().resume(poolEntry.taskId);
                            }
                        }
                    } else
                    {
                        logger.debug("Cleanup", "Canceling task " + poolEntry.taskId);
                        DownloadManager2.getInstance().cancel(new Long[] { poolEntry.taskId });
                    }
                    cancelledIds.add(poolEntry.taskId);
                }
                ServiceProvider.getInstance().getDownloadCache().saveItems(poolEntries);
            }
            return null;
        }

        @Override
        public void onError(Throwable e)
        {
            super.onError(e);
            logger.warnWithTag("MangaReader", e.getMessage());
            logger.warnWithTag("MangaReader", "Failed to cleanup");
        }

        @Override
        public void onSuccess(Void result)
        {
            super.onSuccess(result);
            MangaViewerLoader caller = getCaller();
            if (caller != null)
            {
                caller.cancelTasks(cancelledIds);
            }
        }
    }

    /**
     * Reloads one task through buildTaskChapterInfo, passing the loader's sourceOption as the page
     * index, its sourceType field as the manga id and 3 as the source type.
     */
    static class ReloadChapterTask extends CallerAsyncTask<MangaViewerLoader,
            Void,
            Void,
            ChapterDownloadInfo>
    {
        protected int chapterId;
        protected int sourceType;
        protected int sourceOption;
        protected long taskId;

        public ReloadChapterTask(MangaViewerLoader caller,
                long taskId,
                int chapId,
                String dirName,
                int sourceType,
                int sourceOption,
                int pageIndex)
        {
            super(caller);
            this.chapterId = chapId;
            this.sourceType = sourceType;
            this.sourceOption = sourceOption;
            this.taskId = taskId;
        }

        @Override
        public ChapterDownloadInfo runInBackground(Void... params)
                throws Exception
        {
            return getCaller().buildTaskChapterInfo(
                    taskId,
                    sourceOption,
                    sourceType,
                    chapterId,
                    3);
        }

        @Override
        public void onError(Throwable e)
        {
            super.onError(e);
            logger.warnWithTag("MangaReader", "Failed to reload chapter");
            getCaller().onError(e);
        }

        @Override
        public void onSuccess(ChapterDownloadInfo result)
        {
            super.onSuccess(result);
            MangaViewerLoader caller = this.getCaller();
            if (caller != null)
            {
                caller.onChapterInfoLoaded(result);
            }
        }
    }

    /**
     * Shared base for loads: runs loadChapterInfo in the background with isNewTask as
     * shouldLoadChapterList and flag as shouldGetPoolEntries. Subclasses route the result; a
     * failure is only logged unless a subclass also reports it.
     */
    static class ChapterInfoLoader extends CallerAsyncTask<MangaViewerLoader,
            Void,
            Void,
            ChapterDownloadInfo>
    {
        protected int chapterId;
        protected int sourceType;
        protected boolean isOnline;
        protected boolean isNewTask;
        protected int pageIndex;
        protected int mangaId;
        protected boolean flag;

        public ChapterInfoLoader(MangaViewerLoader caller,
                int chapId,
                int mangaId,
                int pageIndex,
                boolean isNewTask,
                int sourceType,
                boolean isOnline,
                boolean flag)
        {
            super(caller);
            this.chapterId = chapId;
            this.mangaId = mangaId;
            this.pageIndex = pageIndex;
            this.isNewTask = isNewTask;
            this.sourceType = sourceType;
            this.isOnline = isOnline;
            this.flag = flag;
        }

        @Override
        public ChapterDownloadInfo runInBackground(Void... params)
                throws Exception
        {
            return getCaller().loadChapterInfo(
                    pageIndex,
                    mangaId,
                    chapterId,
                    isNewTask,
                    sourceType,
                    isOnline,
                    flag);
        }

        @Override
        public void onError(Throwable e)
        {
            super.onError(e);
            logger.debug("MangaReader", "Failed to get chapters' download info");
        }
    }

    /**
     * Fixes the source type to 2 and isOnline to false; its own isOnline argument becomes flag.
     * Failures are only logged, so the viewer never sees a preload error.
     */
    static class PreloadChapterTask extends ChapterInfoLoader
    {
        public PreloadChapterTask(MangaViewerLoader caller,
                int chapId,
                int mangaId,
                int pageIndex,
                boolean isNewTask,
                boolean isOnline)
        {
            super(caller, chapId, mangaId,
                    pageIndex,
                    isNewTask,
                    2,
                    false,
                    isOnline);
        }

        @Override
        public void onSuccess(ChapterDownloadInfo result)
        {
            super.onSuccess(result);
            this.getCaller().onPreloadInfoLoaded(result);
        }
    }

    /**
     * Fixes the source type to 3; results go to onChapterInfoLoaded and failures to the loader's
     * onError, which notifies the viewer.
     */
    static class LoadChapterTask extends ChapterInfoLoader
    {
        public LoadChapterTask(MangaViewerLoader caller,
                int chapId,
                int mangaId,
                int pageIndex,
                boolean isNewTask,
                boolean isOnline,
                boolean flag)
        {
            super(caller, chapId, mangaId,
                    pageIndex,
                    isNewTask,
                    3,
                    isOnline,
                    flag);
        }

        @Override
        public ChapterDownloadInfo runInBackground(Void... params)
                throws Exception
        {
            ChapterDownloadInfo info = super.runInBackground(params);
            // The chapter is flagged through setRead only after its info has loaded. If
            // loading throws, it is not flagged.
            ApiClient2.getInstance().getChapterStore()
            .setRead(Arrays.asList(new Integer[] { chapterId }), true)
            .toBlocking()
            .first();
            return info;
        }

        @Override
        public void onSuccess(ChapterDownloadInfo result)
        {
            super.onSuccess(result);
            this.getCaller().onChapterInfoLoaded(result);
        }

        @Override
        public void onError(Throwable e)
        {
            super.onError(e);
            getCaller().onError(e);
        }
    }

}
