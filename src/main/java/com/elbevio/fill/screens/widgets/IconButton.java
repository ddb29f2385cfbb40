package com.elbevio.fill.screens.widgets;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.elbevio.fill.FillinGame;

/** A small round icon button of the top bar: the icon in fg over a bg circle. */
public class IconButton extends RoundButton {

    public IconButton(FillinGame game, Color bg, Color fg, Button.ButtonStyle style) {
        super(game, bg, fg, fg, style);
    }

    @Override
    public float getPrefWidth() {
        return Math.max(getStyle().up.getMinWidth(), getStyle().up.getMinHeight()) * 1.4f;
    }

    @Override
    public float getPrefHeight() {
        return getPrefWidth();
    }

    /** Shows the button, fading in. */
    public void appear() {
        clearActions();
        setVisible(true);
        getColor().a = 0;
        addAction(Actions.fadeIn(0.2f));
    }

    public void disappear() {
        clearActions();
        setVisible(false);
    }
}
