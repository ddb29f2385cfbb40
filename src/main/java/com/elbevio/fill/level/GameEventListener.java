package com.elbevio.fill.level;

/** What a level's screen is told as the board is played. */
public interface GameEventListener {
    enum GameEvent {
        SHOW_ERROR, READY_FOR_END, WIN
    }

    void onGameEvent(GameEvent event);
}
