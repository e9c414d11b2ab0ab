package com.yy.mobile.util.pref;

/** Stand-in for the host app's common preferences: values kept in the app context's SharedPreferences. */

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Shared key-value store. The host (or a test) calls {@link #init(Context)} once with any
 * context; the application context is used. {@link #instance()} before that throws.
 */
public final class CommonPref {

    /** Name of the SharedPreferences file. */
    public static final String PREF_NAME = "common_pref";

    private static volatile CommonPref sInstance;

    private final SharedPreferences mPrefs;

    private CommonPref(SharedPreferences prefs) {
        mPrefs = prefs;
    }

    /** Binds the store to the application's SharedPreferences; later calls replace the binding. */
    public static void init(Context context) {
        Context app = context.getApplicationContext();
        if (app == null) {
            app = context;
        }
        sInstance = new CommonPref(app.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE));
    }

    /**
     * Returns the store.
     *
     * @throws IllegalStateException if {@link #init(Context)} has not been called
     */
    public static CommonPref instance() {
        CommonPref pref = sInstance;
        if (pref == null) {
            throw new IllegalStateException("CommonPref.init(Context) has not been called");
        }
        return pref;
    }

    /** Stores a boolean (written asynchronously, readable at once). */
    public void putBoolean(String key, boolean value) {
        mPrefs.edit().putBoolean(key, value).apply();
    }

    /** Reads a boolean, or defValue when the key is absent. */
    public boolean getBoolean(String key, boolean defValue) {
        return mPrefs.getBoolean(key, defValue);
    }
}
