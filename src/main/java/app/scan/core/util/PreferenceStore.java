/*
 * Wraps one private SharedPreferences file, created on first use as a singleton, for reading and
 * writing long values.
 */
package app.scan.core.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's own SharedPreferences.
 */
public class PreferenceStore {

    private static final String PREFS_NAME = "qn_sdk_prefs";

    private static volatile PreferenceStore instance;

    private final SharedPreferences preferences;

    private PreferenceStore(Context context) {
        preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static PreferenceStore getInstance(Context context) {
        // Double-checked locking: the volatile field ensures other threads see the instance only
        // once it is fully built.
        if (instance == null) {
            synchronized (PreferenceStore.class) {
                if (instance == null) {
                    // The application context is kept instead of the caller's, so an Activity
                    // passed in is not held for the life of the process.
                    instance = new PreferenceStore(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public long getLong(String key, long defValue) {
        return preferences.getLong(key, defValue);
    }

    public void putLong(String key, long value) {
        // apply writes to disk in the background, while getLong sees the new value at once.
        preferences.edit().putLong(key, value).apply();
    }
}
