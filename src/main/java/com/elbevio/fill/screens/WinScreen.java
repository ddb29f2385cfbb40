/*
 * Records the finished level as completed as soon as the screen is built, then offers a button
 * that opens the following level.
 */
package com.elbevio.fill.screens;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.elbevio.fill.Assets;
import com.elbevio.fill.FillinGame;
import com.elbevio.fill.level.Level;
import com.elbevio.fill.level.Theme;
import com.elbevio.fill.util.Prefs;
import com.elbevio.fill.util.Sound;

/** The level is done: records it and offers the following level. */
public class WinScreen extends BaseScreen {

    public WinScreen(FillinGame game, Level level) {
        super(game);
        final int packId = level.getPackId();
        final int levelId = level.getLevelId();
        // Written in the constructor, so the level counts as done even if the player leaves
        // without pressing next; ConfirmScreen and SplashScreen read this key.
        Prefs.putBoolean(ConfirmScreen.completedKey(packId, levelId), true);

        Label title = new Label(Assets.winTitle, new Label.LabelStyle(game.gameLoop.titleFont, Theme.textColor));
        title.setPosition(virtualWidth / 2f, virtualHeight * 0.35f, Align.center);
        stage.addActor(title);
        // Uses RewardScreen's text-only button style in the main colour.
        TextButton next = new TextButton(Assets.nextLabel, RewardScreen.buttonStyle(game));
        next.setPosition(virtualWidth / 2f, virtualHeight * 0.6f, Align.center);
        // Finishing level 9 in a 10-level pack 2 opens pack 3 level 0 if pack 3 has any level
        // files, and otherwise pack 2 level 0; the level counts are read again on each click.
        next.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                Sound.playClick();
                // the next level, else the next pack's first, else this pack's first
                if (levelId + 1 < ConfirmScreen.levelCount(packId)) {
                    ConfirmScreen.play(WinScreen.this.game, packId, levelId + 1);
                } else if (ConfirmScreen.levelCount(packId + 1) > 0) {
                    ConfirmScreen.play(WinScreen.this.game, packId + 1, 0);
                } else {
                    ConfirmScreen.play(WinScreen.this.game, packId, 0);
                }
            }
        });
        stage.addActor(next);
    }

    @Override
    public ScreenId getScreenType() {
        return ScreenId.WIN_SCREEN;
    }
}
