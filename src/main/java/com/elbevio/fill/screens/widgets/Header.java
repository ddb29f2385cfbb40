package com.elbevio.fill.screens.widgets;

import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.utils.Align;
import com.elbevio.fill.FillinGame;
import com.elbevio.fill.level.Theme;
import com.elbevio.fill.level.ViewListener;
import com.elbevio.fill.screens.BaseScreen;

/** The title bar of GameScreen and SettingsScreen: a centred title; the screens add their buttons. */
public class Header extends WidgetGroup implements ViewListener {
    private final Label title;

    public Header(FillinGame game, String text) {
        title = new Label(text, new Label.LabelStyle(game.gameLoop.headerFont, Theme.textColor));
        addActor(title);
    }

    @Override
    public float getPrefWidth() {
        return BaseScreen.virtualWidth;
    }

    @Override
    public float getPrefHeight() {
        return 110;
    }

    @Override
    public void layout() {
        title.pack();
        title.setPosition(getWidth() / 2, getHeight() / 2, Align.center);
    }

    /** The bar's panel and the line along its bottom edge (y grows downwards). */
    @Override
    public void draw(ShapeRenderer renderer) {
        renderer.setColor(Theme.panelColor);
        renderer.rect(getX(), getY(), getWidth(), getHeight());
        renderer.setColor(Theme.dividerColor);
        renderer.rect(getX(), getY() + getHeight() - 1, getWidth(), 1);
    }
}
