package com.elbevio.fill.analytics;

import com.elbevio.fill.FillinGame;
import com.elbevio.fill.util.Prefs;

/** Called when a session starts and on every resume. */
public class SessionTracker {

    public static void track(FillinGame game) {
        Prefs.putLong("last_session_time", System.currentTimeMillis());
        if (game.eventTracker != null) {
            game.eventTracker.trackEvent("session");
        }
    }
}
