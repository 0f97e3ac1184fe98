package com.zalsavel.mangarock.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.zalsavel.mangarock.android.app.R;
import com.zalsavel.mangarock.android.lib.downloads.BackgroundService;
import com.zalsavel.mangarock.android.lib.tasks.ScheduledTask;
import com.zalsavel.mangarock.android.screens.main.download.DownloadingChapterActivity;
import com.zalsavel.mangarock.android.screens.main.download.EditDownloadingChapterDialogFragment;
import com.zalsavel.mangarock.android.screens.manga_info.CatalogMangaInfoActivity;
import com.zalsavel.mangarock.android.screens.manga_info.chapter.dialog.DownloadChapterListDialogFragment;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import unnamed.ApiClient2;
import unnamed.AppSettings;
import unnamed.DownloadTask;
import unnamed.DownloadThread;
import unnamed.MangaCacheDatabase;
import unnamed.RequestStore;
import unnamed.ServiceProvider;
import unnamed.TaskScheduleCache;

/**
 * The download jobs from the program's start: chapters queued from the manga info screen's download dialog, the
 * download service run with the intents the app sends it, the queue and Downloaded screens, and the scheduled tasks.
 */
public class DownloadsTest extends StandInTest {

    private HeldPageThreads scheduler;

    /**
     * The service's RequestStore (its threads and clock) as the service makes it, except that the page download threads
     * wait until the test lets them go, so that a download can be caught while it runs.
     */
    private static final class HeldPageThreads implements RequestStore {
        private final List<Thread> held = new ArrayList<Thread>();
        private boolean holding = true;

        @Override
        public synchronized void schedule(Thread thread) {
            if (holding && thread instanceof DownloadThread) {
                held.add(thread);
            } else {
                thread.start();
            }
        }

        @Override
        public long now() {
            return System.currentTimeMillis();
        }

        synchronized boolean isHolding() {
            return !held.isEmpty();
        }

        synchronized void release() {
            holding = false;
            for (Thread thread : held) {
                thread.start();
            }
            held.clear();
        }
    }

    /** The service's threads end before the next test's install. */
    @After
    public void endService() throws Exception {
        if (service != null) {
            waitFor("the download service idle", new Callable<Boolean>() {
                @Override
                public Boolean call() throws Exception {
                    return getField(service.get(), "updateThread") == null && getField(service.get(), "taskThread") == null;
                }
            });
        }
    }

    @Before
    public void atTheCatalogue() throws Exception {
        startAtTheCatalogue();
    }

    // ---- the service, as Android would run it ----

    /** The test's threads and clock, where it sets them, take the place of the service's own. */
    @Override
    protected void serviceMade(BackgroundService made) {
        if (scheduler != null) {
            setField(made, "taskScheduler", scheduler);
        }
    }

