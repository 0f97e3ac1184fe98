package com.zalsavel.mangarock.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.parse.LogInCallback;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseUser;
import com.parse.SignUpCallback;

import java.util.HashMap;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import unnamed.ApiClient2;
import unnamed.RecentLimitException;
import unnamed.SettingsStore;
import unnamed.StorageUtils;

/** The account jobs through the Parse SDK as App configures it, against the running account stand-in. */
public class AccountTest extends StandInTest {

    private final ParseException[] error = new ParseException[1];
    private final boolean[] done = new boolean[1];

    private final Callable<Boolean> isDone = new Callable<Boolean>() {
        @Override
        public Boolean call() {
            return done[0];
        }
    };

    /** The sign-up screen's steps: sign up in the background, then log out through the user repository. */
    private String signUp(String password) throws Exception {
        String email = "reader" + System.nanoTime() + "@example.com";
        ParseUser user = new ParseUser();
        user.setUsername(email);
        user.setEmail(email);
        user.setPassword(password);
        done[0] = false;
        user.signUpInBackground(new SignUpCallback() {
            @Override
            public void done(ParseException e) {
                error[0] = e;
                done[0] = true;
            }
        });
        waitFor("sign up", isDone);
        assertNull(error[0]);
        assertTrue(ApiClient2.getInstance().getUserRepository().logout().toBlocking().first());
        return email;
    }

    /** The email login screen's call. */
    private ParseUser logIn(String email, String password) throws Exception {
        final ParseUser[] user = new ParseUser[1];
        done[0] = false;
        ParseUser.logInInBackground(email, password, new LogInCallback() {
            @Override
            public void done(ParseUser u, ParseException e) {
                user[0] = u;
                error[0] = e;
                done[0] = true;
            }
        });
        waitFor("log in", isDone);
        return user[0];
    }

    @Test
    public void signedUpUserLogsInVerified() throws Exception {
        String email = signUp("secret1");
        ParseUser user = logIn(email, "secret1");
        assertEquals(email, user.getEmail());
        assertTrue(user.getBoolean("emailVerified"));
        assertTrue(ApiClient2.getInstance().getUserRepository().isLoggedIn());
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        String email = signUp("secret1");
        assertNull(logIn(email, "secret2"));
        assertEquals(ParseException.OBJECT_NOT_FOUND, error[0].getCode());
        assertNull(ParseUser.getCurrentUser());
    }

    /** Device registration after login saves the user's device list; getUserInfo gives it back. */
    @Test
    public void savedUserFieldComesBackThroughGetUserInfo() throws Exception {
        logIn(signUp("secret1"), "secret1");
        String deviceId = StorageUtils.getDeviceUuid(RuntimeEnvironment.getApplication());
        SettingsStore account = ApiClient2.getInstance().getUserRepository();
        assertTrue(account.registerDevice(deviceId).toBlocking().first());
        ParseUser info = ParseCloud.callFunction("getUserInfo", new HashMap<String, Object>());
        assertEquals("[\"" + deviceId + "\"]", info.getJSONArray("androidDeviceID").toString());
    }

    /** Five devices at most: a sixth is refused, one already registered is accepted again. */
    @Test
    public void deviceRegistrationStopsAtFiveDevices() throws Exception {
        logIn(signUp("secret1"), "secret1");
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
