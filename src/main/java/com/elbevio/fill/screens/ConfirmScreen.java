/*
 * Lists the levels of one pack as a grid of buttons, and each button opens its level in a
 * GameScreen through play. The grid is rebuilt on every show. The level count comes from which
 * level files exist, and a level marked completed in Prefs shows its saved image as a texture that
 * hide frees. levelCount, completedKey and play are static, so other screens read progress and
 * open levels with the same keys.
 */
package com.elbevio.fill.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.elbevio.fill.Assets;
import com.elbevio.fill.FillinGame;
import com.elbevio.fill.level.Level;
import com.elbevio.fill.level.Theme;
import com.elbevio.fill.palette.GameScreen;
import com.elbevio.fill.util.Prefs;
import com.elbevio.fill.util.Sound;

/** A pack's level list: a button per level, a completed one shows its cached image. Back leaves the game. */
public class ConfirmScreen extends BaseScreen {
    private final int packId;
    private final String title;
    /**
     * Owned here and freed in hide, which BaseScreen.dispose also calls.
     */
    private final Array<Texture> thumbnails = new Array<Texture>();

    public ConfirmScreen(FillinGame game, int packId) {
        this(game, packId, Assets.levelsTitle);
    }

    protected ConfirmScreen(FillinGame game, int packId, String title) {
        super(game);
        this.packId = packId;
        this.title = title;
    }

    /** The list is built on every show and its images freed on hide, so an overlay can return to it. */
    @Override
    public void show() {
        super.show();
        // Removes the actors of the previous show, so returning to this screen does not stack a
        // second grid.
        stage.clear();
        Label label = new Label(title, new Label.LabelStyle(game.gameLoop.titleFont, Theme.textColor));
        label.setPosition(virtualWidth / 2f, virtualHeight * 0.1f, Align.center);
        stage.addActor(label);
        Label.LabelStyle numberStyle = new Label.LabelStyle(game.gameLoop.menuFont, Theme.textColor);
        float step = game.gameLoop.levelThumbnail.getWidth() * 1.15f;
        // There is at least one column even when a thumbnail is wider than 90% of the screen; with
        // a step of 150 on the 750-wide screen, 675 / 150 gives 4 columns.
        int columns = Math.max(1, (int) (virtualWidth * 0.9f / step));
        int count = levelCount(packId);
        // With a step of 150 and 4 columns, the x centres start at (750 - 600 + 150) / 2 = 150 and
        // run 150, 300, 450, 600, so each row is centred on 375; the fifth level starts a second
        // row one step lower.
        for (int i = 0; i < count; i++) {
            final int levelId = i;
            Button button = new Button(new SpriteDrawable(game.gameLoop.levelThumbnail));
            FileHandle image = Gdx.files.local("l" + packId + "_" + i + ".cim");
            // The saved image is used only when the level is recorded as completed and its file
            // exists; otherwise the button shows the level's number, counted from 1.
            if (Prefs.getBoolean(completedKey(packId, i)) && image.exists()) {
                Pixmap pixmap = PixmapIO.readCIM(image);
                Texture texture = new Texture(pixmap);
                // The texture keeps its own copy of the pixels, so the pixmap can be freed at
                // once.
                pixmap.dispose();
                thumbnails.add(texture);
                button.add(new Image(texture));
            } else {
                button.add(new Label("" + (i + 1), numberStyle));
            }
            // y-down rows, filled left to right from under the title
            button.setPosition((virtualWidth - columns * step + step) / 2f + (i % columns) * step,
                    virtualHeight * 0.2f + step / 2f + (i / columns) * step, Align.center);
            button.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    Sound.playClick();
                    play(game, packId, levelId);
                }
            });
            stage.addActor(button);
        }
    }

    @Override
    public void hide() {
        for (Texture texture : thumbnails) texture.dispose();
        thumbnails.clear();
    }

    @Override
    public ScreenId getScreenType() {
        return ScreenId.CONFIRM_SCREEN;
    }

    public static String completedKey(int packId, int levelId) {
        return "completed_" + packId + "_" + levelId;
    }

    /** The files lvls/lp<pack>/lvl0, lvl1, ... that exist. */
    public static int levelCount(int packId) {
        int count = 0;
        while (Gdx.files.internal("lvls/lp" + packId + "/lvl" + count).exists()) count++;
        return count;
    }

    /** Opens the level, a completed one as completed (no new image, no progress change). */
    public static void play(FillinGame game, int packId, int levelId) {
        Level level = new Level(packId, levelId, levelCount(packId));
        level.setCompleted(Prefs.getBoolean(completedKey(packId, levelId)));
        level.loadLevel(game);
        game.setScreen(new GameScreen(game, level, true));
    }
}
