/*
 * Drives the app's settings, news and push-notification screens under Robolectric, starting each
 * test at the main screen and going on through real clicks, synthetic touches, dialogs and
 * hand-delivered activity results. The private helpers at the top are shared by the tests: they
 * open settings from the drawer, wait for a newly shown dialog, press dialog buttons and then
 * drain the main looper, and lay out a RecyclerView so that one of its rows can be tapped. Most
 * tests check their effect through AppSettings, Prefs, the settings store or the database file,
 * not only through the views. Because the app's work runs asynchronously, tests act first, then
 * poll with waitFor, and only then assert.
 */
package com.zalsavel.mangarock.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.zalsavel.mangarock.android.app.App;
import com.zalsavel.mangarock.android.app.R;
import com.zalsavel.mangarock.android.app.notifications.PushNotificationReceiver;
import com.zalsavel.mangarock.android.lib.model.News;
import com.zalsavel.mangarock.android.screens.bootstrap.BootstrapActivity;
import com.zalsavel.mangarock.android.screens.bootstrap.MigrateDataDestActivity;
import com.zalsavel.mangarock.android.screens.main.AllMangaListFragment;
import com.zalsavel.mangarock.android.screens.main.MainActivity;
import com.zalsavel.mangarock.android.screens.news.NewsActivity;
import com.zalsavel.mangarock.android.screens.news.NewsFragment;
import com.zalsavel.mangarock.android.screens.settings.AboutUsActivity;
import com.zalsavel.mangarock.android.screens.settings.MigrateDataActivity;
import com.zalsavel.mangarock.android.screens.settings.SelectDownloadStorageActivity;
import com.zalsavel.mangarock.android.screens.settings.SettingsActivity;
import com.zalsavel.mangarock.android.screens.settings.SettingsPersonalizeActivity;
import com.zalsavel.mangarock.android.screens.settings.language.SettingsLanguageActivity;
import com.zalsavel.mangarock.android.screens.settings.source_to_search.SelectSearchingSourcesActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowStatFs;

import standin.api.ApiStandInServer;
import unnamed.ApiClient2;
import unnamed.AppConfig;
import unnamed.AppSettings;
import unnamed.AppUpdateManager;
import unnamed.ChapterStore;
import unnamed.DatabaseFiles;
import unnamed.DownloadFileNamer;
import unnamed.DownloadManager;
import unnamed.MultiTypeAdapter;
import unnamed.NewsAdapter;
import unnamed.NewsItem;
import unnamed.Prefs;
import unnamed.SourceHeader2;
import unnamed.SourceItem;

/** Settings, news and push notifications, each job from its screen, on the stand-ins. */
public class SettingsNewsTest extends StandInTest {

    /** A run before this one chose the first source. */
    @Before
    public void earlierRun() throws Exception {
        // JUnit runs this before every @Test method, so each test here starts from the same first
        // choice.
        earlierRunChose(1);
    }

    /**
     * Every screen in these tests is reached from this main screen, so each test enters the
     * program the same way.
     */
    private static MainActivity main() throws Exception {
        return startProgram(MainActivity.class);
    }

    /**
     * Settings is reached the way a user reaches it, through the drawer's settings button, so the
     * intent that starts it is the one the app itself sends.
     */
    private static SettingsActivity openSettings() throws Exception {
        return open(main(), R.id.material_drawer_btn_settings, SettingsActivity.class);
    }

    /** Does the action and waits for the dialog of that type it shows. */
    private static <T extends Dialog> T dialogFrom(Class<T> type, Runnable action) throws Exception {
        // This is recorded before the action so that the wait can tell a new dialog from one left
        // over from an earlier step. Without it, an older dialog of the same type that is still
        // showing would end the wait at once.
        Dialog before = ShadowDialog.getLatestDialog();
        action.run();
        // All three conditions must hold: the dialog is a different one, it is of the requested
        // class, and it is showing. A dialog that was built and then dismissed, or one of another
        // class such as a progress dialog, does not end the wait.
        waitFor("a " + type.getSimpleName(), () -> ShadowDialog.getLatestDialog() != before
                && type.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing());
        return type.cast(ShadowDialog.getLatestDialog());
    }