    private void runUntil(String what, final Callable<Boolean> condition) throws Exception {
        waitFor(what, new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                deliverServiceIntents();
                return condition.call();
            }
        });
    }

    private static Object getField(Object target, String name) throws ReflectiveOperationException {
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }

    private static void setField(Object target, String name, Object value) {
        try {
            Field field = target.getClass().getDeclaredField(name);
            field.setAccessible(true);
            field.set(target, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Fires the alarm as the system would: its PendingIntent's broadcast goes to the receiver it names. */
    private static void fire(ShadowAlarmManager.ScheduledAlarm alarm) throws Exception {
        Intent intent = shadowOf(alarm.operation).getSavedIntent();
        if (shadowOf(alarm.operation).isBroadcast()) {
            ((BroadcastReceiver) Class.forName(intent.getComponent().getClassName()).newInstance()).onReceive(app(), intent);
        } else {
            alarm.operation.send();
        }
    }

    /** The download service's retry alarm, a broadcast to DownloadReceiver. */
    private static ShadowAlarmManager.ScheduledAlarm wakeUpAlarm() {
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms().getScheduledAlarms()) {
            if ("android.intent.action.DOWNLOAD_WAKEUP".equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
                return alarm;
            }
        }
        return null;
    }

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    private static ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
    }

    /** The tasks of a chapter, as the download tables hold them. */
    private static List<DownloadTask> tasks(int chapterId) {
        List<DownloadTask> tasks = MangaCacheDatabase.getInstance(app()).getSourcesByCategory(chapterId);
        return tasks == null ? new ArrayList<DownloadTask>() : tasks;
    }

    private static Callable<Boolean> downloaded(final int... chapterIds) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (int chapterId : chapterIds) {
                    List<DownloadTask> t = tasks(chapterId);
                    if (t.size() != 1 || t.get(0).status != 200) {
                        return false;
                    }
                }
                return true;
            }
        };
    }

    private static File chapterDir(int sourceId, int mangaId, int chapterId) {
        return new File(AppSettings.getDownloadsStorage(), sourceId + "/" + mangaId + "/" + chapterId);
    }

    /** The page files of a chapter folder, each with its size as decoded. */
    private static Map<String, String> pages(File dir) {
        Map<String, String> pages = new TreeMap<String, String>();
        String[] names = dir.list();
        for (int i = 0; names != null && i < names.length; i++) {
            Bitmap bitmap = BitmapFactory.decodeFile(new File(dir, names[i]).getPath());
            pages.put(names[i], bitmap == null ? "undecodable" : bitmap.getWidth() + "x" + bitmap.getHeight());
        }
        return pages;
    }

    // ---- the screens, as a user reaches them ----

    /** Opens a title of the catalogue (the start screen) on its info screen, loaded. */
    private CatalogMangaInfoActivity openInfo(String title) throws Exception {
        CatalogMangaInfoActivity info = openInfo(main, title);
        waitForText(info.getWindow().getDecorView(), title);
        return info;
    }

    /** Taps Download on the info screen and waits for the chapter dialog. */
    private static DownloadChapterListDialogFragment downloadDialog(final CatalogMangaInfoActivity info) throws Exception {
        info.findViewById(R.id.btn_download).performClick();
        final Fragment[] dialog = new Fragment[1];
        waitFor("the download dialog", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                dialog[0] = info.getSupportFragmentManager().findFragmentByTag("download");
                return dialog[0] != null;
            }
        });
        return (DownloadChapterListDialogFragment) dialog[0];
    }

    /** Queues chapters from the info screen's download dialog: ticks their rows and taps Download. */
    private void queueFromInfo(String title, String... chapters) throws Exception {
        CatalogMangaInfoActivity info = openInfo(title);
        DownloadChapterListDialogFragment dialog = downloadDialog(info);
        final View rows = dialog.getDialog().getWindow().getDecorView();
        final RecyclerView list = (RecyclerView) rows.findViewById(R.id.recycler_view);
        waitFor("the downloadable chapters", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getChildCount() > 0;
            }
        });
        for (String chapter : chapters) {
            // The list shows the latest chapters first: the user scrolls down to the older ones.
            for (int i = 0; !texts(rows).contains(chapter) && i < list.getAdapter().getItemCount(); i++) {
                list.scrollToPosition(i);
                shadowOf(Looper.getMainLooper()).idle();
            }
            tap(rows, chapter);
        }
        MenuItem download = ((Toolbar) dialog.getDialog().findViewById(R.id.toolbar))
                .getMenu().findItem(R.id.action_download);
        assertTrue(download.isEnabled());
        dialog.onMenuItemClick(download);
        waitFor("the download dialog to close", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !dialog.isAdded();
            }
        });
        info.finish();
    }

    /** Opens a drawer section and returns its screen once it shows the text. */
    private View openDrawerItem(int identifier, String text) throws Exception {
        main.drawer.setSelection(identifier, true);
        View container = main.findViewById(R.id.container);
        waitForText(container, text);
        return container;
    }

    // ---- the jobs ----

    /** Two chapters queued from the info screen: every page of both lands in its chapter folder, the manga in Downloaded. */
    @Test
    public void queuedChaptersAreDownloadedPageByPage() throws Exception {
        queueFromInfo("Dragon Harbor", "Chapter 1", "Chapter 2");
        runUntil("chapters 1 and 2 downloaded", downloaded(10101, 10102));

        assertEquals("{0000.jpg=160x240, 0001.jpg=160x240, 0002.jpg=160x240}", pages(chapterDir(1, 101, 10101)).toString());
        assertEquals("{0000.jpg=160x240, 0001.jpg=160x240, 0002.jpg=160x240, 0003.jpg=160x240}",
                pages(chapterDir(1, 101, 10102)).toString());
        openDrawerItem(5, "Dragon Harbor");
    }

    private static int status(int chapterId) {
        List<DownloadTask> t = tasks(chapterId);
        return t.isEmpty() ? -1 : t.get(0).status;
    }

    private void tapMenu(int id) {
        shadowOf(main).clickMenuItem(id);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Pause all in the downloading queue stops the running chapter and keeps the queued one; Resume downloads both. */
    @Test
    public void pauseAllHoldsTheQueueUntilResumed() throws Exception {
        scheduler = new HeldPageThreads();
        queueFromInfo("Dragon Harbor", "Chapter 1", "Chapter 2");
        runUntil("chapter 1 started", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return scheduler.isHolding();
            }
        });
        openDrawerItem(6, main.getString(R.string.download_downloading_item_Downloading));
        tapMenu(R.id.action_download_pause);
        waitFor("both chapters paused", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return tasks(10101).get(0).control == 1 && tasks(10102).get(0).control == 1;
            }
        });
        scheduler.release();
        runUntil("chapter 1 stopped", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return status(10101) == 193;
            }
        });
        assertEquals("{}", pages(chapterDir(1, 101, 10101)).toString());
        assertEquals("{}", pages(chapterDir(1, 101, 10102)).toString());

        tapMenu(R.id.action_download_pause);
        runUntil("chapters 1 and 2 downloaded after resuming", downloaded(10101, 10102));
        assertEquals(3, pages(chapterDir(1, 101, 10101)).size());
        assertEquals(4, pages(chapterDir(1, 101, 10102)).size());
    }

    /**
     * A manga's row in the downloading queue opens its chapter queue, titled with its name; Pause there holds that
     * manga, Edit deletes a chapter of it, and the queue reopened while it is held offers Resume.
     */
    @Test
    public void mangaRowOpensItsChapterQueueWherePauseHoldsIt() throws Exception {
        scheduler = new HeldPageThreads();
        queueFromInfo("Dragon Harbor", "Chapter 1", "Chapter 2");
        runUntil("chapter 1 started", scheduler::isHolding);
        tap(openDrawerItem(6, "Dragon Harbor"), "Dragon Harbor");
        final DownloadingChapterActivity queue = follow(main, DownloadingChapterActivity.class);
        assertEquals("Dragon Harbor", queue.getSupportActionBar().getTitle());
        assertTrue((queue.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        waitForText(queue.getWindow().getDecorView(), "Chapter 2");
        shadowOf(queue).clickMenuItem(R.id.action_download_pause);
        waitFor("both chapters paused", () -> tasks(10101).get(0).control == 1 && tasks(10102).get(0).control == 1);

        shadowOf(queue).clickMenuItem(R.id.action_edit);
        waitFor("the edit dialog", () -> queue.getSupportFragmentManager().findFragmentByTag("DownloadChapterListDialogFragment") != null);
        EditDownloadingChapterDialogFragment edit = (EditDownloadingChapterDialogFragment)
                queue.getSupportFragmentManager().findFragmentByTag("DownloadChapterListDialogFragment");
        View rows = edit.getDialog().getWindow().getDecorView();
        waitForText(rows, "Chapter 2");
        tap(rows, "Chapter 2");
        edit.onMenuItemClick(((Toolbar) rows.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_delete));
        shownDialog("the delete question").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        runUntil("chapter 2 deleted", () -> tasks(10102).isEmpty());
        scheduler.release();
        queue.finish();

        // Reopened while held, its list comes before the screen shows and makes its menu: the item offers Resume.
        tap(openDrawerItem(6, "Dragon Harbor"), "Dragon Harbor");
        ActivityController<DownloadingChapterActivity> reopened = Robolectric.buildActivity(DownloadingChapterActivity.class,
                started(main, DownloadingChapterActivity.class)).create().start().postCreate(null).resume();
        RecyclerView heldRows = (RecyclerView) reopened.get().findViewById(R.id.recycler_view);
        waitFor("the held chapter listed", () -> heldRows.getAdapter().getItemCount() > 0);
        DownloadingChapterActivity held = reopened.visible().get();
        waitForText(held.getWindow().getDecorView(), "Chapter 1");
        assertEquals(held.getString(R.string.menu_download_Resume_download),
                shadowOf(held).getOptionsMenu().findItem(R.id.action_download_pause).getTitle());
        shadowOf(held).clickMenuItem(R.id.action_download_pause);
        runUntil("chapter 1 downloaded after resuming", downloaded(10101));
    }

    /** Remove on a manga of the downloading queue drops its chapters, which never download. */
    @Test
    public void removedMangaLeavesTheQueue() throws Exception {
        queueFromInfo("Dragon Harbor", "Chapter 1", "Chapter 2");
        more(openDrawerItem(6, "Dragon Harbor"), "Dragon Harbor", main.getString(R.string.menu_remove));
        runUntil("the chapters' tasks gone", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return tasks(10101).isEmpty() && tasks(10102).isEmpty();
            }
        });
        assertFalse(chapterDir(1, 101, 10101).exists());
        assertFalse(chapterDir(1, 101, 10102).exists());
    }

    /** Delete on a manga of the Downloaded list removes its chapters' pages and the manga from the list. */
    @Test
    public void deletedMangaLeavesDownloaded() throws Exception {
        queueFromInfo("Dragon Harbor", "Chapter 1");
        runUntil("chapter 1 downloaded", downloaded(10101));
        final View downloaded = openDrawerItem(5, "Dragon Harbor");
        more(downloaded, "Dragon Harbor", main.getString(R.string.menu_delete));
        runUntil("chapter 1's pages deleted", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return tasks(10101).isEmpty() && !chapterDir(1, 101, 10101).exists();
            }
        });
        waitFor("Downloaded without Dragon Harbor", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !texts(downloaded).contains("Dragon Harbor");
            }
        });
    }

    /**
     * A page the server fails leaves the chapter waiting to retry, with the wake-up alarm set; when it goes off,
     * DownloadReceiver wakes the service and the missing page is fetched.
     */
    @Test
    public void failedPageIsFetchedWhenTheRetryAlarmGoesOff() throws Exception {
        queueFromInfo("Iron Orchard", "Chapter 5");
        runUntil("a retry alarm", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return status(10305) == 194 && wakeUpAlarm() != null;
            }
        });
        assertEquals(2, tasks(10305).get(0).numRequestsSuccess);
        final ShadowAlarmManager.ScheduledAlarm alarm = wakeUpAlarm();
        waitFor("the alarm's time", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return System.currentTimeMillis() >= alarm.triggerAtTime;
            }
        });
        fire(alarm);
        runUntil("chapter 5 downloaded", downloaded(10305));
        assertEquals("{0000.jpg=160x240, 0001.jpg=160x240, 0002.jpg=160x240}", pages(chapterDir(1, 103, 10305)).toString());
    }

    /** With the one free slot taken by a favourite, Download on another manga shows the no-slots dialog; on the favourite it goes on. */
    @Test
    public void downloadWithoutAFreeSlotShowsTheNoSlotsDialog() throws Exception {
        final CatalogMangaInfoActivity favourite = openInfo("Quiet Lantern");
        favourite.findViewById(R.id.img_favorite).performClick();
        waitFor("Quiet Lantern in favourites", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ApiClient2.getInstance().getLibraryStore().isFavorite(102).toBlocking().first();
            }
        });
        assertNotNull(downloadDialog(favourite));
        favourite.finish();

        final CatalogMangaInfoActivity other = openInfo("Dragon Harbor");
        final Dialog before = ShadowDialog.getLatestDialog();
        other.findViewById(R.id.btn_download).performClick();
        waitFor("a dialog", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing();
            }
        });
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains(other.getString(R.string.unlock_no_enough_slots_dialog_title)));
        assertNull(other.getSupportFragmentManager().findFragmentByTag("download"));
    }

    private static Map<String, Long> scheduledTasks() throws Exception {
        Map<String, Long> due = new TreeMap<String, Long>();
        Cursor cursor = ServiceProvider.getInstance().getTaskCache().queryTasks();
        while (cursor.moveToNext()) {
            String name = cursor.getString(cursor.getColumnIndex("task_name"));
            due.put(name.substring(name.lastIndexOf('.') + 1), cursor.getLong(cursor.getColumnIndex("timestamp")));
        }
        cursor.close();
        return due;
    }

    /**
     * The tasks the start schedules: SyncMangasTask runs at once and is done; the others, due 30 s later, run when the
     * alarm goes off and are due again after their periods, and the alarm is set for the next of them.
     */
    @Test
    public void scheduledTasksRunAndReschedule() throws Exception {
        runUntil("SyncMangasTask run", new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return !scheduledTasks().containsKey("SyncMangasTask") && alarms().peekNextScheduledAlarm() != null;
            }
        });
        assertEquals("[CheckParseAccountTask, CleanupTask, SyncFavoriteTask]", scheduledTasks().keySet().toString());

        // 31 s go by: every task comes due (the stored times move back, as the clock cannot move forward here).
        TaskScheduleCache cache = ServiceProvider.getInstance().getTaskCache();
        Cursor cursor = cache.queryTasks();
        List<ScheduledTask> due = new ArrayList<ScheduledTask>();
        while (cursor.moveToNext()) {
            ScheduledTask task = ((ScheduledTask) Class.forName(cursor.getString(cursor.getColumnIndex("task_name")))
                    .newInstance()).fromCursor(cursor);
            task.mTimestamp -= 31000;
            due.add(task);
        }
        cursor.close();
        for (ScheduledTask task : due) {
            cache.saveTask(task);
        }
        final long ran = System.currentTimeMillis();
        fire(alarms().getNextScheduledAlarm());
        runUntil("the tasks run and the alarm set for the next", new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                Map<String, Long> next = scheduledTasks();
                ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
                return next.get("CheckParseAccountTask") > ran && next.get("CleanupTask") > ran + 30000
                        && next.get("SyncFavoriteTask") > ran + 30000 && alarm != null
                        && alarm.triggerAtTime == Math.min(next.get("CheckParseAccountTask"), next.get("SyncFavoriteTask"));
            }
        });
        Map<String, Long> next = scheduledTasks();
        long hour = 3600 * 1000L;
        assertEquals(1, Math.round((next.get("SyncFavoriteTask") - ran) / (double) hour));
        assertEquals(6, Math.round((next.get("CleanupTask") - ran) / (double) hour));
    }
}
