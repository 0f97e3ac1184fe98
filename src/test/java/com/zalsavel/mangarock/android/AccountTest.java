package com.zalsavel.mangarock.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.parse.ParseCloud;
import com.parse.ParseUser;

import java.util.HashMap;

import org.junit.Test;

import unnamed.ApiClient2;
import unnamed.RecentLimitException;
import unnamed.SettingsStore;

/** The user repository's device rule, through the Parse SDK as App configures it, against the account stand-in. */
public class AccountTest extends StandInTest {

    /** Five devices at most: a sixth is refused, one already registered is accepted again. */
    @Test
    public void deviceRegistrationStopsAtFiveDevices() throws Exception {
        signUpUser();
        SettingsStore account = ApiClient2.getInstance().getUserRepository();
        for (int i = 1; i <= 5; i++) {
            assertTrue(account.registerDevice("device-" + i).toBlocking().first());
        }
        Throwable refused = account.registerDevice("device-6").materialize().toBlocking().first().getThrowable();
        assertTrue(refused instanceof RecentLimitException);
        assertTrue(account.registerDevice("device-3").toBlocking().first());
        ParseUser info = ParseCloud.callFunction("getUserInfo", new HashMap<String, Object>());
        assertEquals(5, info.getJSONArray("androidDeviceID").length());
    }
}
