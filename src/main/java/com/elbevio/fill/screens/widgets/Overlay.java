/*
 * Draws a light grey bar with a centred "Ad" label where the banner sits, sized from FillinGame's
 * banner height and offset. It owns a 1x1 white texture that only dispose() frees; removing the
 * actor alone leaves that texture allocated.
 */
package com.elbevio.fill.screens.widgets;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Align;
import com.elbevio.fill.FillinGame;
import com.elbevio.fill.screens.BaseScreen;

/** Marks the banner area at the bottom of the (y-down) screen while ads are on. */
public class Overlay extends Actor {
    private final BitmapFont font;
    private final Texture pixel;
    private final Color fontColor = new Color();

    public Overlay(FillinGame game) {
        font = game.gameLoop.textFont;
        // A white pixel stretched over the bounds takes whatever colour the batch tint gives it,
        // here the actor's colour.
        Pixmap pixmap = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
        pixmap.setColor(Color.WHITE);
        pixmap.fill();
        pixel = new Texture(pixmap);
        pixmap.dispose();
        setBounds(0, BaseScreen.virtualHeight - FillinGame.bannerHeight - FillinGame.bannerOffset,
                BaseScreen.virtualWidth, FillinGame.bannerHeight);
        setColor(Color.LIGHT_GRAY);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        Color c = getColor();
        batch.setColor(c.r, c.g, c.b, c.a * parentAlpha);
        batch.draw(pixel, getX(), getY(), getWidth(), getHeight());
        // Resetting the batch tint keeps later draws from coming out grey.
        batch.setColor(Color.WHITE);
        // The font is the game's shared text font, so its colour is saved here and put back after
        // the label.
        fontColor.set(font.getColor());
        font.setColor(Color.DARK_GRAY);
        font.draw(batch, "Ad", getX(), getY() + (getHeight() - Math.abs(font.getCapHeight())) / 2, getWidth(), Align.center, false);
        font.setColor(fontColor);
    }

    public void dispose() {
        remove();
        pixel.dispose();
    }
}
