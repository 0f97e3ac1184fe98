/*
 * Application subclass that prepares process-wide state when the app starts. It keeps the
 * application context in a static field, applies the saved UI language, picks a cache directory,
 * sends log output to Crashlytics, sets up Parse with login, push and installation metadata, and
 * records a user agent string. Other code reads this state through static getters such as
 * getContext, getCacheDirectory and getVersionCode. Static bridge methods such as
 * notifyAccountUpdate, notifyAccountError, logMessage and enableLogging give outside helper
 * objects access to private logging code.
 */
package com.zalsavel.mangarock.android.app;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Debug;
import android.provider.Settings;
import android.support.multidex.MultiDexApplication;
import android.util.Base64;
import android.webkit.WebView;

import com.crashlytics.android.Crashlytics;
import com.parse.Parse;
import com.parse.ParseFacebookUtils;
import com.parse.ParseInstallation;
import com.parse.ParsePush;
import com.parse.ParseTwitterUtils;
import com.parse.interceptors.ParseLogInterceptor;

import io.fabric.sdk.android.Fabric;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

import unnamed.AccountErrorHandler;
import unnamed.AccountUpdateHandler;
import unnamed.ApiClient2;
import unnamed.AppConfig;
import unnamed.AppConfigHelper;
import unnamed.AppSettings;
import unnamed.CrashlyticsLogHandler;
import unnamed.Logger;
import unnamed.DebugLog;
import unnamed.EnableLoggingTask;
import unnamed.FavoritesSyncHelper;
import unnamed.MangaViewerLoader;
import unnamed.PhotoViewerLocalBannerAd;
import unnamed.SchedulerTransformers;

public class App extends MultiDexApplication {

    /**
     * Set once in onCreate to the WebView's default user agent, or to a fixed fallback string when
     * that lookup throws.
     */
    public static String userAgent;
    private static Context context;
    /**
     * Written through setEnabled, and onCreate resets it to false on every start.
     */
    private static AtomicBoolean enabled = new AtomicBoolean(false);
    protected static Logger logger = Logger.getInstance();
    /**
     * Stays null until initCacheDir runs in onCreate.
     */
    private static File cacheDir;

    // Put all initialize code here
    @Override
    public void onCreate() {
        super.onCreate();
        // Activate Method profile to measure CPU consumption
        Debug.startMethodTracing("mr_app");

        // DebugLog.init runs only outside test mode.
        if (!AppConfig.isTestMode()) {
            DebugLog.init();
        }

        // save application context
        App.context = getApplicationContext();
        applyAppLanguage(getResources());

        App.setEnabled(false);

        // Order matters here. The context must be assigned above because the cache, Crashlytics
        // and Parse setup read it. Crashlytics must come before Parse because initParse tags the
        // Crashlytics core with the installation id.
        initCacheDir();
        initCrashlytics();
        logKeyHash();
        initParse();

        // Any exception while building the WebView or reading its settings falls back to the fixed
        // desktop-style string below.
        try {
            // create instance to load and save user agent
            App.userAgent = new WebView(context).getSettings().getUserAgentString();
        } catch (Exception ignored) {
            App.userAgent = "Mozilla/5.0 (Linux; Android 4.4; Nexus 5 Build/_BuildID_) " +
                    "AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/30.0.0.0 Mobile Safari/537.36";
        }

        // set maxConnections parameter
        // This value is used to establish how many simultaneous connections
        // you can have at a time in the given host
        System.setProperty("http.maxConnections", "10");

        PhotoViewerLocalBannerAd.init(context);

        // Runs on AsyncTask's shared background executor, so onCreate does not wait for it.
        AsyncTask.execute(EnableLoggingTask.create());
    }

    private static void initDebugLogging() {
        AppConfigHelper.updateAppConfig(true);
    }

    /**
     * getExternalCacheDir returns null when shared storage is unavailable; in that case the
     * internal cache directory is used instead.
     */
    private static void initCacheDir() {
        File ext = App.getContext().getExternalCacheDir();
        if (ext != null) {
            cacheDir = ext;
        } else {
            cacheDir = App.getContext().getCacheDir();
        }
    }

