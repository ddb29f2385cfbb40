/*
 * Draws a dialog over whichever screen was current when it was built. That screen renders first,
 * then a half-transparent black layer and a panel, then this stage with its title, wrapped text
 * and the watch and cancel buttons. Watch runs onConfirm, while cancel or back runs onCancel, and
 * both then show the screen behind again. Subclasses override these hooks, and results pass
 * straight to the screen behind.
 */
package com.elbevio.fill.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.elbevio.fill.Assets;
import com.elbevio.fill.FillinGame;
import com.elbevio.fill.level.Theme;

import java.util.HashMap;

/** Asks, over the dimmed screen behind, to watch a video for hints; either answer returns to that screen. */
public class RewardScreen extends BaseScreen {
    protected final TextButton watchButton;
    protected final TextButton cancelButton;
    private final ShapeRenderer shapeRenderer = new ShapeRenderer();

    public RewardScreen(FillinGame game, String title, String text) {
        super(game);
        // The screen behind has already drawn this frame in render, so a clear would erase it.
        skipClear = true;
        // Build this while the screen to return to is still current; FairyOverlay overwrites this
        // field with the screen it is given.
        previousScreen = game.getScreen();

        Label titleLabel = new Label(title, new Label.LabelStyle(game.gameLoop.headerFont, Theme.textColor));
        titleLabel.setPosition(virtualWidth / 2f, virtualHeight * 0.36f, Align.center);
        stage.addActor(titleLabel);
        Label textLabel = new Label(text, new Label.LabelStyle(game.gameLoop.textFont, Theme.textColor));
        textLabel.setWrap(true);
        textLabel.setAlignment(Align.center);
        textLabel.setWidth(virtualWidth * 0.7f);
        // The height is taken after wrapping at 70% width, so centring at 48% of the screen height
        // uses the wrapped text's real height.
        textLabel.setHeight(textLabel.getPrefHeight());
        textLabel.setPosition(virtualWidth / 2f, virtualHeight * 0.48f, Align.center);
        stage.addActor(textLabel);

        watchButton = new TextButton(Assets.watchLabel, buttonStyle(game));
        watchButton.setPosition(virtualWidth * 0.65f, virtualHeight * 0.62f, Align.center);
        watchButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // onConfirm runs before the screen changes, while this overlay is still the
                // current screen.
                onConfirm();
                close();
            }
        });
        stage.addActor(watchButton);
        cancelButton = new TextButton(Assets.cancelLabel, buttonStyle(game));
        cancelButton.setPosition(virtualWidth * 0.35f, virtualHeight * 0.62f, Align.center);
        cancelButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                goBack();
            }
        });
        stage.addActor(cancelButton);
    }

    static TextButton.TextButtonStyle buttonStyle(FillinGame game) {
        TextButton.TextButtonStyle style = new TextButton.TextButtonStyle();
        style.font = game.gameLoop.menuFont;
        style.fontColor = Theme.mainColor;
        return style;
    }

    public void onConfirm() {
    }

    public void onCancel() {
    }

    private void close() {
        showScreen(previousScreen);
    }

    @Override
    public boolean goBack() {
        onCancel();
        close();
        return false;
    }

    /** The video's result (game.showRewardedAd) reaches this screen: it is the screen behind's. */
    @Override
    public void onResult(HashMap<String, String> map) {
        previousScreen.onResult(map);
    }

    @Override
    public void render(float delta) {
        previousScreen.render(delta);
        // Blending is needed for the 0.5-alpha layer and is turned off again once the shapes are
        // drawn.
        Gdx.gl.glEnable(GL20.GL_BLEND);
        camera.update();
        shapeRenderer.setProjectionMatrix(camera.combined);
        shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
        shapeRenderer.setColor(0, 0, 0, 0.5f);
        shapeRenderer.rect(0, 0, virtualWidth, virtualHeight);
        shapeRenderer.setColor(Theme.panelColor);
        // The shapes use this screen's y-down camera, so on the 750 by 1336 screen the panel spans
        // x 75 to 675 and y about 401 to 908, behind the labels at 36% and 48% and the buttons at
        // 62%.
        shapeRenderer.rect(virtualWidth * 0.1f, virtualHeight * 0.3f, virtualWidth * 0.8f, virtualHeight * 0.38f);
        shapeRenderer.end();
        Gdx.gl.glDisable(GL20.GL_BLEND);
        stage.act(delta);
        stage.draw();
    }

    @Override
    public ScreenId getScreenType() {
        return ScreenId.REWARD_SCREEN;
    }

    @Override
    public boolean isPersistent() {
        // Not persistent, so dispose also frees this overlay's stage and batch, along with the
        // shape renderer.
        return false;
    }

    @Override
    public void dispose() {
        super.dispose();
        shapeRenderer.dispose();
    }
}
