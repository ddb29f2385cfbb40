/*
 * Callbacks the game core uses to reach the platform: theme colour, email, event tracking, level,
 * messages, sound and music settings, pausing, a rate dialog and screen hiding.
 */
package com.elbevio.fill.listener;

import com.badlogic.gdx.graphics.Color;

import java.util.HashMap;

public interface BoardListener {
    void setThemeColor(Color color);

    void sendEmail(String to, String subject, String body);

    /**
     * The directSend flag is passed to the implementation along with the event name and its value
     * map.
     */
    void trackEvent(String event, HashMap<String, String> values, boolean directSend);

    void setLevel(int level);

    void showMessage(String message);

    void trackEvent(String event);

    void playSound(String name);

    void setMusicEnabled(boolean enabled);

    void pauseGame();

    boolean isPaused();

    void resumeGame();

    boolean isSoundOn();

    boolean isMusicOn();

    /**
     * True when a rate dialog was shown.
     */
    boolean showRateDialog();

    void onScreenHide();
}
