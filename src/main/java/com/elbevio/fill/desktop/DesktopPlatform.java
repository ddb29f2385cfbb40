/*
 * Implements the platform listeners for the desktop with no native services. Events, sounds, theme
 * colours and messages are only logged, e-mail opens a mailto URI through the system, and the
 * pause and music states are flags held in memory. Purchases ask the store class for the paid
 * state and the owned products, and each result goes as a map to the current screen's onResult.
 */
package com.elbevio.fill.desktop;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.elbevio.fill.FillinGame;
import com.elbevio.fill.listener.BoardListener;
import com.elbevio.fill.listener.StateListener;
import com.elbevio.fill.util.Logger;
import com.elbevio.fill.util.Prefs;
import store.StoreStandIn;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

/** The desktop tracker and store: events go to the log, links and mail to the system, purchases to the store stand-in. */
public class DesktopPlatform implements BoardListener, StateListener {
    private static final String TAG = "desktop";
    private final FillinGame game;
    /**
     * These are held in memory only, so both start false on every launch; the sound state is read
     * from Prefs instead.
     */
    private boolean paused, music;

    public DesktopPlatform(FillinGame game) {
        this.game = game;
    }

    @Override
    public void setThemeColor(Color color) {
        Logger.log(TAG, "theme colour " + color);
    }

    @Override
    public void sendEmail(String to, String subject, String body) {
        Gdx.net.openURI("mailto:" + to + "?subject=" + encode(subject) + "&body=" + encode(body));
    }

    /**
     * URLEncoder form-encodes a space as "+", but mailto needs "%20". A literal plus is already
     * "%2B" by then, so the replace touches only spaces: "a b+" gives "a%20b%2B".
     */
    private static String encode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            // Every Java runtime must support UTF-8, so this is not expected to happen.
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void trackEvent(String event, HashMap<String, String> values, boolean directSend) {
        Logger.log(TAG, event + (values != null ? " " + values : ""));
    }

    @Override
    public void trackEvent(String event) {
        Logger.log(TAG, event);
    }

    @Override
    public void setLevel(int level) {
        Logger.log(TAG, "level " + level);
    }

    @Override
    public void showMessage(String message) {
        Logger.log(TAG, message);
    }

    @Override
    public void playSound(String name) {
        Logger.log(TAG, "sound " + name);
    }

    @Override
    public void setMusicEnabled(boolean enabled) {
        music = enabled;
    }

    @Override
    public void pauseGame() {
        paused = true;
    }

    @Override
    public boolean isPaused() {
        return paused;
    }

    @Override
    public void resumeGame() {
        paused = false;
    }

    @Override
    public boolean isSoundOn() {
        return Prefs.isSoundEnabled();
    }

    @Override
    public boolean isMusicOn() {
        return music;
    }

    /** No rate dialog on the desktop: the caller opens the store page instead. */
    @Override
    public boolean showRateDialog() {
        return false;
    }

    @Override
    public void onScreenHide() {
    }

    @Override
    public void buyRemoveAds() {
        // Reports at once, with the product under "value"; success is 1 only if the store already
        // counts it as paid.
        report(StoreStandIn.isPaid(), "value", StoreStandIn.REMOVE_ADS);
    }

    /** Each owned product is reported on its own, as the stores do; remove_ads as "value", others as "sku". */
    @Override
    public void restorePurchases() {
        // A failure is sent only when remove-ads is not paid; the owned products still follow,
        // each as its own success.
        if (!StoreStandIn.isPaid()) report(false, null, null);
        for (String sku : StoreStandIn.owned()) {
            report(true, StoreStandIn.REMOVE_ADS.equals(sku) ? "value" : "sku", sku);
        }
    }

    private void report(boolean paid, String key, String value) {
        HashMap<String, String> result = new HashMap<>();
        result.put("success", paid ? "1" : "0");
        if (key != null) result.put(key, value);
        Logger.log(TAG, "store " + result);
        // With no screen shown, the result is only logged; a RewardScreen on top passes it on to
        // the screen behind.
        if (game.getScreen() != null) game.getScreen().onResult(result);
    }
}
