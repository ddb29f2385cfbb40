/*
 * Shows a title while the launch work runs, then after one second opens either the tutorial or a
 * level. The constructor registers the install and starts the session. next, run once by the
 * timer, picks where to go from the flags in Prefs.
 */
package com.elbevio.fill.screens;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Timer;
import com.elbevio.fill.Assets;
import com.elbevio.fill.FillinGame;
import com.elbevio.fill.ServerClient;
import com.elbevio.fill.level.Level;
import com.elbevio.fill.level.Theme;
import com.elbevio.fill.util.Prefs;

import java.util.UUID;

/**
 * Shown for a second. The first launch registers the install (its guid kept in Prefs "guid") and
 * opens the tutorial; later launches open the next unfinished level of the last opened pack.
 */
public class SplashScreen extends BaseScreen {

    public SplashScreen(final FillinGame game) {
        super(game);
        Label title = new Label(Assets.splashTitle, new Label.LabelStyle(game.gameLoop.titleFont, Theme.textColor));
        title.setPosition(virtualWidth / 2f, virtualHeight / 2f, Align.center);
        stage.addActor(title);

        // Runs only when the stored guid is empty; the new guid is saved before sending, so a
        // failed send is not repeated on a later launch.
        if (Prefs.getString("guid").isEmpty()) {
            Prefs.putString("guid", UUID.randomUUID().toString());
            ServerClient.sendInstall(new ServerClient.ResponseListener() {
                @Override
                public void onResponse(ServerClient.ServerResponse response) {
                    if (response.status == ServerClient.ResultStatus.VALID_SUCCESS) {
                        // no consent dialog or ad SDK times on this build
                        ServerClient.sendConfirm(false, "", "");
                    }
                }
            }, Prefs.getString("guid"));
        }
        game.onSessionStart();
        Timer.schedule(new Timer.Task() {
            @Override
            public void run() {
                next();
            }
        }, 1f);
    }

    private void next() {
        // The flag is set before the tutorial opens, so a launch that ends inside the tutorial
        // does not show it again.
        if (!Prefs.getBoolean("is_not_first")) {
            Prefs.putBoolean("is_not_first", true);
            Level level = new Level(0, 0, ConfirmScreen.levelCount(0));
            level.loadLevel(game);
            showScreen(new TutorialScreen2(game, level));
        } else {
            int packId = (int) Prefs.getLong("last_opened_lp");
            int levelId = 0;
            // Finds the first level not completed and stops at the last one. With 5 levels and
            // levels 0 to 2 done it opens 3, with all 5 done it opens 4, and with no levels it
            // stays at 0.
            while (levelId + 1 < ConfirmScreen.levelCount(packId) && Prefs.getBoolean(ConfirmScreen.completedKey(packId, levelId))) {
                levelId++;
            }
            ConfirmScreen.play(game, packId, levelId);
        }
    }

    @Override
    public ScreenId getScreenType() {
        return ScreenId.SPLASH_SCREEN;
    }

    @Override
    public boolean isPersistent() {
        return false;
    }
}
