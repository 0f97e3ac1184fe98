// Stand-in for Crashlytics' com.crashlytics.android.core.CrashlyticsCore (not served): the user
// name and identifier go to logcat instead of a crash-report service.
package com.crashlytics.android.core;

import android.util.Log;

public class CrashlyticsCore {
    static final String TAG = "Crashlytics";

    public void setUserName(String name) {
        Log.i(TAG, "user name: " + name);
    }

    public void setUserIdentifier(String identifier) {
        Log.i(TAG, "user identifier: " + identifier);
    }
}
