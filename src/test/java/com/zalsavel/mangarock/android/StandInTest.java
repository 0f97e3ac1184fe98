package com.zalsavel.mangarock.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.parse.Parse;
import com.zalsavel.mangarock.android.screens.bootstrap.BootstrapActivity;

import java.lang.reflect.Method;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import standin.account.AccountStandInServer;
import standin.api.ApiStandInServer;

/**
 * Base of the tests that run the program against the stand-in servers: starts the API and account stand-ins once
 * and points the app's settings at them before Robolectric creates App.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {HostShadows.SignedPackages.class, HostShadows.SecureWithAndroidId.class,
        HostShadows.OkHttpOnHostConscrypt.class, HostShadows.RxOnHostFramework.class},
        instrumentedPackages = {"okhttp3.internal", "rx.internal.util"})
public abstract class StandInTest {

    protected static ApiStandInServer api;
    protected static AccountStandInServer account;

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
     * Starts the program as its host does, with the launcher BootstrapActivity, and follows it to the screen it opens,
     * which must be of the expected class; returns that screen, created and resumed.
     */
    public static <T extends Activity> T startProgram(Class<T> expected) throws Exception {
        Activity boot = Robolectric.buildActivity(BootstrapActivity.class).setup().get();
        return follow(boot, expected);
    }

    /** Waits until the activity starts another one, checks its class and brings it up. */
    public static <T extends Activity> T follow(Activity from, Class<T> expected) throws Exception {
        final ShadowActivity shadow = shadowOf(from);
        final Intent[] next = new Intent[1];
        waitFor("an activity started from " + from.getClass().getSimpleName(), new Callable<Boolean>() {
            @Override
            public Boolean call() {
                next[0] = shadow.getNextStartedActivity();
                return next[0] != null;
            }
        });
        if (!expected.getName().equals(next[0].getComponent().getClassName())) {
            throw new AssertionError("expected " + expected.getName() + " but " + next[0].getComponent() + " was started");
        }
        return Robolectric.buildActivity(expected, next[0]).setup().get();
    }

    /** Robolectric makes a new App for every test within one process, and Parse is initialised once a process. */
    @After
    public void endParse() throws Exception {
        Method destroy = Parse.class.getDeclaredMethod("destroy");
        destroy.setAccessible(true);
        destroy.invoke(null);
    }

    /** Runs the main looper until the condition holds, while background work goes on; fails after 20 s. */
    public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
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
