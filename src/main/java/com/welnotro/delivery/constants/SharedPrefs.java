/*
 * A static wrapper over one private SharedPreferences file. The file is opened lazily from
 * MainApplication.instance, under the name that AppConstants supplies. Plain getters fall back to
 * -1, -1f, false or "", and the Or variants take their own default. Hash maps are stored as Gson
 * JSON strings. Every write goes through one cached Editor and calls apply().
 * MainApplication.instance must exist before the first call.
 */
package com.welnotro.delivery.constants;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.welnotro.delivery.MainApplication;

import java.util.HashMap;

public class SharedPrefs {

    private static SharedPreferences prefs;
    private static SharedPreferences.Editor editor;
    /**
     * Also serves as getLong's default after widening, so a missing long key reads as -1L.
     */
    private static int defaultIntValue = -1;
    private static float defaultFloatValue = -1f;
    private static boolean defaultBoolValue = false;
    private static String defaultStringValue = "";

    private SharedPrefs() {
    }

    //getter-------------------------------------------------------------------------

    public static boolean getBoolean(String key) {
        return getPrefs().getBoolean(key, defaultBoolValue);
    }

    public static boolean getBooleanOr(String key, boolean defValue) {
        return getPrefs().getBoolean(key, defValue);
    }

    public static float getFloat(String key) {
        return getPrefs().getFloat(key, defaultFloatValue);
    }

    public static float getFloatOr(String key, float defValue) {
        return getPrefs().getFloat(key, defValue);
    }

    public static int getInt(String key) {
        return getPrefs().getInt(key, defaultIntValue);
    }

    public static int getIntOr(String key, int defValue) {
        return getPrefs().getInt(key, defValue);
    }

    public static long getLong(String key) {
        return getPrefs().getLong(key, defaultIntValue);
    }

    public static long getLongOr(String key, long defValue) {
        return getPrefs().getLong(key, defValue);
    }

    public static HashMap<String, String> getHashMap(String key) {
        // A missing key yields the empty default, which Gson parses to null. That case and
        // malformed JSON both end as an empty map below.
        String gsonString = getPrefs().getString(key, defaultStringValue);
        Gson gson = new Gson();
        HashMap<String, String> hashMap = new HashMap<>();
        try {
            // Uses the raw HashMap class, so Gson picks the value types from the JSON itself.
            hashMap = gson.fromJson(gsonString, hashMap.getClass());
            if (hashMap == null) {
                hashMap = new HashMap<>();
            }
        } catch (Exception e) {
            hashMap = new HashMap<>();
        }

        return hashMap;
    }

    /**
     * Unlike getHashMap, a null result is returned as it is, and malformed JSON throws out of
     * Gson.
     */
    public static HashMap<String, String> getHashMapOr(String key, String defValue) {
        String gsonString = getPrefs().getString(key, defValue);
        Gson gson = new Gson();
        HashMap<String, String> hashMap = new HashMap<>();
        return gson.fromJson(gsonString, hashMap.getClass());
    }

    public static SharedPreferences getPrefs() {
        // Opened once and cached for the life of the process, so later calls skip the lookup.
        if (prefs == null) {
            prefs = MainApplication.instance.getSharedPreferences(AppConstants.Companion.getPrefsFileName(), Context.MODE_PRIVATE);
        }
        return prefs;
    }

    public static SharedPreferences.Editor getEditor() {
        // One Editor is shared by all setters. Each setter calls apply() right away, so no edits
        // are left pending on it.
        if (editor == null) {
            editor = getPrefs().edit();
        }
        return editor;
    }

    public static String getString(String key) {
        return getPrefs().getString(key, defaultStringValue);
    }

    public static String getStringOr(String key, String defValue) {
        return getPrefs().getString(key, defValue);
    }

    //setter------------------------------------------------------------------------

    public static void putBoolean(String key, boolean value) {
        // apply() updates the in-memory values at once and writes to disk in the background.
        getEditor().putBoolean(key, value).apply();
    }

    public static void putFloat(String key, float value) {
        getEditor().putFloat(key, value).apply();
    }

    public static void putInt(String key, int value) {
        getEditor().putInt(key, value).apply();
    }

    public static void putLong(String key, long value) {
        getEditor().putLong(key, value).apply();
    }

    //for storing HashMap we will convert it to gson string and save the string
    public static void putHashMap(String key, HashMap<String, String> hashMap) {
        Gson gson = new Gson();
        // Produces the JSON that getHashMap parses back.
        String gsonString = gson.toJson(hashMap);
        getEditor().putString(key, gsonString).apply();
    }

    public static void putString(String key, String value) {
        getEditor().putString(key, value).apply();
    }

    //removal------------------------------------------------------------------------------

    public static void remove(String key) {
        getEditor().remove(key).apply();
    }
}
