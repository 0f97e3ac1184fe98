package com.zalsavel.mangarock.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListView;

import com.facebook.FacebookActivity;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.parse.ParseCloud;
import com.parse.ParseInstallation;
import com.parse.ParseUser;
import com.zalsavel.mangarock.android.app.R;
import com.zalsavel.mangarock.android.lib.model.RecentManga;
import com.zalsavel.mangarock.android.screens.account.AccountActivity;
import com.zalsavel.mangarock.android.screens.account.BackupRestoreActivity;
import com.zalsavel.mangarock.android.screens.account.LoginEmailActivity;
import com.zalsavel.mangarock.android.screens.account.ManageAccountActivity;
import com.zalsavel.mangarock.android.screens.account.SignupActivity;
import com.zalsavel.mangarock.android.screens.main.MainActivity;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import unnamed.ApiClient2;
import unnamed.AppSettings;
import unnamed.DatabaseHelper;
import unnamed.MangaCacheDatabase;
import unnamed.Prefs;
import unnamed.StorageUtils;

/** The account jobs from the program's start through the account screens, against the stand-ins. */
public class AccountJobsTest extends StandInTest {

    // ---- what a user does ----


    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Waits until the child screen finishes, hands its result to the screen that started it and destroys it. */
    private static int finishTo(Activity child, Activity parent) throws Exception {
        waitFor(child.getClass().getSimpleName() + " to finish", () -> child.isFinishing());
        int result = shadowOf(child).getResultCode();
        shadowOf(parent).receiveResult(child.getIntent(), result, shadowOf(child).getResultIntent());
        destroy(child);
        return result;
    }

    /** The drawer's header, logged out: "sign in" opens the account screen. */
    private static AccountActivity openAccount(MainActivity main) throws Exception {
        openDrawer(main);
        tap(main.drawer.getSlider(), main.getString(R.string.drawer_header_sign_in));
        return follow(main, AccountActivity.class);
    }

    /** The drawer's header, logged in: its account list (backup, log out, manage). */
    private static void tapAccountItem(MainActivity main, int item) throws Exception {
        openDrawer(main);
        click(main, R.id.avatar_marker);
        String text = main.getString(item);
        waitForText(main.drawer.getSlider(), text);
        assertEquals("the account list holds no profile row", 1,
                Collections.frequency(texts(main.drawer.getSlider()), main.getString(R.string.drawer_account_hide)));
        tap(main.drawer.getSlider(), text);
    }

    private static LoginEmailActivity openLogin(MainActivity main) throws Exception {
        return open(openAccount(main), R.id.btn_email, LoginEmailActivity.class);
    }

    /** Signs up a new email account from the login screen; returns its email. */
    private static String signUp(LoginEmailActivity login) throws Exception {
        String email = "reader" + System.nanoTime() + "@example.com";
        SignupActivity signup = open(login, R.id.btn_sign_up, SignupActivity.class);
        type(signup, R.id.txt_email, email);
        type(signup, R.id.txt_password, PASSWORD);
        click(signup, R.id.btn_sign_up);
        assertEquals(Activity.RESULT_OK, finishTo(signup, login));
        waitFor("the sign-up's session to be closed", () -> ParseUser.getCurrentUser() == null);
        return email;
    }

    private static String signUp(MainActivity main) throws Exception {
        LoginEmailActivity login = openLogin(main);
        String email = signUp(login);
        login.onBackPressed();
        return email;
    }

    private static void signIn(LoginEmailActivity login, String email, String password) {
        type(login, R.id.txt_email, email);
        type(login, R.id.txt_password, password);
        click(login, R.id.btn_sign_in);
    }

    /** Logs in from the drawer; the main screen then opens backup and restore, which is returned. */
    private static BackupRestoreActivity logIn(MainActivity main, String email) throws Exception {
        AccountActivity account = openAccount(main);
        LoginEmailActivity login = open(account, R.id.btn_email, LoginEmailActivity.class);
        signIn(login, email, PASSWORD);
        assertEquals(Activity.RESULT_OK, finishTo(login, account));
        assertEquals(Activity.RESULT_OK, finishTo(account, main));
        return follow(main, BackupRestoreActivity.class);
    }

    private static boolean toasted(int text) {
        return RuntimeEnvironment.getApplication().getString(text).equals(ShadowToast.getTextOfLatestToast());
    }

    // ---- the state other installs leave, and what the reader stores ----

    /** The account as other installs left it: in use on these devices. */
    private static void usedOn(String email, String... devices) throws Exception {
        ParseUser user = ParseUser.logIn(email, PASSWORD);
        user.put("androidDeviceID", new JSONArray(Arrays.asList(devices)));
        user.save();
        ParseUser.logOut();
    }

