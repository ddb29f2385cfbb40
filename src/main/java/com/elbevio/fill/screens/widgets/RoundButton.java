package com.elbevio.fill.screens.widgets;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.elbevio.fill.FillinGame;

/**
 * A button drawn as its icon (style.up) over a filled circle (the path end dot); the circle takes
 * fill, the icon iconColor; labelColor is the colour of text on the button (HintButton's count).
 */
public class RoundButton extends Button {
    protected final Sprite circle;
    private final Color fill, iconColor;

    public RoundButton(FillinGame game, Color fill, Color iconColor, Color labelColor, Button.ButtonStyle style) {
        super(style);
        this.circle = new Sprite(game.gameLoop.pathEndRegion);
        this.fill = fill;
        this.iconColor = iconColor;
    }

    @Override
    public float getPrefWidth() {
        return 120;
    }

    @Override
    public float getPrefHeight() {
        return 120;
    }

    @Override
    protected void drawBackground(Batch batch, float parentAlpha, float x, float y) {
        float alpha = getColor().a * parentAlpha;
        circle.setBounds(x, y, getWidth(), getHeight());
        circle.setColor(fill);
        circle.setAlpha(fill.a * alpha);
        circle.draw(batch);
        Drawable icon = getStyle().up;
        // the icon keeps its size, shrunk to fit 60% of the button when larger
        float s = Math.min(1, getWidth() * 0.6f / Math.max(icon.getMinWidth(), icon.getMinHeight()));
        float w = icon.getMinWidth() * s, h = icon.getMinHeight() * s;
        batch.setColor(iconColor.r, iconColor.g, iconColor.b, iconColor.a * alpha);
        icon.draw(batch, x + (getWidth() - w) / 2, y + (getHeight() - h) / 2, w, h);
    }
}
