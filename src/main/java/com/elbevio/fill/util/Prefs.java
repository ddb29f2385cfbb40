/*
 * Static accessors over one libGDX Preferences store named "fill". The constructor fills the
 * shared field, so an instance must be built before any static call, which would otherwise hit a
 * null field.
 */
package com.elbevio.fill.util;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

/** The saved settings and progress, in libGDX Preferences; each change is flushed at once. */
public class Prefs {
    private static Preferences prefs;

    public Prefs() {
        prefs = Gdx.app.getPreferences("fill");
    }

    /**
     * Missing keys read as 0, false and "" here, so an absent key and a stored zero look alike.
     */
    public static long getLong(String key) {
        return prefs.getLong(key, 0);
    }

    public static void putLong(String key, long value) {
        prefs.putLong(key, value).flush();
    }

    public static boolean getBoolean(String key) {
        return prefs.getBoolean(key, false);
    }

    public static void putBoolean(String key, boolean value) {
        prefs.putBoolean(key, value).flush();
    }

    public static String getString(String key) {
        return prefs.getString(key, "");
    }

    public static void putString(String key, String value) {
        prefs.putString(key, value).flush();
    }

    /** A new player starts with two hints. */
    public static long getCoins() {
        return prefs.getLong("coins", 2);
    }

    public static void putCoins(long coins) {
        putLong("coins", coins);
    }

    public static boolean isSoundEnabled() {
        // Sound is on until the player turns it off.
        return prefs.getBoolean("sound", true);
    }

    public static void setSoundEnabled(boolean enabled) {
        putBoolean("sound", enabled);
    }
}
