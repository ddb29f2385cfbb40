package com.elbevio.fill.listener;

import java.util.HashMap;

public interface BoardListener {
    void setPreview(com.badlogic.gdx.graphics.b_2 preview);

    void saveLevel(String value, String source, String target);

    /**
     * directSend is passed through unchanged with the event name and values.
     */
    void saveData(String event, HashMap<String, String> values, boolean directSend);

    void setLevel(int level);

    void showMessage(String value);

    void logEvent(String value);

    void playSound(String value);

    void setMusicEnabled(boolean value);

    void pauseGame();

    boolean isPaused();

    void resumeGame();

    boolean isSoundOn();

    boolean isMusicOn();
}
