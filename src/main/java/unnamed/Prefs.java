/*
 * Wraps the default shared preferences with typed getters and setters, each looking the store up
 * afresh through the application context. Reads return the default when a key is absent. Writes
 * take effect in memory at once while the disk write happens in the background. Integer lists are
 * kept as one comma-joined string under their key.
 */
package unnamed;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.zalsavel.mangarock.android.app.App;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's key-value store: the application's default SharedPreferences, which the upgrade jobs
 * also clear directly. Writes use apply().
 */
public final class Prefs {

    private Prefs() {
    }

    static SharedPreferences store() {
        // Reading a key with a getter of another type than the one it was written with throws
        // ClassCastException, as SharedPreferences does.
        return PreferenceManager.getDefaultSharedPreferences(App.getContext());
    }

    public static String getString(String key, String defValue) {
        return store().getString(key, defValue);
    }

    public static int getInt(String key, int defValue) {
        return store().getInt(key, defValue);
    }

    public static long getLong(String key, long defValue) {
        return store().getLong(key, defValue);
    }

    public static float getFloat(String key, float defValue) {
        return store().getFloat(key, defValue);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return store().getBoolean(key, defValue);
    }

    /** Reads a list stored by putIntList; an absent key gives an empty list. */
    public static List<Integer> getIntList(String key) {
        List<Integer> result = new ArrayList<>();
        String value = store().getString(key, null);
        // An empty stored string, which putIntList writes for an empty list, also gives an empty
        // list; an entry that is not a number makes Integer.valueOf throw.
        if (!TextUtils.isEmpty(value)) {
            for (String item : value.split(",")) {
                result.add(Integer.valueOf(item));
            }
        }
        return result;
    }

    /** A null value removes the key. */
    public static void putString(String key, String value) {
        if (value == null) {
            // Removing rather than storing null means later reads return their default.
            store().edit().remove(key).apply();
        } else {
            store().edit().putString(key, value).apply();
        }
    }

    public static void putInt(String key, int value) {
        store().edit().putInt(key, value).apply();
    }

    public static void putLong(String key, long value) {
        store().edit().putLong(key, value).apply();
    }

    public static void putFloat(String key, float value) {
        store().edit().putFloat(key, value).apply();
    }

    public static void putBoolean(String key, boolean value) {
        store().edit().putBoolean(key, value).apply();
    }

    /** Stores the list as comma-separated numbers, e.g. [2, 5, 9] as "2,5,9". */
    public static void putIntList(String key, List<Integer> values) {
        store().edit().putString(key, TextUtils.join(",", values)).apply();
    }
}
