package com.zalsavel.mangarock.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.drawable.DrawableInflater;
import android.os.Debug;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.ImageButton;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.android.vending.billing.InAppBillingStandInService;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.parse.Parse;
import com.parse.ParseUser;
import com.zalsavel.mangarock.android.app.R;
import com.zalsavel.mangarock.android.lib.downloads.BackgroundService;
import com.zalsavel.mangarock.android.screens.bootstrap.BootstrapActivity;
import com.zalsavel.mangarock.android.screens.main.MainActivity;
import com.zalsavel.mangarock.android.screens.manga_info.CatalogMangaInfoActivity;
import com.zalsavel.mangarock.android.viewer.app.PhotoViewer;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import standin.account.AccountStandInServer;
import standin.api.ApiStandInServer;

import unnamed.ApiClient2;
import unnamed.AppSettings;
import unnamed.DownloadManager;
import unnamed.FilterPrefs;
import unnamed.MangaCacheDatabase;
import unnamed.MangaQueueItem;
import unnamed.MangaViewerLoader;
import unnamed.ServiceProvider;
import unnamed.StorageManager;
import unnamed.UpgradeManager;

/**
 * Base of the tests that run the program against the stand-in servers: starts the API and account stand-ins once
 * and points the app's settings at them before Robolectric creates App.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {HostShadows.SignedPackages.class, HostShadows.SecureWithAndroidId.class,
        HostShadows.OkHttpOnHostConscrypt.class, HostShadows.RxOnHostFramework.class, StandInTest.MethodTracing.class},
        instrumentedPackages = {"okhttp3.internal", "rx.internal.util"})
public abstract class StandInTest {

    /** The password of the accounts the tests sign up. */
    public static final String PASSWORD = "secret1";

    protected static ApiStandInServer api;
    protected static AccountStandInServer account;

    /** The download service as Android keeps it: one instance, made with the first intent the app sends it. */
    protected ServiceController<BackgroundService> service;
    private int startId;

    @BeforeClass
    public static void startStandIns() throws Exception {
        if (api == null) {
            api = ApiStandInServer.start(0);
            account = AccountStandInServer.start(0);
        }
        System.setProperty("mangarock.api.url", api.baseUrl());
        System.setProperty("mangarock.parse.url", account.url());
    }

    /**
     * On a device the framework's classes come from the system class loader. Under Robolectric they are the
     * sandbox's, but AppCompat 23.2.1 wraps each activity's Resources in TintResources, made with the Resources
     * constructor that loads drawables named by class (the framework's spinners: AnimationScaleListDrawable) through
     * the system class loader. The framework's cache of those constructors gets the sandbox's one, as on a device.
     */
    @Before
    @SuppressWarnings("unchecked")
    public void frameworkDrawablesFromTheSandbox() throws Exception {
        Field constructors = DrawableInflater.class.getDeclaredField("CONSTRUCTOR_MAP");
        constructors.setAccessible(true);
        String name = "com.android.internal.graphics.drawable.AnimationScaleListDrawable";
        ((Map<String, Constructor<?>>) constructors.get(null)).put(name, Class.forName(name).getConstructor());
    }

    /** Robolectric binds no service by itself: binding the billing action reaches the stand-in, as on a device. */
    @Before
    public void billingServiceBinds() {
        Application app = RuntimeEnvironment.getApplication();
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, InAppBillingStandInService.class),
                Robolectric.setupService(InAppBillingStandInService.class).onBind(bind));
    }

    /**
     * Starts the program as its host does, with the launcher BootstrapActivity, and follows it to the screen it opens,
     * which must be of the expected class; returns that screen, created and resumed.
     */
    public static <T extends Activity> T startProgram(Class<T> expected) throws Exception {
        Activity boot = Robolectric.buildActivity(BootstrapActivity.class).setup().get();
        return follow(boot, expected);
    }

    /** The screens that follow() brought up, with their controllers. */
    private static final Map<Activity, ActivityController<?>> followed = new HashMap<Activity, ActivityController<?>>();

    /** Waits until the activity starts another one, checks its class and brings it up. */
    public static <T extends Activity> T follow(Activity from, Class<T> expected) throws Exception {
        ActivityController<T> screen = Robolectric.buildActivity(expected, started(from, expected)).setup();
        followed.put(screen.get(), screen);
        return screen.get();
    }

    /**
     * Destroys a finished screen that follow() brought up, as a device does once the screen under it is back; Robolectric
     * would keep its window, and a snackbar on it, up.
     */
    public static void destroy(Activity finished) {
        followed.remove(finished).pause().stop().destroy();
    }

    /** A tap, and the turn of the main loop after it (the screens' buttons take one tap per turn). */
    public static void click(Activity activity, int button) {
        activity.findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the button and follows the screen it opens. */
    public static <T extends Activity> T open(Activity from, int button, Class<T> next) throws Exception {
        click(from, button);
        return follow(from, next);
    }

    /** Waits until the activity starts another one and checks its class; returns the intent that starts it. */
    public static Intent started(Activity from, Class<? extends Activity> expected) throws Exception {
        final ShadowActivity shadow = shadowOf(from);
        waitFor("an activity started from " + from.getClass().getSimpleName(),
                () -> shadow.peekNextStartedActivity() != null);
        Intent next = shadow.getNextStartedActivity();
        if (!expected.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("expected " + expected.getName() + " but " + next.getComponent() + " was started");
        }
        return next;
    }

    /** What earlier runs leave: onboarding done and these stand-in sources chosen in turn, the last one current. */
    public static void earlierRunChose(int... sourceIds) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppSettings.setVersionCode(app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode);
        ApiClient2.getInstance().getSyncService().getAllSources().toBlocking().first();
        for (int sourceId : sourceIds) {
            ApiClient2.getInstance().getSyncService().getSourceByKey(sourceId).toBlocking().first();
        }
        AppSettings.setFirstTime(false);
    }

    /** The program started as a later run starts it, after earlierRunChose(sourceIds): its main screen. */
    public static MainActivity startMain(int... sourceIds) throws Exception {
        earlierRunChose(sourceIds);
        return startProgram(MainActivity.class);
    }

    /** The main screen of a test that starts at the catalogue. */
    protected MainActivity main;

    /** What an earlier run leaves: onboarding done, the sources loaded and the first one chosen; then the catalogue. */
    protected void startAtTheCatalogue() throws Exception {
        main = startMain(1);
        waitForText(main.findViewById(R.id.container), "Quiet Lantern");
    }

    /** Loads the catalogue of the first stand-in source into the library. */
    public static void loadCatalogue() {
        ApiClient2.getInstance().getLibraryStore().queryLibrary(1, null, 0, 0, null).toBlocking().first().close();
    }

    /** Signs up a new account with an email of its own; it becomes the current user. */
    public static ParseUser signUpUser() throws Exception {
        String email = "reader" + System.nanoTime() + "@example.com";
        ParseUser user = new ParseUser();
        user.setUsername(email);
        user.setEmail(email);
        user.setPassword(PASSWORD);
        user.signUp();
        return user;
    }

    /**
     * Robolectric makes a new App for every test but keeps one JVM for a test class, where a device would start a new
     * process: the work the last test left on the main looper runs (ButterKnife's clicks come back on only there), then
     * Parse and the app's singletons (database and stores, queue, filters), made once a process, start anew.
     */
    @After
    public void endProcess() throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        followed.clear();
        Method destroy = Parse.class.getDeclaredMethod("destroy");
        destroy.setAccessible(true);
        destroy.invoke(null);
        reopenDatabase();
        FilterPrefs.resetAllFilters();
        for (Class<?> singleton : new Class<?>[]{UpgradeManager.class, DownloadManager.class, StorageManager.class,
                MangaViewerLoader.class}) {
            Field instance = singleton.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        // The design library's snackbar queue is one a process too: a snackbar still up when a test ends would make
        // the next test's first one wait in it (see waitForSnackbar).
        Field snackbars = Class.forName("android.support.design.widget.SnackbarManager").getDeclaredField("sSnackbarManager");
        snackbars.setAccessible(true);
        snackbars.set(null, null);
    }

    /** Drops the database, ORMLite's helper and the stores built on them, as a new process has none. */
    public static void reopenDatabase() {
        OpenHelperManager.setHelper(null);
        MangaCacheDatabase.clearInstance();
        ApiClient2.reset();
        ServiceProvider.getInstance().reset();
    }

    /** Delivers the intents the app sent to BackgroundService, to one service instance as Android keeps it. */
    protected void deliverServiceIntents() {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (intent.getComponent() == null
                    || !BackgroundService.class.getName().equals(intent.getComponent().getClassName())) {
                continue;
            }
            if (service == null) {
                service = Robolectric.buildService(BackgroundService.class, intent);
                serviceMade(service.get());
                service.create();
            }
            service.withIntent(intent).startCommand(0, ++startId);
        }
    }

    /** What a test changes on the download service before Android creates it. */
    protected void serviceMade(BackgroundService made) {
    }

    /**
     * App.onCreate starts method tracing and BootstrapActivity stops it; a device ignores a stop with no tracing on
     * (a second launch within one process), where Robolectric's ShadowDebug throws.
     */
    @Implements(Debug.class)
    public static class MethodTracing {
        @Implementation
        protected static void startMethodTracing(String traceName) {
        }

        @Implementation
        protected static void stopMethodTracing() {
        }
    }

    /** The texts that the shown TextViews under root show, in layout order. */
    public static List<String> texts(View root) {
        List<String> found = new ArrayList<String>();
        collectTexts(root, found);
        return found;
    }

    private static void collectTexts(View view, List<String> found) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            found.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), found);
            }
        }
    }

    /** Taps the shown text under root as a user does: the click goes to the nearest clickable view holding it. */
    public static void tap(View root, String text) {
        View view = findText(root, text);
        if (view == null) {
            throw new AssertionError("no \"" + text + "\" among " + texts(root));
        }
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** The shown TextView under root that shows the text, or null. */
    public static View findText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Waits until a shown TextView under root shows the text. */
    public static void waitForText(final View root, final String text) throws Exception {
        try {
            waitFor("\"" + text + "\" on screen", () -> texts(root).contains(text));
        } catch (AssertionError e) {
            throw new AssertionError(e.getMessage() + "; the screen shows " + texts(root));
        }
    }

    /**
     * Waits until a snackbar with the text shows under root and then goes. One asked for while another is up waits in
     * the design library's queue, which holds it only weakly, so a garbage collection may drop it (on a device too):
     * a test lets the last one go before it asks for the next.
     */
    public static void waitForSnackbar(View root, String text) throws Exception {
        waitForText(root, text);
        waitFor("\"" + text + "\" to go", () -> !texts(root).contains(text));
    }

    /** Opens the drawer with the toolbar's navigation button (again if a closing drawer swallowed the tap), as a user does. */
    public static void openDrawer(MainActivity main) throws Exception {
        DrawerLayout drawer = main.drawer.getDrawerLayout();
        Toolbar toolbar = (Toolbar) main.findViewById(R.id.toolbar);
        waitFor("the drawer open", () -> {
            if (!drawer.isDrawerVisible(GravityCompat.START)) {
                for (int i = 0; i < toolbar.getChildCount(); i++) {
                    View child = toolbar.getChildAt(i);
                    if (child instanceof ImageButton && ((ImageButton) child).getDrawable() == toolbar.getNavigationIcon()) {
                        child.performClick();
                    }
                }
            }
            return drawer.isDrawerOpen(GravityCompat.START) && main.drawer.getSlider().getLeft() == 0; // not closing
        });
    }

    /** Opens the drawer, scrolls it to the entry and taps it. */
    public static void openFromDrawer(MainActivity main, String entry) throws Exception {
        openDrawer(main);
        waitFor("the drawer scrolled to " + entry, () -> {
            boolean listed = texts(main.drawer.getSlider()).contains(entry);
            if (!listed) {
                main.drawer.getRecyclerView().scrollBy(0, 40);
            }
            return listed;
        });
        tap(main.drawer.getSlider(), entry);
    }

    /** Taps the "more" button of the item showing the text, then the popup's item with the title. */
    public static void more(View root, String text, String item) throws Exception {
        PopupMenu before = ShadowPopupMenu.getLatestPopupMenu();
        waitForText(root, text);
        View row = findText(root, text);
        while (row.findViewById(R.id.btn_more) == null) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.btn_more).performClick();
        waitFor("the popup menu", () -> ShadowPopupMenu.getLatestPopupMenu() != before);
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        for (int i = 0; i < popup.getMenu().size(); i++) {
            if (popup.getMenu().getItem(i).getTitle().toString().equals(item)) {
                shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().getItem(i));
                return;
            }
        }
        throw new AssertionError("no \"" + item + "\" in the popup");
    }

    /** Taps a title in the catalogue (the main screen's list) and follows it to the info screen. */
    public static CatalogMangaInfoActivity openInfo(MainActivity main, String title) throws Exception {
        View catalogue = main.findViewById(R.id.container);
        waitForText(catalogue, title);
        tap(catalogue, title);
        return follow(main, CatalogMangaInfoActivity.class);
    }

    /** Waits for the reader to open and checks the chapter and page it opens at. */
    public static void assertReaderAt(Activity from, int chapterId, int page) throws Exception {
        MangaQueueItem at = (MangaQueueItem) started(from, PhotoViewer.class).getSerializableExtra("reader_info");
        assertEquals(chapterId, at.getPosition());
        assertEquals(page, at.getEndPage());
    }

    /** The latest dialog of the screens (not a progress dialog), once it is showing. */
    public static AlertDialog shownDialog(String what) throws Exception {
        waitFor(what, () -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** The body of a GET on the URL, as text. */
    public static String get(String url) throws Exception {
        try (Scanner in = new Scanner(new URL(url).openStream(), "UTF-8")) {
            return in.useDelimiter("\\A").next();
        }
    }

    /** The message the dialog shows. */
    public static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * Runs the main looper until the condition holds, while background work goes on; the looper's clock moves on with
     * the real one and the shown windows draw a frame each time, as on a device, so delayed messages and animations
     * (a drawer sliding open) come too. Fails after 60 s, as a busy machine may be slow.
     */
    public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 60000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            for (View window : new ArrayList<View>(WindowManagerGlobal.getInstance().getWindowViews())) {
                window.draw(new Canvas());
            }
            if (Boolean.TRUE.equals(condition.call())) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            Thread.sleep(20);
        }
    }
}