    public static File getCacheDirectory() {
        return cacheDir;
    }

    /**
     * Fabric.with must run before Crashlytics.getInstance() is used, both here and later in
     * initParse. A user name is attached only when a puid is stored.
     */
    private void initCrashlytics() {
        Crashlytics crashlytics = new Crashlytics();

        Fabric.with(App.context, crashlytics);

        if (AppSettings.getPuid() != null) {
            Crashlytics.getInstance().core.setUserName(AppSettings.getPuid());
        }

        // forward log messages to Crashlytics
        Logger.setLogHandler(CrashlyticsLogHandler.create());
    }

    /**
     * level is passed through unchanged as the android.util.Log priority that Crashlytics.log
     * expects.
     */
    private static void logCrashlytics(String tag, String msg, int level) {
        Crashlytics.log(level, tag, msg);
    }

    /**
     * Builds and initializes the Parse configuration, with verbose logging and a network
     * interceptor only in test mode. It then sets up social login and the push subscription. Next
     * it brings the current installation's metadata up to date, saving at most once for the
     * batched fields. Finally it starts an account refresh on the io scheduler.
     */
    private void initParse() {
        // Enable Local Datastore to allow Offline work with Parse. The server URL is the system
        // property "mangarock.parse.url", by default the account stand-in on this machine.
        Parse.Configuration.Builder parseConfig = new Parse.Configuration.Builder(App.context)
                .applicationId("YOUR_PARSE_APPLICATION_ID")
                .clientKey("YOUR_PARSE_CLIENT_KEY")
                .server(System.getProperty("mangarock.parse.url", "http://localhost:1337/parse/"))
                .enableLocalDataStore();

        if (AppConfig.isTestMode()) {
            Parse.setLogLevel(Parse.LOG_LEVEL_VERBOSE);
            parseConfig.addNetworkInterceptor(new ParseLogInterceptor());
        }

        // Initialize Parse library
        Parse.initialize(parseConfig.build());

        // Facebook Authentication
        ParseFacebookUtils.initialize(App.context, 2);

        // Twitter Authentication
        ParseTwitterUtils.initialize("YOUR_TWITTER_CONSUMER_KEY",
                "YOUR_TWITTER_CONSUMER_SECRET");

        // Subscribe to the push channel
        ParsePush.subscribeInBackground("newPush");

        // Update installation if needed
        ParseInstallation installation = ParseInstallation.getCurrentInstallation();
        // All installation updates are skipped when no current installation is returned.
        if (installation != null) {
            // Unique id of the installation
            if (installation.getInstallationId() == null ||
                    installation.getInstallationId().isEmpty()) {

                // This background save is separate from the needSave batch below. It runs whenever
                // the id is null or empty.
                installation.saveInBackground();
            }

            // Collects every field change so that the batched fields below trigger only one save.
            boolean needSave = false;

            // Information about the installation
            if (!installation.containsKey("device")) {
                // Device fields are written only when "device" is absent, so later brand or model
                // values never overwrite them here.
                installation.put("device", Build.BRAND + " " + Build.DEVICE);
                installation.put("product", Build.PRODUCT);
                installation.put("model", Build.MODEL);

                needSave = true;
            }

            // Device ID
            if (!installation.containsKey("androidID")) {
                // Written once, only when the key is missing.
                installation.put("androidID", Settings.Secure.getString(
                        App.this.getContentResolver(), Settings.Secure.ANDROID_ID));
                needSave = true;
            }

            // Android API level
            if (installation.getInt("apiLevel") != Build.VERSION.SDK_INT) {
                // getInt yields 0 for a missing key, so a new installation always receives the
                // current SDK level. After an OS upgrade the value is rewritten.
                installation.put("apiLevel", Build.VERSION.SDK_INT);
                needSave = true;
            }

            // Application API version
            int versionCode = App.getVersionCode();
            if (installation.getInt("apiVersion") != versionCode) {
                // Compared against the derived version code, e.g. version name "1.2.3" gives 123.
                // Any difference triggers a rewrite.
                installation.put("apiVersion", versionCode);

                needSave = true;
            }

            // Save results
            if (needSave) {
                installation.saveInBackground();
                logger.infoWithTag("MangarockApp", "Updated installation");
            }

            // Runs whether or not anything was saved. It depends on Fabric having been set up in
            // initCrashlytics.
            Crashlytics.getInstance().core.setUserIdentifier(installation.getInstallationId());

            // update favorite manga if needed
            List list = installation.getList("favorites");
            // Sync runs only when the "favorites" key is missing (null); an existing empty list
            // does not trigger it.
            if (list == null) {
                FavoritesSyncHelper.syncFavorites();
            }

            logger.infoWithTag("MangarockApp", "Installation id=" + installation.getInstallationId());
        }

        // The refresh runs under the io transformer. Results go to the subscriber built by
        // AccountUpdateHandler and errors to the one built by AccountErrorHandler.
        ApiClient2
                .getInstance()
                .getUserRepository()
                .updateAccount()
                .compose(SchedulerTransformers.ioTransformer())
                .subscribe(AccountUpdateHandler.create(), AccountErrorHandler.create());

        MangaViewerLoader.getInstance().setViewerActive(false);
    }

