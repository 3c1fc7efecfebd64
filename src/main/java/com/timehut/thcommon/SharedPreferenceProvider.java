/*
 * Keeps one instance, created through the holder class on the first getInstance, and the three
 * stores that init opens. Every accessor reads a field that init sets, so any call made before
 * init meets null and throws. Each typed get, put or remove helper wraps a single call on the app
 * store or the user store. Writes use apply, so they land in memory at once and reach disk later,
 * with no result to check.
 */
package com.timehut.thcommon;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.mmkv.MMKV;

/**
 * The app's three preference stores:
 * app SP - settings of the installation, kept across sign-ins;
 * user SP - data of the signed-in user, which logout clears;
 * boost SP - an MMKV store, shared safely by all of the app's processes.
 * init(Context) must run first; it also keeps the application context for the thcommon utils.
 */
public class SharedPreferenceProvider {
    /**
     * These names pick the files and the MMKV id; changing one opens a new empty store, and data
     * under the old name is no longer read.
     */
    private static final String APP_SP_NAME = "th_app_sp";
    private static final String USER_SP_NAME = "th_user_sp";
    private static final String BOOST_SP_ID = "th_boost_sp";

    private Context mContext;
    private SharedPreferences mAppSP;
    private SharedPreferences mUserSP;
    private MMKV mBoostSP;

    private SharedPreferenceProvider() {
    }

    /**
     * The JVM builds INSTANCE when HolderClass is first touched, which is the first getInstance;
     * class initialisation makes that happen once even across threads.
     */
    private static class HolderClass {
        private static final SharedPreferenceProvider INSTANCE = new SharedPreferenceProvider();
    }

    public static SharedPreferenceProvider getInstance() {
        return HolderClass.INSTANCE;
    }

    public void init(Context context) {
        // Keeping the application context means an activity passed in is not held for the life of
        // the process; the given context is kept only when getApplicationContext returns null.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mAppSP = mContext.getSharedPreferences(APP_SP_NAME, Context.MODE_PRIVATE);
        mUserSP = mContext.getSharedPreferences(USER_SP_NAME, Context.MODE_PRIVATE);
        // MMKV has to be initialised before mmkvWithID can open the store by its id.
        MMKV.initialize(mContext);
        mBoostSP = MMKV.mmkvWithID(BOOST_SP_ID);
    }

    public Context getContext() {
        return mContext;
    }

    public SharedPreferences getAppSP() {
        return mAppSP;
    }

    /**
     * Each call returns a new editor whose changes take effect only once the caller calls apply or
     * commit on it.
     */
    public SharedPreferences.Editor getAppSPEditor() {
        return mAppSP.edit();
    }

    public SharedPreferences getUserSP() {
        return mUserSP;
    }

    public SharedPreferences.Editor getUserSPEditor() {
        return mUserSP.edit();
    }

    public MMKV getBoostSP() {
        return mBoostSP;
    }

    public boolean getAppSPBoolean(String key, boolean defValue) {
        return mAppSP.getBoolean(key, defValue);
    }

    public int getAppSPInt(String key, int defValue) {
        return mAppSP.getInt(key, defValue);
    }

    public long getAppSPLong(String key, long defValue) {
        return mAppSP.getLong(key, defValue);
    }

    public String getAppSPString(String key, String defValue) {
        return mAppSP.getString(key, defValue);
    }

    /**
     * A read made after this returns the new value at once, even before the write reaches disk.
     */
    public void putAppSPBoolean(String key, boolean value) {
        mAppSP.edit().putBoolean(key, value).apply();
    }

    public void putAppSPInt(String key, int value) {
        mAppSP.edit().putInt(key, value).apply();
    }

    public void putAppSPLong(String key, long value) {
        mAppSP.edit().putLong(key, value).apply();
    }

    public void putAppSPString(String key, String value) {
        mAppSP.edit().putString(key, value).apply();
    }

    /**
     * Once a key is removed, the getters return whatever default the caller passes.
     */
    public void removeAppSP(String key) {
        mAppSP.edit().remove(key).apply();
    }

    /**
     * The user-store helpers mirror the app-store ones above, key for key, on the store that holds
     * the signed-in user's data.
     */
    public boolean getUserSPBoolean(String key, boolean defValue) {
        return mUserSP.getBoolean(key, defValue);
    }

    public int getUserSPInt(String key, int defValue) {
        return mUserSP.getInt(key, defValue);
    }

    public long getUserSPLong(String key, long defValue) {
        return mUserSP.getLong(key, defValue);
    }

    public String getUserSPString(String key, String defValue) {
        return mUserSP.getString(key, defValue);
    }

    public void putUserSPBoolean(String key, boolean value) {
        mUserSP.edit().putBoolean(key, value).apply();
    }

    public void putUserSPInt(String key, int value) {
        mUserSP.edit().putInt(key, value).apply();
    }

    public void putUserSPLong(String key, long value) {
        mUserSP.edit().putLong(key, value).apply();
    }

    public void putUserSPString(String key, String value) {
        mUserSP.edit().putString(key, value).apply();
    }

    public void removeUserSP(String key) {
        mUserSP.edit().remove(key).apply();
    }
}
