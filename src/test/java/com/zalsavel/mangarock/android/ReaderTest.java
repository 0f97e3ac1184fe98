package com.zalsavel.mangarock.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zalsavel.mangarock.android.app.R;
import com.zalsavel.mangarock.android.lib.downloads.DownloadReceiver;
import com.zalsavel.mangarock.android.lib.model.RecentManga;
import com.zalsavel.mangarock.android.lib.viewer.MDPhotoViewerDiscoveryPage;
import com.zalsavel.mangarock.android.screens.manga_info.CatalogMangaInfoActivity;
import com.zalsavel.mangarock.android.viewer.app.PhotoViewer;
import com.zalsavel.mangarock.android.viewer.youmaylike.YouMayLikeActivity;

import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import standin.api.ApiStandInServer;
import unnamed.AdSettings;
import unnamed.ApiClient2;
import unnamed.AppSettings;
import unnamed.PhotoViewerLocalBannerAd;
import unnamed.ReaderLauncher;

/**
 * The reader against the API stand-in, from the program's start: a chapter opened the way the manga info, chapter
 * list and recent screens open it, its pages fetched by the download service and drawn by the viewer. A page is
 * known on screen by its colour (ApiStandInServer.pageColor) in the drawn view. Manga 102 has chapters 10201 (4
 * pages), 10202 (5) and 10203 (3). Unless a test stores another choice, the reader starts right to left: the left
 * side turns forward. BitmapFactory under native graphics needs the JVM option
 * --add-opens=java.base/java.io=ALL-UNNAMED.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReaderTest extends StandInTest {

    private ActivityController<PhotoViewer> reader;
    private PhotoViewer viewer;

    /**
     * The host's native graphics runtime looks up java.nio's buffer classes on their first use; when that first use
     * is on a decoding pool thread the lookup fails and the process aborts ("JniConstants: Class not found:
     * java/nio/FloatBuffer"). A first use on the test's thread, as the framework's start makes on a device, avoids it.
     */
    @Before
    public void nioBuffersKnownToTheGraphicsRuntime() {
        Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(ByteBuffer.allocate(4));
    }

    @Before
    public void atTheCatalogue() throws Exception {
        startAtTheCatalogue();
    }

    /** Android ends the reader the user left, and the work it leaves on the pool finishes before the next test. */
    @After
    public void endReader() throws Exception {
        if (reader != null && !viewer.isDestroyed()) {
            reader.pause().stop().destroy();
        }
        waitForTheReadersBackgroundWork();
    }

    private static void waitForTheReadersBackgroundWork() throws Exception {
        final ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        waitFor("the reader's background work", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return pool.getActiveCount() == 0 && pool.getQueue().isEmpty();
            }
        });
    }

    @Test
    public void readsOnToTheNextChapterAndSavesProgressOnLeaving() throws Exception {
        final CatalogMangaInfoActivity info = openInfo(main, "Quiet Lantern");
        waitFor("the Read button", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                View read = info.findViewById(R.id.btn_read);
                return read != null && read.isShown();
            }
        });
        info.findViewById(R.id.btn_read).performClick();
        openReader(info);
        waitForPage(10201, 1);
        assertEquals("1/4", counter());
        for (int page = 2; page <= 4; page++) {
            tap(0.1f);
            waitForPage(10201, page);
        }
        assertEquals("4/4", counter());
        tap(0.1f);
        waitForPage(10202, 1);
        tap(0.1f);
        waitForPage(10202, 2);
        assertEquals("2/5", counter());
        viewer.onBackPressed();
        assertTrue(viewer.isFinishing());
        reader.pause().stop().destroy();
        waitFor("the progress saved", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                RecentManga recent = ApiClient2.getInstance().getRecentRepository().getRecentById(102)
                        .toBlocking().first();
                return recent != null && recent.getChapId() == 10202 && recent.getCurrentPage() == 1;
            }
        });
    }

    /** Turning the device makes a new reader from the old one's saved state: the same chapter at the same page. */
    @Test
    public void aRecreatedReaderKeepsItsChapterAndPage() throws Exception {
        ReaderLauncher.startReaderAtChapterId(main, 102, 10202);
        openReader(main);
        waitForPage(10202, 1);
        tap(0.1f);
        waitForPage(10202, 2);
        reader.recreate();
        viewer = reader.get();
        waitForPage(10202, 2);
        assertEquals("2/5", counter());
        // Opening at the saved page keeps it as the progress.
        waitForTheReadersBackgroundWork();
        assertEquals(1, ApiClient2.getInstance().getRecentRepository().getRecentById(102).toBlocking().first().getCurrentPage());
    }

    /**
     * The last page of chapter 10305 fails once (the stand-in answers 500): the service schedules a retry, and when
     * its alarm goes off the page arrives and shows.
     */
    @Test
    public void aPageThatFailedShowsOnceTheServiceRetriesIt() throws Exception {
        ReaderLauncher.startReaderAtPage(main, 103, 10305, 2); // the recent list of another device
        openReader(main);
        final ShadowAlarmManager alarms = shadowOf((AlarmManager) viewer.getSystemService(Context.ALARM_SERVICE));
        waitFor("the retry's alarm to go off", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
                boolean retry = alarm != null && "android.intent.action.DOWNLOAD_WAKEUP"
                        .equals(shadowOf(alarm.operation).getSavedIntent().getAction());
                if (!retry) {
                    deliverServiceIntents(); // until the retry is set; then only its alarm wakes the service
                }
                return retry && alarm.triggerAtTime <= System.currentTimeMillis();
            }
        });
        assertFalse(isDrawn(ApiStandInServer.pageColor(10305, 3), 0.5f, 0.5f));
        Intent wakeUp = shadowOf(alarms.getNextScheduledAlarm().operation).getSavedIntent();
        new DownloadReceiver().onReceive(viewer, wakeUp);
        waitForPage(10305, 3);
    }

    /**
     * Smart reading, on from the start, finds the tall pages of a webtoon (manga 105) and switches to the vertical
     * stream, where a page fills the width; UNDO brings back the slides, fitted to the screen, and they stay.
     */
    @Test
    public void smartReadingStreamsAWebtoonUntilUndone() throws Exception {
        ReaderLauncher.startReaderAtChapterId(main, 105, -1);
        openReader(main);
        waitForPage(10501, 1);
        final int rgb = ApiStandInServer.pageColor(10501, 1);
        waitFor("the page across the whole width", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return isDrawn(rgb, 0.03f, 0.5f);
            }
        });
        tap(viewer.getWindow().getDecorView(), viewer.getString(R.string.common_UNDO));
        waitFor("the page fitted again", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !isDrawn(rgb, 0.03f, 0.5f) && isDrawn(rgb, 0.5f, 0.5f);
            }
        });
        tap(0.1f);
        waitForPage(10501, 2);
        assertFalse(isDrawn(ApiStandInServer.pageColor(10501, 2), 0.03f, 0.5f));
    }

    /** Left to right, the right side turns forward; in the vertical stream a tap scrolls ¾ of the screen. */
    @Test
    public void directionAndReadingModeSwitchFromTheSettingsPanel() throws Exception {
        ReaderLauncher.startReaderAtChapterId(main, 102, -1);
        openReader(main);
        waitForPage(10201, 1);
        menu(R.id.action_photoviewer_setting);
        click(R.string.viewer_setting_Left_to_right);
        assertTrue(AppSettings.isViewerReadingDirection());
        waitForPage(10201, 1);
        tap(0.9f);
        waitForPage(10201, 2);
        click(R.string.viewer_setting_Vertical);
        settingsPanel().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertFalse(AppSettings.isViewerReadingMode());
        tap(0.9f);
        waitForPage(10201, 2, 0.02f);
        waitForPage(10201, 3, 0.5f);
        assertTrue(AppSettings.isViewerReadingDirection());
    }

    @Test
    public void backwardFromTheFirstPageOpensThePreviousChapterAtItsEnd() throws Exception {
        AppSettings.setViewerReadingDirection(true);
        ReaderLauncher.startReaderAtChapterId(main, 102, 10202); // a chapter of the list
        openReader(main);
        waitForPage(10202, 1);
        tap(0.1f);
        waitForPage(10201, 4);
        assertEquals("4/4", counter());
    }

    @Test
    public void nextAfterTheLastChapterOffersToCloseTheReader() throws Exception {
        AppSettings.setViewerReadingDirection(true);
        ReaderLauncher.startReaderAtChapterId(main, 102, 10203);
        openReader(main);
        waitForPage(10203, 1);
        tap(0.5f);
        viewer.findViewById(R.id.photopage_bottom_control_next).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(texts(dialog.getWindow().getDecorView())
                .contains(viewer.getString(R.string.photoviewer_last_chapter_dialog_title)));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void discoveryPageAfterTheLastChapterOpensYouMayLike() throws Exception {
        ReaderLauncher.startReaderAtChapterId(main, 102, 10203);
        openReader(main);
        waitForPage(10203, 1);
        for (int page = 2; page <= 3; page++) {
            tap(0.1f);
            waitForPage(10203, page);
        }
        tap(0.1f);
        assertTrue(viewer.getCurrentPhoto() instanceof MDPhotoViewerDiscoveryPage);
        tapDiscoveryButton((MDPhotoViewerDiscoveryPage) viewer.getCurrentPhoto());
        follow(viewer, YouMayLikeActivity.class);
        assertTrue(viewer.isFinishing());
    }

    /** Volume up turns forward once navigation is on; a second press within 500 ms is swallowed. */
    @Test
    public void volumeKeysTurnPagesOnceSwitchedOnInTheAdvancedSettings() throws Exception {
        ReaderLauncher.startReaderAtChapterId(main, 102, -1);
        openReader(main);
        waitForPage(10201, 1);
        assertFalse(volumeUp());
        menu(R.id.action_photoviewer_setting);
        settingsPanel().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment advanced = (DialogFragment) viewer.getSupportFragmentManager()
                .findFragmentByTag("MDAdvancedSettingsFragmentDialog");
        advanced.getView().findViewById(R.id.volume_navigation_container).performClick();
        advanced.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AppSettings.isViewerVolumeNavigation());
        assertTrue(volumeUp());
        assertTrue(volumeUp());
        waitForPage(10201, 2);
        assertEquals("2/4", counter());
        Thread.sleep(600);
        volumeUp();
        waitForPage(10201, 3);
    }

    @Test
    public void rotationLockAndBrightness() throws Exception {
        ReaderLauncher.startReaderAtChapterId(main, 102, -1);
        openReader(main);
        waitForPage(10201, 1);
        menu(R.id.action_photoviewer_lock);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, viewer.getRequestedOrientation());
        menu(R.id.action_photoviewer_lock);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, viewer.getRequestedOrientation());
        menu(R.id.action_photoviewer_setting);
        SeekBar brightness = find(settingsPanel().getWindow().getDecorView(), SeekBar.class, null);
        shadowOf(brightness).getOnSeekBarChangeListener().onProgressChanged(brightness, 40, true);
        assertEquals(0.4f, viewer.getWindow().getAttributes().screenBrightness, 0.001f);
        assertEquals(0.4f, AppSettings.getViewerBrightness(), 0.001f);
    }

    /**
     * For an unpaid user the reader asks the banner stand-in, which loads no ad; with the reader's native ads on, as
     * the API config has them, the house banner that the program's next start loads shows in its place, and a tap
     * follows its link.
     */
    @Test
    public void houseBannerInPlaceOfTheBannerAd() throws Exception {
        waitFor("the app config", () -> AdSettings.getLadBbLength() > 0);
        Field loaded = PhotoViewerLocalBannerAd.class.getDeclaredField("initialized");
        loaded.setAccessible(true);
        loaded.set(null, false);
        PhotoViewerLocalBannerAd.init(main);
        ReaderLauncher.startReaderAtChapterId(main, 102, 10202);
        openReader(main);
        waitForPage(10202, 1);
        View banner = viewer.findViewById(R.id.photoviewer_adViewBottom_placeholder);
        waitFor("the house banner", () -> banner.isShown());
        banner.performClick();
        assertEquals(api.baseUrl() + "sources/1", shadowOf(viewer).getNextStartedActivity().getDataString());
    }

    // ---- the way there and what the user sees ----

    /** The reader the screen started, created and resumed. */
    private void openReader(Activity from) throws Exception {
        reader = Robolectric.buildActivity(PhotoViewer.class, started(from, PhotoViewer.class)).setup();
        viewer = reader.get();
    }

    private void waitForPage(int chapterId, int page) throws Exception {
        waitForPage(chapterId, page, 0.5f);
    }

    /** Waits until the page's colour shows in the middle of the reader, at the given share of its height. */
    private void waitForPage(final int chapterId, final int page, final float down) throws Exception {
        final int rgb = ApiStandInServer.pageColor(chapterId, page);
        waitFor("page " + page + " of chapter " + chapterId + " drawn", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                deliverServiceIntents();
                return isDrawn(rgb, 0.5f, down);
            }
        });
    }

    /** The colour at the given shares of the reader's width and height, within the JPEG's error. */
    private boolean isDrawn(int rgb, float across, float down) {
        View view = viewer.getGlRootView();
        if (view.getWidth() <= 0) {
            return false;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        int c = bitmap.getPixel((int) (view.getWidth() * across), (int) (view.getHeight() * down));
        for (int shift = 0; shift <= 16; shift += 8) {
            if (Math.abs(((c >> shift) & 255) - ((rgb >> shift) & 255)) > 6) {
                return false;
            }
        }
        return true;
    }

    /** A tap at the given share of the reader's width, halfway down. */
    private void tap(float across) {
        View view = viewer.getGlRootView();
        tapAt(view.getWidth() * across, view.getHeight() / 2f);
    }

    private void tapAt(float x, float y) {
        View view = viewer.getGlRootView();
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    /** The bottom bar's "n/N", shown by a tap in the middle, then hidden again by another. */
    private String counter() {
        tap(0.5f);
        String text = ((TextView) viewer.findViewById(R.id.photopage_bottom_label)).getText().toString();
        tap(0.5f);
        return text;
    }

    private boolean volumeUp() {
        boolean handled = viewer.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        viewer.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_UP));
        shadowOf(Looper.getMainLooper()).idle();
        return handled;
    }

    /** An item of the reader's top bar. */
    private void menu(int itemId) {
        Toolbar toolbar = (Toolbar) viewer.findViewById(R.id.toolbar);
        toolbar.getMenu().performIdentifierAction(itemId, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private android.support.v7.app.AlertDialog settingsPanel() {
        return (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** A choice of the settings panel, by its label. */
    private void click(int textId) {
        find(settingsPanel().getWindow().getDecorView(), TextView.class, viewer.getString(textId)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static <T extends View> T find(View view, Class<T> type, String text) {
        if (type.isInstance(view) && (text == null || text.equals(((TextView) view).getText().toString()))) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The discovery page is drawn fitted and centred in the reader; its "view similar" button is found in the page's
     * own layout and tapped where it shows.
     */
    private void tapDiscoveryButton(MDPhotoViewerDiscoveryPage page) throws Exception {
        Field field = MDPhotoViewerDiscoveryPage.class.getDeclaredField("btnViewSimilarMangas");
        field.setAccessible(true);
        View button = (View) field.get(page);
        float x = button.getWidth() / 2f;
        float y = button.getHeight() / 2f;
        for (View v = button; v.getParent() instanceof View; v = (View) v.getParent()) {
            x += v.getLeft();
            y += v.getTop();
        }
        View view = viewer.getGlRootView();
        float scale = Math.min((float) view.getWidth() / page.getWidth(), (float) view.getHeight() / page.getHeight());
        tapAt((view.getWidth() - page.getWidth() * scale) / 2 + x * scale,
                (view.getHeight() - page.getHeight() * scale) / 2 + y * scale);
    }
}
