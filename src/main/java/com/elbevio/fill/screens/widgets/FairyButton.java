package com.elbevio.fill.screens.widgets;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.elbevio.fill.FillinGame;
import com.elbevio.fill.level.GameSettings;
import com.elbevio.fill.screens.BaseScreen;

/**
 * The fairy bonus (placeholder art: the hint icon in gold). Once on a stage it appears after
 * getFairyShowTime() ms, stays getBonusShowTime() ms, then leaves.
 */
public class FairyButton extends Button {

    public FairyButton(FillinGame game) {
        super(new SpriteDrawable(game.gameLoop.hintIcon).tint(Color.GOLD));
    }

    public void addToStage(Stage stage) {
        setPosition(BaseScreen.virtualWidth - getWidth() - 20, BaseScreen.virtualHeight * 0.12f);
        setVisible(false);
        stage.addActor(this);
        GameSettings settings = GameSettings.getInstance();
        addAction(Actions.sequence(Actions.delay(settings.getFairyShowTime() / 1000f), Actions.run(this::appear),
                Actions.delay(settings.getBonusShowTime() / 1000f), Actions.run(this::disappear)));
    }

    /** Fades in and takes taps. */
    public void appear() {
        setVisible(true);
        setTouchable(Touchable.enabled);
        getColor().a = 0;
        addAction(Actions.fadeIn(0.3f));
    }

    /** Stops taking taps and fades out. */
    public void disappear() {
        setTouchable(Touchable.disabled);
        addAction(Actions.sequence(Actions.fadeOut(0.3f), Actions.visible(false)));
    }

    /** Cancels the schedule and any fade. */
    public void stop() {
        clearActions();
    }

    public void dispose() {
        remove();
    }
}
