package com.elbevio.fill;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.elbevio.fill.util.Prefs;

import java.io.Reader;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Properties;

/**
 * The UI strings, read from strings/<language>.properties for the language that Prefs "_locale"
 * indexes in languages. A language with no file falls back to English.
 */
public class Assets {
    /** The languages whose strings ship. */
    public static String[] languages = {"en"};

    public static String errorMessage, NO_VIDEO_TEXT, REWARD_TITLE, REWARD_TEXT;
    public static String tutorial2TopText, tutorial2BottomText;
    public static String settingsTitle, rateTitle, termsTitle, policyTitle, contactTitle, removeAdsTitle, restoreTitle;
    public static String backLabel, soundTitle, soundStates;
    public static String splashTitle, winTitle, nextLabel, watchLabel, cancelLabel, lockDirectionText;
    public static String fairyTitle, fairyText, challengeTitle, levelsTitle;

    /** startupMessage is the platform's text for the first screen; no screen shows it on its own. */
    public static void load(String startupMessage) {
        int index = (int) Prefs.getLong("_locale");
        FileHandle file = Gdx.files.internal("strings/" + languages[index >= 0 && index < languages.length ? index : 0] + ".properties");
        if (!file.exists()) file = Gdx.files.internal("strings/en.properties");
        Properties strings = new Properties();
        try (Reader reader = file.reader("UTF-8")) {
            strings.load(reader);
            for (Field field : Assets.class.getFields()) {
                if (field.getType() == String.class && Modifier.isStatic(field.getModifiers()) && strings.containsKey(field.getName())) {
                    field.set(null, strings.getProperty(field.getName()));
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("strings not loaded: " + file.path(), e);
        }
    }
}
