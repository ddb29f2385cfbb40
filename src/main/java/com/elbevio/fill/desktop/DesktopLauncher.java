/*
 * Builds the game for the desktop, wires one DesktopPlatform in as both its event tracker and its
 * ads controller, and opens a 450 by 800 window.
 */
package com.elbevio.fill.desktop;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.elbevio.fill.FillinGame;

/** The desktop start: the platform from the first argument, the server from -Dfill.server. */
public class DesktopLauncher {
    public static void main(String[] args) {
        // The argument is upper-cased before Platform.valueOf, so "desktop" and "DESKTOP" both
        // pick DESKTOP; a name with no matching constant throws IllegalArgumentException.
        FillinGame game = new FillinGame(FillinGame.Platform.valueOf(args.length > 0 ? args[0].toUpperCase() : "DESKTOP"));
        DesktopPlatform desktop = new DesktopPlatform(game);
        // Both are set before the application starts, so the game has them from create onward.
        game.eventTracker = desktop;
        game.adsController = desktop;
        FillinGame.serverUrl = System.getProperty("fill.server", "http://127.0.0.1:8080/");
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle("Fill");
        config.setWindowedMode(450, 800);
        new Lwjgl3Application(game, config);
    }
}
