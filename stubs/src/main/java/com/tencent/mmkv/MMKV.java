/*
 * Stand-in for Tencent MMKV (com.tencent:mmkv). The served library keeps its data through native
 * code that a JVM can't load, so this one keeps each MMKV instance in an Android SharedPreferences
 * file of its own ("mmkv_<id>"), written at once on every put, which keeps the values across
 * restarts as MMKV does. Only the members the app calls are here.
 */
package com.tencent.mmkv;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

public class MMKV {
    private static final String DEFAULT_MMAP_ID = "mmkv.default";

    private static Context sContext;
    private static final HashMap<String, MMKV> sInstances = new HashMap<>();

    private final SharedPreferences mPrefs;

    private MMKV(SharedPreferences prefs) {
        mPrefs = prefs;
    }

    /**
     * Must run before any instance is asked for. Returns the folder the data lives in.
     */
    public static String initialize(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        synchronized (sInstances) {
            // A new application context (a new process, or a new test) starts a fresh set.
            if (app != sContext) {
                sInstances.clear();
            }
            sContext = app;
        }
        return sContext.getFilesDir().getParent() + "/shared_prefs";
    }

    public static MMKV defaultMMKV() {
        return mmkvWithID(DEFAULT_MMAP_ID);
    }

    public static MMKV mmkvWithID(String mmapID) {
        if (sContext == null) {
            throw new IllegalStateException("You should Call MMKV.initialize() first.");
        }
        synchronized (sInstances) {
            MMKV kv = sInstances.get(mmapID);
            if (kv == null) {
                kv = new MMKV(sContext.getSharedPreferences("mmkv_" + mmapID, Context.MODE_PRIVATE));
                sInstances.put(mmapID, kv);
            }
            return kv;
        }
    }

    public boolean contains(String key) {
        return mPrefs.contains(key);
    }

    public String getString(String key, String defValue) {
        return mPrefs.getString(key, defValue);
    }

    public boolean decodeBool(String key, boolean defaultValue) {
        return mPrefs.getBoolean(key, defaultValue);
    }

    /**
     * Every put is stored at once, so edit() hands back this same instance and apply() has nothing
     * left to do.
     */
    public MMKV edit() {
        return this;
    }

    public MMKV putString(String key, String value) {
        mPrefs.edit().putString(key, value).apply();
        return this;
    }

    public MMKV putBoolean(String key, boolean value) {
        mPrefs.edit().putBoolean(key, value).apply();
        return this;
    }

    public MMKV putLong(String key, long value) {
        mPrefs.edit().putLong(key, value).apply();
        return this;
    }

    public void apply() {
    }
}
