package com.renlalio.exam.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.renlalio.exam.JuziApp;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;

/**
 * The app's key-value config file, kept in its own shared preferences file (not the "config"
 * one). Writes go to one shared editor and reach storage, and later reads, only on
 * {@link #commit()}. Reading a key with a different type than it was stored with throws
 * ClassCastException, as SharedPreferences does.
 */
public class ConfigWrapper {
    private static final String CONFIG_FILE_NAME = "exam_config";

    private static SharedPreferences sPrefs;
    /**
     * All callers share one editor. Puts from different places pile up, and whichever caller
     * commits first writes them all.
     */
    private static SharedPreferences.Editor sEditor;

    private static synchronized SharedPreferences getPrefs() {
        if (sPrefs == null) {
            // JuziApp has to be created first, because getAppContext is null before that.
            sPrefs = JuziApp.getAppContext().getSharedPreferences(CONFIG_FILE_NAME, Context.MODE_PRIVATE);
        }
        return sPrefs;
    }

    private static synchronized SharedPreferences.Editor getEditor() {
        if (sEditor == null) {
            // The editor is kept after commit and reused; each commit writes what was put since
            // the one before.
            sEditor = getPrefs().edit();
        }
        return sEditor;
    }

    public static boolean get(String key, boolean defValue) {
        return getPrefs().getBoolean(key, defValue);
    }

    public static int get(String key, int defValue) {
        return getPrefs().getInt(key, defValue);
    }

    public static long get(String key, long defValue) {
        return getPrefs().getLong(key, defValue);
    }

    public static String get(String key, String defValue) {
        return getPrefs().getString(key, defValue);
    }

    public static void put(String key, boolean value) {
        getEditor().putBoolean(key, value);
    }

    public static void put(String key, int value) {
        getEditor().putInt(key, value);
    }

    public static void put(String key, long value) {
        getEditor().putLong(key, value);
    }

    public static void put(String key, String value) {
        getEditor().putString(key, value);
    }

    public static void remove(String key) {
        getEditor().remove(key);
    }

    /**
     * Writes all pending puts and removes. Returns true when they were stored.
     */
    public static boolean commit() {
        // commit blocks the calling thread until the file is written.
        return getEditor().commit();
    }

    /**
     * Adds the strings stored under key to out, in stored order. Adds nothing when the key is
     * missing or its value cannot be read as a list.
     */
    public static void getArrayString(String key, ArrayList<String> out) {
        // A key stored with another type throws ClassCastException here; the catch below does not
        // handle it.
        String value = get(key, "");
        if (value == null || value.length() == 0) {
            return;
        }
        try {
            // Malformed text fails here, before the loop, so nothing is added to out.
            JSONArray array = new JSONArray(value);
            for (int i = 0; i < array.length(); i++) {
                // getString turns non-string elements into text, so 5 becomes "5".
                out.add(array.getString(i));
            }
        } catch (JSONException e) {
            SimpleLog.e(e);
        }
    }

    /**
     * Stores the list under key, as a JSON array string. Like put, it needs a commit.
     */
    public static void putArrayString(String key, ArrayList<String> list) {
        // A null list throws NullPointerException in the loop before anything is put.
        JSONArray array = new JSONArray();
        for (String s : list) {
            array.put(s);
        }
        put(key, array.toString());
    }
}
