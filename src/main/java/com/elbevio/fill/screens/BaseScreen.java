package com.elbevio.fill.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.viewport.FitViewport;
import com.elbevio.fill.FillinGame;
import com.elbevio.fill.level.Theme;

import java.util.HashMap;

/**
 * A screen with its own y-down camera (y 0 is the top edge), stage and batch, all in the virtual
 * screen size that FillinGame.updateScreenSize sets.
 */
public abstract class BaseScreen implements Screen {
    public enum ScreenId {
        SPLASH_SCREEN, LOAD_SCREEN, GAME_SCREEN, TUTORIAL_SCREEN, WIN_SCREEN, CONFIRM_SCREEN,
        CHALLENGE_SCREEN, REWARD_SCREEN, FAIRY_SCREEN, SETTINGS_IPAD_SCREEN, SETTINGS_ANDROID_SCREEN,
        SETTINGS_IOS_SCREEN
    }

    /** An overlay that is told which screen it was opened over. */
    public interface ScreenCallback {
        void setParent(BaseScreen previous);
    }

    public static float virtualWidth = 750, virtualHeight = 1336, scaleX = 1, scaleY = 1;

    protected FillinGame game;
    protected OrthographicCamera camera;
    protected SpriteBatch spriteBatch;
    protected Stage stage;
    /** Set by overlays: the screen behind draws first, so this one does not clear. */
    protected boolean skipClear;
    protected BaseScreen previousScreen;

    public BaseScreen(FillinGame game) {
        this.game = game;
        camera = new OrthographicCamera();
        camera.setToOrtho(true, virtualWidth, virtualHeight);
        spriteBatch = new SpriteBatch();
        stage = new Stage(new FitViewport(virtualWidth, virtualHeight, camera), spriteBatch);
    }

    public abstract ScreenId getScreenType();

    public void buildMenu() {
    }

    public void layoutMenu() {
    }

    /** Drawing of a screen's own with its batch, between begin and end; a screen whose actors are all on the stage has none. */
    protected void drawContent(Batch batch) {
    }

    public void showScreen(BaseScreen screen) {
        game.setScreen(screen);
    }

    /** The back key (Android back, desktop Escape). Leaves the game unless a screen goes elsewhere. */
    public boolean goBack() {
        Gdx.app.exit();
        return true;
    }

    public void onResult(HashMap<String, String> map) {
    }

    /** A persistent screen survives dispose() when another is shown, so overlays can return to it. */
    public boolean isPersistent() {
        return true;
    }

    /** A finished screen takes no more touches. */
    public void setFinished(boolean finished) {
        stage.getRoot().setTouchable(finished ? Touchable.disabled : Touchable.enabled);
    }

    @Override
    public void show() {
        Gdx.input.setInputProcessor(new InputMultiplexer(new InputAdapter() {
            @Override
            public boolean keyDown(int keycode) {
                if (keycode != Input.Keys.BACK && keycode != Input.Keys.ESCAPE) return false;
                goBack();
                return true;
            }
        }, stage));
    }

    @Override
    public void render(float delta) {
        if (!skipClear) {
            Gdx.gl.glClearColor(Theme.backgroundColor.r, Theme.backgroundColor.g, Theme.backgroundColor.b, 1);
            Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        }
        stage.act(delta);
        stage.draw();
    }

    @Override
    public void resize(int width, int height) {
        stage.getViewport().update(width, height, true);
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void hide() {
    }

    @Override
    public void dispose() {
        hide();
        if (!isPersistent()) {
            stage.dispose();
            spriteBatch.dispose();
        }
    }
}
