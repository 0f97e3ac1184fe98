package com.zalsavel.mangarock.android;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.Callable;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.account.AccountStandInServer;
import standin.api.ApiStandInServer;

/**
 * Base of the tests that run the program against the stand-in servers: starts the API and account stand-ins once
 * and points the app's settings at them before Robolectric creates App.
 */
@RunWith(RobolectricTestRunner.class)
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
