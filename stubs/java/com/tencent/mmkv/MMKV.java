// Stand-in for MMKV (com.tencent.mmkv): the served AAR needs its JNI library, which cannot load on the JVM.
// This keeps the default instance in a SharedPreferences file, written at once on every encode.
package com.tencent.mmkv;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

public class MMKV {
    private static final String DEFAULT_ID = "mmkv.default";
    private static Context sContext;
    private static MMKV sDefault;

    private MMKV() {
    }

    /** The store of the context last initialised (instances kept by callers follow a new context). */
    private static SharedPreferences prefs() {
        return sContext.getSharedPreferences(DEFAULT_ID, Context.MODE_PRIVATE);
    }

    /**
     * Must be called before defaultMMKV; a later call binds the default store to the new context.
     */
    public static synchronized void initialize(Context context) {
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        sDefault = null;
    }

    public static synchronized MMKV defaultMMKV() {
        if (sContext == null) {
            throw new IllegalStateException("You should Call MMKV.initialize() first.");
        }
        if (sDefault == null) {
            sDefault = new MMKV();
        }
        return sDefault;
    }

    public boolean encode(String key, boolean value) {
        return prefs().edit().putBoolean(key, value).commit();
    }

    public boolean encode(String key, int value) {
        return prefs().edit().putInt(key, value).commit();
    }

    /**
     * A null value removes the key.
     */
    public boolean encode(String key, String value) {
        return prefs().edit().putString(key, value).commit();
    }

    /**
     * A null value removes the key.
     */
    public boolean encode(String key, Set<String> value) {
        return prefs().edit().putStringSet(key, value).commit();
    }

    public boolean decodeBool(String key, boolean defaultValue) {
        return prefs().getBoolean(key, defaultValue);
    }

    public int decodeInt(String key, int defaultValue) {
        return prefs().getInt(key, defaultValue);
    }

    public String decodeString(String key, String defaultValue) {
        return prefs().getString(key, defaultValue);
    }

    public Set<String> decodeStringSet(String key, Set<String> defaultValue) {
        Set<String> value = prefs().getStringSet(key, null);
        return value == null ? defaultValue : new HashSet<>(value);
    }

    public void clearAll() {
        prefs().edit().clear().commit();
    }
}