    /** Presses a button of the dialog; the dialog hands the press on through the main looper. */
    private static void press(AlertDialog dialog, int button) {
        // Callers read state right after press returns. Without the idle below, the work the
        // button posts would still be queued and those reads would see the old values.
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static AlertDialog dialogFromClick(Activity activity, int id) throws Exception {
        // Clicks the view with that id in the activity and returns the AlertDialog it brings up,
        // using dialogFrom's wait.
        return dialogFrom(AlertDialog.class, () -> activity.findViewById(id).performClick());
    }

    private static Fragment shown(MainActivity main) {
        // The main screen keeps its current page as the fragment in R.id.container. The search
        // test casts that fragment to AllMangaListFragment.
        return main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private static byte[] database() throws Exception {
        // The whole database file is read as bytes, so tests can compare it before and after a
        // migration or against the copy sent to another install.
        return Files.readAllBytes(new File(DatabaseFiles.getDatabasePath()).toPath());
    }

    private static List<News> storedNews() {
        // Blocks for the first list that the settings store's news observable emits, which turns
        // the asynchronous source into a plain list for assertions.
        return ApiClient2.getInstance().getSettingsStore().getNews().toBlocking().first();
    }

    /** Lays the list out and taps the row at the position as a finger does, on its check box or radio button, else its first shown view. */
    private static void tapRow(RecyclerView list, int position) {
        // The list is given a fixed 480 by 4000 pixel size and laid out. Only then does
        // findViewHolderForAdapterPosition return holders and do the child coordinates used below
        // mean anything.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        // A negative position runs only the layout pass. The search test passes -1 so that the
        // grid attaches a newly added footer without anything being tapped.
        if (position >= 0) {
            ViewGroup row = (ViewGroup) list.findViewHolderForAdapterPosition(position).itemView;
            View first = null;
            // The loop walks the children from last to first, and once a CompoundButton has been
            // kept nothing replaces it. Example: for [title visible, check box visible, icon
            // gone], i=2 is skipped, i=1 keeps the check box, and i=0 leaves it in place. For
            // [icon visible, title visible], the title is kept and then replaced by the icon.
            for (int i = row.getChildCount() - 1; i >= 0; i--) {
                if (row.getChildAt(i).getVisibility() == View.VISIBLE && !(first instanceof CompoundButton)) {
                    first = row.getChildAt(i);
                }
            }
            // The touch point is in the list's coordinates: the row's offset in the list plus the
            // child's offset in the row, aimed at the child's centre.
            float x = row.getLeft() + first.getLeft() + first.getWidth() / 2f;
            float y = row.getTop() + first.getTop() + first.getHeight() / 2f;
            long now = SystemClock.uptimeMillis();
            // A down and an up 50 ms apart at the same point make a tap. Unlike performClick,
            // these events go through the list's own touch dispatch.
            list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
            list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
            // Runs the click work posted by the touch, so callers can check its effects as soon as
            // this returns.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    // ---- 1 settings page ----

    @Test
    public void settingsShowsVersionAndLocationOpensAboutAndMailsTheIds() throws Exception {
        // A 2 MB file in the downloads folder gives the storage-used figure something to count,
        // which is why the wait below requires at least 2.
        Files.write(new File(AppSettings.getDownloadsStorage(), "pages").toPath(), new byte[2 * 1024 * 1024]);
        SettingsActivity settings = openSettings();
        // The version row shows the server region and the version name joined by a hyphen.
        assertEquals(AppConfig.getServerRegion() + "-" + App.getVersionName(),
                ((TextView) settings.findViewById(R.id.settings_system_version_value)).getText().toString());
        assertTrue(((TextView) settings.findViewById(R.id.settings_system_storage_location_txt)).getText().toString()
                .endsWith(AppSettings.getDownloadsStorage()));
        TextView used = (TextView) settings.findViewById(R.id.settings_system_storage_used_value);
        // The used-storage label is filled in later, so the test polls until AppSettings reports
        // at least 2 and the label shows that figure followed by " MB".
        waitFor("the storage used", () -> AppSettings.getStorageUsed() >= 2
                && used.getText().toString().equals(AppSettings.getStorageUsed() + " MB"));

        // open follows the About us row's click to AboutUsActivity. Nothing more about that screen
        // is checked.
        open(settings, R.id.settings_general_about_us, AboutUsActivity.class);

        settings.findViewById(R.id.settings_general_email_support).performClick();
        // The support row starts a chooser, and the mail intent travels inside it as EXTRA_INTENT.
        Intent chooser = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // Uri.decode undoes percent-encoding in the mailto data before the comparison.
        assertEquals("mailto:support@localhost", Uri.decode(mail.getData().toString()));
        String body = mail.getStringExtra(Intent.EXTRA_TEXT);
        // Passing the body as the failure message shows the whole mail text when a check fails.
        assertTrue(body, body.contains("User: " + ChapterStore.getStoreId()));
        assertTrue(body, body.contains("Device ID: none"));
    }

    @Test
    public void resetCatalogDetectsTheCountryAgain() throws Exception {
        SettingsActivity settings = openSettings();
        // The reset must overwrite this made-up country. Afterwards the value must equal the
        // country the API server class reports, which rules out the reset having left the value as
        // it was.
        AppSettings.setAppCountry("Nowhere");
        press(dialogFromClick(settings, R.id.settings_reset), Dialog.BUTTON_POSITIVE);
        // The latest dialog right after the confirmation is taken to be the progress dialog. The
        // country is read only after that dialog stops showing.
        Dialog progress = ShadowDialog.getLatestDialog();
        waitFor("the reset", () -> !progress.isShowing());
        assertEquals(ApiStandInServer.LOCAL_COUNTRY, AppSettings.getAppCountry());
    }

    // ---- 2 update ----

    @Test
    public void updateCheckShowsChangelogRemembersRefusalAndRefusesAnUnsignedFile() throws Exception {
        SettingsActivity settings = openSettings();
        // Asking by hand brings up an offer whose message is the changelog text the server sends.
        AlertDialog offer = dialogFromClick(settings, R.id.settings_check_update);
        assertEquals("Version 1000 of the stand-in update: faster catalogue loading.", message(offer));
        // Pressing the neutral button refuses this version. The check that follows shows that the
        // refusal is remembered.
        press(offer, Dialog.BUTTON_NEUTRAL);
        // Not reminded: the daily check at start no longer offers version 1000.
        AppSettings.setLastUpdateCheck(0);
        // A one-element array lets the anonymous callback set a flag the test can read, because
        // locals captured by an inner class must be effectively final.
        boolean[] offered = {false};
        AppUpdateManager.getInstance().checkForUpdate(new AppUpdateManager.UpdateCheckCallback() {
            @Override
            public void onUpdateAvailable(int version, String url, String description) {
                offered[0] = true;
            }

            @Override
            public void onNoUpdate() {
            }
        }, false);
        // This holds only if onUpdateAvailable had not been called by the time checkForUpdate
        // returned.
        assertFalse(offered[0]);

        // Asked by hand the offer comes back; the file fetched is no package signed as this app, so it is refused.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        press(dialogFromClick(settings, R.id.settings_check_update), Dialog.BUTTON_POSITIVE);
        // The refused download leaves no update.apk in the cache directory.
        assertFalse(new File(App.getCacheDirectory(), "update.apk").exists());
    }

    // ---- 3 personalize ----

    @Test
    public void personalizeSavesChecksConnectionLimitAndStartupScreen() throws Exception {
        Object network = App.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // An active, connected Wi-Fi network is reported, because the connection-slot figures
        // checked below are the Wi-Fi ones.
        shadowOf((ConnectivityManager) network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        SettingsPersonalizeActivity personalize = open(openSettings(), R.id.settings_user_settings_personalize,
                SettingsPersonalizeActivity.class);
        // The current value is read first, so the check works whichever way the setting starts.
        // The click below goes to the switch's parent row, as a finger on the row would.
        boolean notify = AppSettings.isFavoriteNotifyNewChap();
        ((View) personalize.findViewById(R.id.favorite_notify_new_chapters).getParent()).performClick();
        assertEquals(!notify, AppSettings.isFavoriteNotifyNewChap());
        // Checked straight after the toggle: in the state this test reaches, the auto-download
        // control is disabled.
        assertFalse(personalize.findViewById(R.id.favorite_auto_download_new_chapters).isEnabled());

        // On Wi-Fi the download manager takes 4 connections with the maximum, 2 without.
        View maxConnections = (View) personalize.findViewById(R.id.system_max_number_connections).getParent();
        // The first click turns the Wi-Fi maximum on, and the slot count is read while it is on.
        // The second click turns it off again.
        maxConnections.performClick();
        assertTrue(AppSettings.isDownloadWithWifiMaximum());
        int slotsWithMaximum = DownloadManager.getInstance().getAvailableSlots();
        maxConnections.performClick();
        // Only the difference is checked, so slots already in use do not matter. For example, 4
        // slots with the maximum minus 2 without gives 2.
        assertEquals(2, slotsWithMaximum - DownloadManager.getInstance().getAvailableSlots());

        ((Spinner) personalize.findViewById(R.id.section_startup_selections)).setSelection(2);
        // The spinner reports its selection through the main looper. The looper is idled before
        // reading, and the startup screen is saved as the selected position, 2.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, AppSettings.getStartupScreen());
    }

    // ---- 4 language ----

    @Test
    public void languageIsSavedAndTheProgramRestartsAtBootstrap() throws Exception {
        // Starting from English lets the test show that opening and leaving the language screen
        // without a choice changes nothing.
        AppSettings.setAppLanguage("en");
        SettingsActivity settings = openSettings();
        SettingsLanguageActivity unchanged = open(settings, R.id.settings_user_settings_language,
                SettingsLanguageActivity.class);
        // Back with no row tapped only finishes the screen, and no restart intent is started.
        unchanged.onBackPressed();
        assertTrue(unchanged.isFinishing());
        assertNull(shadowOf(unchanged).getNextStartedActivity());

        // Row 1 is the language saved as "vi".
        MainActivity vietnamese = switchLanguage(settings, 1);
        assertEquals("vi", AppSettings.getAppLanguage());
        openDrawer(vietnamese);
        // The drawer is expected to show the catalogue entry's Vietnamese label, written with
        // escapes for the accented letters.
        waitForText(vietnamese.drawer.getSlider(), "T\u1ea5t c\u1ea3 truy\u1ec7n");
        settings = open(vietnamese, R.id.material_drawer_btn_settings, SettingsActivity.class);
        // texts collects the strings shown in the settings content, and one of them must be the
        // Vietnamese label checked here.
        assertTrue(texts(settings.findViewById(android.R.id.content)).contains("Ng\u00f4n ng\u1eef"));

        // Row 0 switches back to English, and the drawer shows "All Manga" again.
        MainActivity english = switchLanguage(settings, 0);
        openDrawer(english);
        waitForText(english.drawer.getSlider(), "All Manga");
    }

    /** Settings, Language, a touch on the row, Back: the program restarts at the bootstrap screen, on to the main screen. */
    private static MainActivity switchLanguage(SettingsActivity settings, int row) throws Exception {
        SettingsLanguageActivity language = open(settings, R.id.settings_user_settings_language,
                SettingsLanguageActivity.class);
        // The language list is a RecyclerView, so the row is chosen by a real tap through tapRow.
        tapRow((RecyclerView) language.findViewById(R.id.settings_fragment_language), row);
        language.onBackPressed();
        // Back after a change starts BootstrapActivity. The clear-task flag checked below means
        // the screens already open are dropped rather than kept.
        Intent restart = shadowOf(language).getNextStartedActivity();
        assertEquals(BootstrapActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        // The restart intent is handed to a newly built BootstrapActivity, as the system would do,
        // and follow waits until it opens the main screen.
        return follow(Robolectric.buildActivity(BootstrapActivity.class, restart).setup().get(), MainActivity.class);
    }

    // ---- 5 download storage ----

    @Test
    public void chosenStorageIsWhereDownloadsGoAndAnUnusableFolderIsRefused() throws Exception {
        SettingsActivity settings = openSettings();
        SelectDownloadStorageActivity select = open(settings, R.id.settings_storage_btn,
                SelectDownloadStorageActivity.class);
        ViewGroup rows = (ViewGroup) select.findViewById(R.id.storage_list);
        // The selection screen lists two storages in this environment.
        assertEquals(2, rows.getChildCount());
        // Tapping the first row chooses it. The screen finishes and puts the chosen path in its
        // result under DownloadStoragePath.
        rows.getChildAt(0).findViewById(R.id.container).performClick();
        assertTrue(select.isFinishing());
        Intent chosen = shadowOf(select).getResultIntent();
        String path = chosen.getStringExtra("DownloadStoragePath");
        // The result is delivered by hand to settings against the request settings made, as the
        // system would do, and settings then saves the path.
        Intent request = shadowOf(settings).peekNextStartedActivityForResult().intent;
        shadowOf(settings).receiveResult(request, Activity.RESULT_OK, chosen);
        assertEquals(path, AppSettings.getDownloadsStorage());
        // A chapter folder built for the same ids as the migration tests' page folders must lie
        // under the chosen path.
        String chapterDir = DownloadFileNamer.buildDirName(1, 101, "Dragon Harbor", 10101, false);
        assertTrue(chapterDir, chapterDir.startsWith(path + File.separator));

        // By hand: a folder that cannot be made (under a plain file) is refused and the choice stays.
        File plain = new File(App.getContext().getFilesDir(), "plain");
        // A plain file as the parent makes the chosen folder impossible to create.
        assertTrue(plain.createNewFile());
        File bad = new File(plain, "downloads");
        SelectDownloadStorageActivity again = open(settings, R.id.settings_storage_btn,
                SelectDownloadStorageActivity.class);
        // The manual button starts an external folder picker. Its result is fed back with the URI
        // of the folder that cannot be made.
        again.findViewById(R.id.manual_select_btn).performClick();
        Intent picker = shadowOf(again).getNextStartedActivityForResult().intent;
        assertEquals("com.nononsenseapps.filepicker.FilePickerActivity", picker.getComponent().getClassName());
        shadowOf(again).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(bad)));
        // The selection screen passes the picked path on as its own result. Delivering that result
        // to settings makes settings reject the folder with the not-usable message.
        Intent storageRequest = shadowOf(settings).getNextStartedActivityForResult().intent;
        shadowOf(settings).receiveResult(storageRequest, Activity.RESULT_OK, shadowOf(again).getResultIntent());
        assertEquals(settings.getString(R.string.not_usable_download_storage), message(ShadowDialog.getLatestDialog()));
        // The choice made earlier in this test is kept.
        assertEquals(path, AppSettings.getDownloadsStorage());
    }

    // ---- 6 migrate data ----

    @Test
    public void migrateSendsTheDatabaseCopyToTheOtherInstall() throws Exception {
        String other = "com.example.otherinstall";
        ComponentName dest = new ComponentName(other, MigrateDataDestActivity.class.getName());
        PackageInfo info = new PackageInfo();
        info.packageName = other;
        info.versionName = "9";
        // A second installed package with an activity that answers the migrate action is
        // registered. This gives MigrateDataActivity exactly one install to offer.
        shadowOf(App.getContext().getPackageManager()).installPackage(info);
        shadowOf(App.getContext().getPackageManager()).addActivityIfNotPresent(dest);
        shadowOf(App.getContext().getPackageManager()).addIntentFilterForActivity(dest,
                new IntentFilter("com.zalsavel.mangarock.android.MIGRATE_DATA"));

        SettingsActivity settings = openSettings();
        click(settings, R.id.settings_migrate_btn);
        // The intent that settings started is built into a controller, not a bare activity, so
        // that the screen can be recreated below.
        ActivityController<MigrateDataActivity> screen = Robolectric.buildActivity(MigrateDataActivity.class,
                started(settings, MigrateDataActivity.class)).setup();
        MigrateDataActivity migrate = screen.get();
        ViewGroup apps = (ViewGroup) migrate.findViewById(R.id.apps_list);
        // Only the registered install is listed.
        assertEquals(1, apps.getChildCount());
        // Tapping the install replaces the app list with the storage list.
        apps.getChildAt(0).findViewById(R.id.container).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Turned while the storages show, the screen still closes their list on Back.
        migrate = screen.recreate().get();
        migrate.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // After Back the storage list is gone, and the app is tapped once more to go on.
        assertNull(migrate.findViewById(R.id.storage_list));
        ((ViewGroup) migrate.findViewById(R.id.apps_list)).getChildAt(0).findViewById(R.id.container).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup storages = (ViewGroup) migrate.findViewById(R.id.storage_list);
        // Tapping a storage asks for confirmation, and the positive button starts the send.
        AlertDialog confirm = dialogFrom(AlertDialog.class,
                () -> storages.getChildAt(0).findViewById(R.id.container).performClick());
        press(confirm, Dialog.BUTTON_POSITIVE);

        // The send starts the other install's receiving activity. The database copy is compared
        // byte for byte with the current file, and the downloads path with the current storage.
        Intent sent = shadowOf(migrate).getNextStartedActivity();
        assertEquals(dest, sent.getComponent());
        File copy = new File(sent.getStringExtra("db_file_path"));
        assertArrayEquals(database(), Files.readAllBytes(copy.toPath()));
        assertEquals(AppSettings.getDownloadsStorage(), sent.getStringExtra("db_downloads_path"));
    }

    /**
     * The other install sends its database copy (or the path of one that is gone) and its downloads folder, holding
     * one page of that size.
     */
    private static MigrateDataDestActivity receiveMigration(File target, byte[] page, boolean withDatabase) throws Exception {
        // A temporary folder holds the other install's files: an optional database, and one page
        // at downloads/1/101/10101/0000.
        File from = Files.createTempDirectory("other-install").toFile();
        File db = new File(from, "mangarock.db");
        // Without a database the path still goes into the intent, pointing at a file that does not
        // exist.
        if (withDatabase) {
            Files.write(db.toPath(), "the other install's database".getBytes("UTF-8"));
        }
        File downloads = new File(from, "downloads/1/101/10101");
        assertTrue(downloads.mkdirs());
        Files.write(new File(downloads, "0000").toPath(), page);
        // downloads_storage_path names the target folder where the received pages are to go.
        Intent intent = new Intent("com.zalsavel.mangarock.android.MIGRATE_DATA")
                .putExtra("db_file_path", db.getPath())
                .putExtra("db_downloads_path", new File(from, "downloads").getPath())
                .putExtra("downloads_storage_path", target.getPath());
        // setup runs create, start and resume, so the receiving screen has already begun its work
        // when it is returned.
        return Robolectric.buildActivity(MigrateDataDestActivity.class, intent).setup().get();
    }

    @Test
    public void migrateReceivesDatabaseAndDownloadsThenReturnsToBootstrap() throws Exception {
        File target = new File(App.getContext().getFilesDir(), "migrated");
        MigrateDataDestActivity dest = receiveMigration(target, new byte[]{1, 2, 3}, true);
        // The receive finishes asynchronously, so the test polls until the completion view is
        // visible.
        waitFor("the migration", () -> dest.findViewById(R.id.completed).getVisibility() == View.VISIBLE);
        assertEquals("100%", ((TextView) dest.findViewById(R.id.percentage)).getText().toString());
        // The current database file is replaced by the received copy.
        assertEquals("the other install's database",
                new String(database(), "UTF-8"));
        // The downloads storage becomes the target, and the page keeps its relative path below it.
        assertEquals(target.getPath(), AppSettings.getDownloadsStorage());
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(new File(target, "1/101/10101/0000").toPath()));
        // The completion button leads back to BootstrapActivity.
        open(dest, R.id.completed_btn, BootstrapActivity.class);
    }

    @Test
    public void migrateReceiveRefusesDownloadsLargerThanTheFreeSpace() throws Exception {
        // 256 available blocks at Robolectric's default 4096-byte block size give 1,048,576 bytes,
        // while the page sent below is 2,097,152 bytes.
        ShadowStatFs.registerStats("/", 100000, 256, 256); // 1 MB free
        // The storage path and the database are captured first, to show that the refusal changes
        // neither.
        String storage = AppSettings.getDownloadsStorage();
        byte[] database = database();
        MigrateDataDestActivity dest = receiveMigration(new File(App.getContext().getFilesDir(), "migrated"),
                new byte[2 * 1024 * 1024], true);
        waitFor("the error", () -> dest.findViewById(R.id.error).getVisibility() == View.VISIBLE);
        // An error dialog states the reason for the refusal.
        assertEquals("Not enough space to migrate downloads!", message(ShadowDialog.getLatestDialog()));
        assertArrayEquals(database, database());
        assertEquals(storage, AppSettings.getDownloadsStorage());
    }

    @Test
    public void migrateReceiveReportsADatabaseCopyThatCannotBeRead() throws Exception {
        // No database is written, so the intent points at a missing file.
        MigrateDataDestActivity dest = receiveMigration(new File(App.getContext().getFilesDir(), "migrated"),
                new byte[]{1, 2, 3}, false);
        waitFor("the error", () -> dest.findViewById(R.id.error).getVisibility() == View.VISIBLE);
        // Once the error is shown, the completion view stays hidden.
        assertEquals(View.GONE, dest.findViewById(R.id.completed).getVisibility());
    }

    @Test
    public void migrateReceiveReportsDownloadsThatCannotBeWritten() throws Exception {
        // The chosen storage is a file, so no page can be written under it.
        File target = new File(App.getContext().getFilesDir(), "migrated");
        // The target already exists as an empty file when the migration starts.
        Files.write(target.toPath(), new byte[0]);
        MigrateDataDestActivity dest = receiveMigration(target, new byte[]{1, 2, 3}, true);
        waitFor("the error", () -> dest.findViewById(R.id.error).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, dest.findViewById(R.id.completed).getVisibility());
    }

    // ---- 7 searching sources ----

    @Test
    public void searchingSourcesCannotCloseWithNoneChecked() throws Exception {
        MainActivity main = main();
        AllMangaListFragment allManga = (AllMangaListFragment) shown(main);
        RecyclerView grid = (RecyclerView) allManga.getView().findViewById(R.id.grid_view);
        // Polls until the fragment has created its search menu item and enabled it.
        waitFor("the catalogue", () -> allManga.searchMenuItem != null && allManga.searchMenuItem.isEnabled());
        // The search view is expanded and given a query without submitting it.
        MenuItemCompat.expandActionView(allManga.searchMenuItem);
        ((SearchView) allManga.searchMenuItem.getActionView()).setQuery("dragon", false);
        waitFor("the search-across footer", () -> {
            // Each poll lays out the grid again, so a newly added footer is attached and
            // findViewById can reach it.
            tapRow(grid, -1);
            return grid.findViewById(R.id.txt_select_sources) != null;
        });
        grid.findViewById(R.id.txt_select_sources).performClick();
        // follow waits for the screen that the footer's click starts.
        SelectSearchingSourcesActivity select = follow(main, SelectSearchingSourcesActivity.class);

        RecyclerView list = (RecyclerView) select.findViewById(R.id.recycler_view);
        waitFor("the sources", () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        // finish is refused while nothing is checked: the screen does not finish, and it shows the
        // no-source message instead.
        select.finish();
        assertFalse(select.isFinishing());
        assertEquals(select.getString(R.string.manga_search_across_source_dialog_no_source_message),
                message(ShadowDialog.getLatestDialog()));
        // The group's header checks all its sources; a tap on its first source unchecks that one.
        List<SourceItem> group = ((SourceHeader2) ((MultiTypeAdapter) list.getAdapter()).getItem(0)).getItems();
        // Tapping the header row checks every source in its group, and tapping row 1 unchecks the
        // group's first source.
        tapRow(list, 0);
        tapRow(list, 1);
        select.finish();
        assertTrue(select.isFinishing());
        // The expected ids are the group's ids from index 1 onward, in order. For a group with ids
        // [a, b, c], that is [b, c], and it must match the saved array exactly.
        int[] expected = new int[group.size() - 1];
        for (int i = 1; i < group.size(); i++) {
            expected[i - 1] = group.get(i).getId();
        }
        assertArrayEquals(expected, AppSettings.getSearchingSources());
    }

    // ---- 8 news ----

    @Test
    public void newsListsAnnouncementsAndATapMarksReadAndFollowsTheAction() throws Exception {
        MainActivity main = main();
        main.findViewById(R.id.material_drawer_btn_news).performClick();
        NewsActivity news = follow(main, NewsActivity.class);
        RecyclerView list = (RecyclerView) news.findViewById(R.id.recycler_view);
        // Polls until the adapter holds three rows.
        waitFor("the announcements", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        tapRow(list, 1);
        NewsItem first = (NewsItem) ((NewsAdapter) list.getAdapter()).getItem(1);
        // Tapping row 1 follows its action: an ACTION_VIEW for an image under the server's base
        // URL.
        Intent opened = shadowOf(news).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(api.baseUrl() + "img/news2.jpg", opened.getDataString());
        // The read flag is set asynchronously on the item at the tapped position.
        waitFor("the read mark", () -> first.read);
        // The settings store then reports exactly one unread announcement.
        assertEquals(1, (int) ApiClient2.getInstance().getSettingsStore().getUnreadCount().toBlocking().first());
        // Storing the read mark keeps the announcement whose display window starts later.
        waitFor("the stored read mark", () -> Prefs.getString("announcement-cache", null).contains("\"isRead\":true"));
        assertTrue(Prefs.getString("announcement-cache", null).contains("Coming later"));

        // Pulled to refresh: the list is loaded again from the stand-in and keeps the read mark.
        RecyclerView.Adapter before = list.getAdapter();
        ((NewsFragment) news.getSupportFragmentManager().findFragmentByTag("NewsFragment")).onRefresh();
        waitFor("the refreshed list", () -> list.getAdapter() != before);
        assertTrue(((NewsItem) ((NewsAdapter) list.getAdapter()).getItem(1)).read);
        // Row 2 was never tapped, so it stays unread.
        assertFalse(((NewsItem) ((NewsAdapter) list.getAdapter()).getItem(2)).read);
    }

    // ---- 9 push ----

    @Test
    public void infoPushIsStoredAsNewsAndItsNotificationOpensNews() throws Exception {
        // The payload carries pid, data.type, data.action and alert.title/body. It is delivered in
        // the push library's receive action under com.parse.Data.
        JSONObject payload = new JSONObject().put("pid", "p1")
                .put("data", new JSONObject().put("type", "INFO").put("action", "rofmr://favorites"))
                .put("alert", new JSONObject().put("title", "Hello").put("body", "A pushed news item."));
        NotificationManager nm = (NotificationManager) App.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        new PushNotificationReceiver().onReceive(App.getContext(), new Intent("com.parse.push.intent.RECEIVE")
                .putExtra("com.parse.Data", payload.toString()));
        // The INFO push is stored, and it comes first in the stored news.
        assertEquals("Hello", storedNews().get(0).getTitle());
        List<Notification> shown = shadowOf(nm).getAllNotifications();
        assertEquals(1, shown.size());
        // The last of the pending intent's saved intents is the one that names NewsActivity and
        // carries the pid.
        Intent[] intents = shadowOf(shown.get(0).contentIntent).getSavedIntents();
        Intent last = intents[intents.length - 1];
        assertEquals(NewsActivity.class.getName(), last.getComponent().getClassName());
        assertEquals("p1", last.getStringExtra("pid"));

        // Any other type is shown but not kept as news.
        payload.put("pid", "p2").getJSONObject("data").put("type", "PROMO");
        new PushNotificationReceiver().onReceive(App.getContext(), new Intent("com.parse.push.intent.RECEIVE")
                .putExtra("com.parse.Data", payload.toString()));
        assertEquals(2, shadowOf(nm).getAllNotifications().size());
        assertEquals(1, storedNews().size());
        // Each push's notification opens its own item.
        Notification promo = shadowOf(nm).getAllNotifications().stream().filter(n -> n != shown.get(0)).findFirst().get();
        Intent[] promoIntents = shadowOf(promo.contentIntent).getSavedIntents();
        assertEquals("p2", promoIntents[promoIntents.length - 1].getStringExtra("pid"));

        // Opened from the first notification, the news screen opens the item: marked read, its action followed.
        NewsActivity news = Robolectric.buildActivity(NewsActivity.class, last).setup().get();
        Intent followed = started(news, MainActivity.class);
        // Following the item's action starts MainActivity with select_tab 3.
        assertEquals(3, followed.getIntExtra("select_tab", -1));
        // The stored item's read mark is saved asynchronously, so the test polls for it.
        waitFor("the read mark", () -> storedNews().get(0).isRead());
    }
}