    private static void logAccountUpdate(Boolean result) {
        logger.infoWithTag("MangarockApp",
                "Updated account: " + result);
    }

    private static void logAccountError(Throwable error) {
        logger.warnWithThrowable("MangarockApp",
                "Could not update account", error);
    }

    /**
     * Logs the Base64 SHA digest of each signing certificate, one debug line per signature. A
     * failed package lookup or a missing digest algorithm is logged as an error instead of thrown.
     */
    private void logKeyHash() {
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(),
                    PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                logger.debugWithTag("KeyHash:",
                        Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException e) {
            logger.errorWithTag("KeyHash:", e.getMessage());
        }
    }

    /** Sets the resources' locale to the language chosen in Settings (AppSettings.getAppLanguage). */
    public static void applyAppLanguage(Resources resources) {
        // The configuration is copied so the shared one is not changed in place before
        // updateConfiguration applies the new locale.
        Configuration config = new Configuration(resources.getConfiguration());
        config.locale = new Locale(AppSettings.getAppLanguage());
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }

    public static Context getContext() {
        return App.context;
    }

    public static String getAppPackageName() {
        return App.context.getPackageName();
    }

    public static void setEnabled(boolean value) {
        App.enabled.set(value);
    }

    public static void notifyAccountUpdate(Boolean result) {
        logAccountUpdate(result);
    }

    public static void notifyAccountError(Throwable error) {
        logAccountError(error);
    }

    public static void enableLogging() {
        initDebugLogging();
    }

    public static void logMessage(String tag, String msg, int level) {
        logCrashlytics(tag, msg, level);
    }

    public static String getVersionName() {
        // Stays "Unknown" when the package lookup fails.
        String ver = "Unknown";

        try {
            ver = App.context.getPackageManager().getPackageInfo(App.getAppPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException ignored) {
        }

        return ver;
    }

    public static int getVersionCode() {
        int ver = 0;

        // Splits the version name on literal dots. For "Unknown" the single part has no leading
        // digits, so the result is 0.
        String[] parts = App.getVersionName().split("\\.");

        // Only the first three parts count, each weighted by 10^(2-i). For example, "1.2.3" gives
        // 100 + 20 + 3 = 123, and "4.0beta" gives 400 + 0 = 400. Parts without leading digits add
        // nothing.
        for (int i = 0; i < parts.length && i < 3; i++) {
            String digits = parseLeadingDigits(parts[i]);
            if (digits.length() > 0) {
                ver += (int)(Integer.valueOf(digits) * Math.pow(10, 2 - i));
            }
        }

        return ver;
    }

    /**
     * Returns the digits before the first non-digit, e.g. "12a3" gives "12" and "a1" gives an
     * empty string.
     */
    private static String parseLeadingDigits(String line) {
        StringBuilder ret = new StringBuilder("");
        for (char p : line.toCharArray()) {
            if (p >= '0' && p <= '9') {
                ret.append(p);
            } else {
                break;
            }
        }
        return ret.toString();
    }
}
