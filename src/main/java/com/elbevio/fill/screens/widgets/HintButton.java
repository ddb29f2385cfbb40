package com.elbevio.fill.screens.widgets;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.badlogic.gdx.utils.Align;
import com.elbevio.fill.FillinGame;

/** The hint button: a round button with the hint count in a badge at its top right corner. */
public class HintButton extends RoundButton {
    private final Label badge;

    public HintButton(FillinGame game, Color fill, Color iconColor, Color labelColor, Button.ButtonStyle style) {
        super(game, fill, iconColor, labelColor, style);
        Label.LabelStyle badgeStyle = new Label.LabelStyle(game.gameLoop.textFont, labelColor);
        Sprite dot = new Sprite(circle);
        dot.setSize(getWidth() * 0.4f, getHeight() * 0.4f);
        dot.setColor(iconColor);
        badgeStyle.background = new SpriteDrawable(dot);
        badge = new Label("", badgeStyle);
        badge.setAlignment(Align.center);
        badge.setVisible(false);
        addActor(badge);
    }

    public void setCount(int count) {
        badge.setText(String.valueOf(count));
        badge.pack();
        // y-down: y 0 is the button's top edge
        badge.setPosition(getWidth() - badge.getWidth() * 0.75f, -badge.getHeight() * 0.25f);
    }

    /** Shows the count badge, fading in. */
    public void appear() {
        badge.clearActions();
        badge.setVisible(true);
        badge.getColor().a = 0;
        badge.addAction(Actions.fadeIn(0.2f));
    }

    /** Hides the count badge. */
    public void disappear() {
        badge.clearActions();
        badge.setVisible(false);
    }
}