    /** Another device logs in as the user (through the account backend's REST calls) and backs up: the user is saved. */
    private static void backedUpOnAnotherDevice(String email, long lastBackup) throws Exception {
        String base = System.getProperty("mangarock.parse.url");
        JSONObject user = new JSONObject(get(base + "login?username=" + URLEncoder.encode(email, "UTF-8") + "&password=" + PASSWORD));
        HttpURLConnection save = (HttpURLConnection) new URL(base + "classes/_User/" + user.getString("objectId")).openConnection();
        save.setRequestMethod("PUT");
        save.setRequestProperty("X-Parse-Session-Token", user.getString("sessionToken"));
        save.setDoOutput(true);
        try (OutputStream out = save.getOutputStream()) {
            out.write(("{\"lastBackup\":" + lastBackup + "}").getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, save.getResponseCode());
    }

    /** What a new install starts from: empty tables, no settings, nobody logged in. */
    private static void freshInstall() throws Exception {
        ParseUser.logOut();
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().clear().commit();
        SQLiteDatabase database = OpenHelperManager.getHelper(RuntimeEnvironment.getApplication(), DatabaseHelper.class)
                .getWritableDatabase();
        Cursor tables = database.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table'"
                + " AND name NOT LIKE 'sqlite_%' AND name != 'android_metadata'", null);
        while (tables.moveToNext()) {
            database.delete(tables.getString(0), null, null);
        }
        tables.close();
        ApiClient2.getInstance().getRecentRepository().clearRecents().toBlocking().first();
    }

    /** Reading a chapter as the reader stores it: progress saved, then pushed to the API. */
    private static void read(int mangaId, int chapterId) {
        ApiClient2.getInstance().getChapterStore().getChapters(mangaId, true).toBlocking().first();
        ApiClient2.getInstance().getRecentRepository().saveProgress(mangaId, chapterId, 2).toBlocking().first();
        ApiClient2.getInstance().getRecentRepository().pushRecent(mangaId).toBlocking().first();
    }

    private static String thisDevice() {
        return StorageUtils.getDeviceUuid(RuntimeEnvironment.getApplication());
    }

    private static String devicesOnServer() throws Exception {
        ParseUser info = ParseCloud.callFunction("getUserInfo", new HashMap<String, Object>());
        return info.getJSONArray("androidDeviceID").toString();
    }

    private static List<Integer> recentIds() {
        List<Integer> ids = new ArrayList<Integer>();
        for (RecentManga recent : ApiClient2.getInstance().getRecentRepository().queryRecents(null, 50).toBlocking().first()) {
            ids.add(recent.getMangaId());
        }
        return ids;
    }

    // ---- sign up, log in, forgot password ----

    @Test
    public void signUpThenLogIn() throws Exception {
        MainActivity main = startMain(1);
        AccountActivity account = openAccount(main);
        LoginEmailActivity login = open(account, R.id.btn_email, LoginEmailActivity.class);
        String email = signUp(login);
        assertEquals(login.getString(R.string.signup_toast_success), ShadowToast.getTextOfLatestToast());

        signIn(login, email, PASSWORD);
        assertEquals(Activity.RESULT_OK, finishTo(login, account));
        assertEquals(email, ParseUser.getCurrentUser().getUsername());
        assertEquals("[\"" + thisDevice() + "\"]", devicesOnServer());
        assertEquals(Activity.RESULT_OK, finishTo(account, main));
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        LoginEmailActivity login = openLogin(startMain(1));
        String email = signUp(login);
        signIn(login, email, "secret2");
        waitFor("the refusal", () -> toasted(R.string.login_email_toast_fail));
        assertNull(ParseUser.getCurrentUser());
        assertFalse(login.isFinishing());
    }

    /** A malformed email and an empty password are cleared with a hint each, and nothing is sent. */
    @Test
    public void malformedFieldsAreRefused() throws Exception {
        LoginEmailActivity login = openLogin(startMain(1));
        signIn(login, "reader-at-example.com", "");
        assertEquals(login.getString(R.string.cloud_common_toast_invalid_input), ShadowToast.getTextOfLatestToast());
        EditText email = (EditText) login.findViewById(R.id.txt_email);
        assertEquals("", email.getText().toString());
        assertEquals(login.getString(R.string.cloud_common_invalid_username), email.getHint().toString());
        assertEquals(login.getString(R.string.cloud_common_invalid_password),
                ((EditText) login.findViewById(R.id.txt_password)).getHint().toString());
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            assertFalse(shown instanceof ProgressDialog);
        }
    }

    @Test
    public void forgotPasswordForAnUnknownEmail() throws Exception {
        LoginEmailActivity login = openLogin(startMain(1));
        click(login, R.id.btn_forgot_password);
        AlertDialog dialog = shownDialog("the forgot-password dialog");
        ((EditText) dialog.findViewById(R.id.txt_email)).setText("nobody" + System.nanoTime() + "@example.com");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the answer", () -> toasted(R.string.cloud_error_email_not_found));
    }

    /** An email changed since sign-up is unconfirmed: its login is undone, with the notice to verify it. */
    @Test
    public void unverifiedEmailIsLoggedOut() throws Exception {
        LoginEmailActivity login = openLogin(startMain(1));
        String email = signUp(login);
        ParseUser user = ParseUser.logIn(email, PASSWORD);
        user.setEmail("new-" + email);
        user.save();
        ParseUser.logOut();
        signIn(login, email, PASSWORD);
        waitFor("the notice", () -> toasted(R.string.login_email_verification_need));
        waitFor("the logout", () -> ParseUser.getCurrentUser() == null);
        assertFalse(login.isFinishing());
    }

    /** Facebook login goes through the Facebook SDK to its login screen, which needs Facebook's servers. */
    @Test
    public void facebookLogInReachesTheSdksLoginScreen() throws Exception {
        AccountActivity account = openAccount(startMain(1));
        click(account, R.id.btn_facebook);
        Intent facebook = shadowOf(account).getNextStartedActivity();
        assertEquals(FacebookActivity.class.getName(), facebook.getComponent().getClassName());
        shadowOf(account).receiveResult(facebook, Activity.RESULT_CANCELED, null);
        waitForText(account.getWindow().getDecorView(), account.getString(R.string.login_email_toast_fail));
        assertNull(ParseUser.getCurrentUser());
    }

    /**
     * Twitter login goes through the Twitter SDK to its token request, which needs Twitter's servers: the request,
     * the SDK's background task, is held back, and the SDK shows its progress meanwhile.
     */
    @Test
    public void twitterLogInReachesTheSdksTokenRequest() throws Exception {
        AccountActivity account = openAccount(startMain(1));
        List<Runnable> held = new ArrayList<Runnable>();
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        click(account, R.id.btn_twitter);
        assertEquals(1, held.size());
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog && ShadowDialog.getLatestDialog().isShowing());
        assertNull(ParseUser.getCurrentUser());
    }

    // ---- log out, devices ----

    @Test
    public void logOutFromTheDrawer() throws Exception {
        MainActivity main = startMain(1);
        String email = signUp(main);
        logIn(main, email).finish();
        ReflectionHelpers.callInstanceMethod(main, "onPostResume"); // the main screen shows again
        openDrawer(main);
        waitForText(main.drawer.getSlider(), email);
        tapAccountItem(main, R.string.drawer_setting_logout);
        tap(shownDialog("the logout question").getWindow().getDecorView(), main.getString(R.string.drawer_setting_LOGOUT));
        waitFor("the logout", () -> ParseUser.getCurrentUser() == null);
        assertFalse(texts(main.drawer.getSlider()).contains(email));
    }

    /** Signs up on the login screen, the account then in use on five other devices, and logs in with it here. */
    private static LoginEmailActivity logInOnASixthDevice() throws Exception {
        LoginEmailActivity login = openLogin(startMain(1));
        String email = signUp(login);
        usedOn(email, "phone-1", "phone-2", "phone-3", "tablet-1", "tablet-2");
        signIn(login, email, PASSWORD);
        return login;
    }

    /** A sixth device is asked to unlink the others; unlinking keeps only this device and completes the login. */
    @Test
    public void sixthDeviceUnlinksTheOthers() throws Exception {
        LoginEmailActivity login = logInOnASixthDevice();
        AlertDialog question = shownDialog("the unlink question");
        assertEquals(login.getString(R.string.cloud_unlink_alert), message(question));
        question.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the login to complete", () -> login.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals("[\"" + thisDevice() + "\"]", devicesOnServer());
    }

    /** The sixth device's question stays on Back; its Cancel logs out from the login screen. */
    @Test
    public void sixthDeviceCanLogOutInstead() throws Exception {
        LoginEmailActivity login = logInOnASixthDevice();
        AlertDialog question = shownDialog("the unlink question");
        question.onBackPressed(); // Back does not pass the question by
        assertTrue(question.isShowing());
        question.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor("the logout", () -> ParseUser.getCurrentUser() == null);
        assertFalse(login.isFinishing());
    }

    /** Manage devices lists the account's devices, unlinks the others, then logs out everywhere. */
    @Test
    public void manageDevicesUnlinksThenLogsOutEverywhere() throws Exception {
        MainActivity main = startMain(1);
        String email = signUp(main);
        usedOn(email, "tablet-1");
        logIn(main, email).finish();
        tapAccountItem(main, R.string.drawer_setting_Manage_account);
        ManageAccountActivity manage = follow(main, ManageAccountActivity.class);
        ListView devices = (ListView) manage.findViewById(R.id.list_devices);
        waitFor("both devices", () -> devices.getAdapter().getCount() == 2);
        // The account's refresh asks the API whether the user's data changed: nothing did, so it fetches nothing.
        assertFalse(ApiClient2.getInstance().getUserRepository().updateAccount().toBlocking().first());
        // After another device's backup the refresh fetches the user, with that backup's time.
        backedUpOnAnotherDevice(email, 1234567890L);
        assertTrue(ApiClient2.getInstance().getUserRepository().updateAccount().toBlocking().first());
        assertEquals(1234567890L, ParseUser.getCurrentUser().getLong("lastBackup"));
        assertEquals("tablet-1", devices.getAdapter().getItem(0));

        click(manage, R.id.btn_unlink_devices);
        shownDialog("the unlink choice").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("this device alone", () -> devices.getAdapter().getCount() == 1);
        assertEquals(manage.getString(R.string.manage_account_this_device, thisDevice()), devices.getAdapter().getItem(0));

        click(manage, R.id.btn_unlink_devices);
        shownDialog("the unlink choice").getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor("the screen to close", () -> manage.isFinishing());
        assertNull(ParseUser.getCurrentUser());
        ParseUser.logIn(email, PASSWORD);
        assertEquals("[]", devicesOnServer());
    }

    // ---- backup, restore, sync ----

    /**
     * Backup on one install (in Canada, as the stand-in locates this machine) with two manga read and favourited,
     * restore on a new install located in the United States, where manga 103 is licensed: it is left out and the
     * screen says so; the settings come back.
     */
    @Test
    public void backupThenRestoreOnAFreshInstallDropsLicensedManga() throws Exception {
        MainActivity main = startMain(1);
        String email = signUp(main);
        BackupRestoreActivity backup = logIn(main, email);
        loadCatalogue();
        for (int mangaId : new int[]{101, 103}) {
            read(mangaId, mangaId * 100 + 1);
            ApiClient2.getInstance().getLibraryStore().setFavorite(mangaId, true).toBlocking().first();
        }
        AppSettings.setStartupScreen(2);
        click(backup, R.id.btn_back_up);
        waitForSnackbar(backup.getWindow().getDecorView(), backup.getString(R.string.cloud_backup_success));
        click(backup, R.id.btn_back_up);
        waitForText(backup.getWindow().getDecorView(), backup.getString(R.string.cloud_backup_too_close, 30L));

        freshInstall();
        AppSettings.setAppCountry("United States");
        AppSettings.setUserLocationDetected(true);
        BackupRestoreActivity restore = logIn(startMain(1), email);
        click(restore, R.id.btn_back_up);
        AlertDialog question = shownDialog("the newer-backup question");
        assertEquals(restore.getString(R.string.cloud_confirm_restore_first), message(question));
        question.cancel();
        click(restore, R.id.btn_restore);
        waitForText(restore.getWindow().getDecorView(), restore.getString(R.string.cloud_restore_contains_licensed_manga));
        assertEquals(Arrays.asList(101), recentIds());
        assertEquals(Arrays.asList(101), MangaCacheDatabase.getInstance(restore).getCategoryIds());
        assertEquals(2, AppSettings.getStartupScreen());
    }

    /** Reads go to the API under the user: the same user on a new install gets them at login, another user does not. */
    @Test
    public void recentReadsFollowTheUser() throws Exception {
        MainActivity main = startMain(1);
        LoginEmailActivity login = openLogin(main);
        String reader = signUp(login);
        String other = signUp(login);
        login.onBackPressed();
        logIn(main, reader);
        loadCatalogue();
        read(101, 10102);

        freshInstall();
        logIn(startMain(1), other);
        waitFor("the other user's sync", () -> Prefs.getLong("recent-last-sync", 0) != 0);
        assertNull(ApiClient2.getInstance().getRecentRepository().loadRecents().toBlocking().first());

        freshInstall();
        logIn(startMain(1), reader);
        waitFor("the reader's sync", () -> Prefs.getLong("recent-last-sync", 0) != 0);
        List<RecentManga> synced = ApiClient2.getInstance().getRecentRepository().loadRecents().toBlocking().first();
        assertEquals(10102, synced.get(0).getChapId());
        assertEquals(1, synced.size());
    }

    /** A favourite reaches the installation's "favorites" on the account server. */
    @Test
    public void favouritesGoToTheInstallation() throws Exception {
        startMain(1);
        loadCatalogue();
        ApiClient2.getInstance().getLibraryStore().setFavorite(102, true).toBlocking().first();
        ParseInstallation installation = ParseInstallation.getCurrentInstallation();
        installation.fetch();
        assertEquals("[102]", String.valueOf(installation.getList("favorites")));
    }
}
