/*
 * Checks game rules without driving any screen: loading a level and falling back to the first one,
 * hints that rewind a wrong turn, tile move counting and the pipe animation, settings defaults and
 * session counting, and palette rotation. Each test gets a fresh desktop game.
 */
package com.elbevio.fill.level;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Timer;
import com.elbevio.fill.FillinGame;
import com.elbevio.fill.TestGdx;
import com.elbevio.fill.board.FillTile;
import com.elbevio.fill.palette.ColorPalette;
import com.elbevio.fill.screens.BaseScreen;
import com.elbevio.fill.util.Prefs;
import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.*;

/** The rules Level, FillTile, GameSettings and ColorPalette keep. */
public class RulesTest {
    private FillinGame game;

    @Before
    public void start() {
        game = TestGdx.game(FillinGame.Platform.DESKTOP);
        // Clearing the timer's tasks keeps the current screen from changing under the test.
        TestGdx.onApp(() -> Timer.instance().clear()); // the splash stays
    }

    @Test
    public void levelFallsBackToTheFirstAndAHintRewindsAWrongTurn() {
        TestGdx.onApp(() -> {
            Level level = new Level(77, 5, 1);
            level.loadLevel(game); // no such file: pack 0 level 0, the 3x3 snake from (0,0)
            FillTile[][] cells = level.getCells();
            assertEquals(FillTile.TileState.GAME_FIRST, cells[0][0].getState());
            // The path points are the tile centres in path order, so path[3] is the centre of cell
            // (2,1), the fourth cell of the snake.
            Vector2[] path = level.getPathPoints();
            assertEquals(9, path.length);
            assertEquals(cells[2][1].getX(Align.center), path[3].x, 0);
            // With (0,1) selected straight from the start, useHint undoes that move: the move
            // count is 0 and the cell's last target is cleared to 0.
            level.selectCell(0, 1, false); // off the path
            level.useHint();
            assertEquals(0, level.getMoveCount());
            assertEquals(0, cells[0][1].getLastTarget());
            // The eight snake cells after the start at (0,0); the level only counts as finished
            // once the last one is selected.
            int[][] snake = {{1, 0}, {2, 0}, {2, 1}, {1, 1}, {0, 1}, {0, 2}, {1, 2}, {2, 2}};
            for (int[] c : snake) {
                assertFalse(level.isFinished());
                level.selectCell(c[0], c[1], false);
            }
            assertTrue(level.isFinished());
            // taller than wide: the hint keeps the right moves past width squared
            level.parseLevel(game, "{\"w\":2,\"h\":4,\"L\":[{\"x\":0,\"y\":0},{\"x\":1,\"y\":0},{\"x\":1,\"y\":1},{\"x\":0,\"y\":1},"
                    + "{\"x\":0,\"y\":2},{\"x\":0,\"y\":3},{\"x\":1,\"y\":3},{\"x\":1,\"y\":2}]}");
            int[][] tall = {{1, 0}, {1, 1}, {0, 1}, {0, 2}, {1, 2}}; // the last is off the path
            for (int[] c : tall) level.selectCell(c[0], c[1], false);
            // The four right moves stay and only the wrong fifth one is undone, so the count is 4.
            level.useHint();
            assertEquals(4, level.getMoveCount());
            level.parseLevel(game, "{\"w\":1,\"h\":9,\"L\":[{\"x\":0,\"y\":0}]}");
            // For a 1x9 grid the cell size is virtualWidth / GRID_SIZE truncated to an int, times
            // 0.93, truncated again; for example, a quotient of 100 gives 93.
            assertEquals((int) ((int) (BaseScreen.virtualWidth / Level.GRID_SIZE) * 0.93f), level.getCellSize());
        });
    }

    @Test
    public void tileCountsEachTargetOnceAndAnimatesThePipe() {
        TestGdx.onApp(() -> {
            Sprite s = new Sprite(game.gameLoop.cellRegion), pipe = new Sprite(game.gameLoop.pathRegion);
            // A BACKGROUND tile stays untouchable even after setInteractive(true); after setup(4,
            // 2) the same call makes it touchable.
            FillTile tile = new FillTile(FillTile.TileState.BACKGROUND, 0, 1, 0, 0, 0, 10, 1, 1, -1, s, s, s, pipe, s, s, s, s, s, s);
            tile.setInteractive(true);
            assertFalse(tile.isTouchable());
            tile.setup(4, 2);
            tile.setInteractive(true);
            assertTrue(tile.isTouchable());
            // Target 3 registered twice counts only once and moves still remain; a second,
            // different target 5 uses them up.
            tile.registerMove(3);
            tile.registerMove(3);
            assertEquals(1, tile.getMoveCount());
            assertTrue(tile.hasRemainingMoves());
            tile.registerMove(5);
            assertFalse(tile.hasRemainingMoves());
            // After setup(0, 0) and restart, registering target 7 counts nothing and no moves
            // remain.
            tile.setup(0, 0);
            tile.restart();
            tile.registerMove(7);
            assertEquals(0, tile.getMoveCount());
            assertFalse(tile.hasRemainingMoves());

            // the pipe grows from the left and its colour goes from dark to main
            Color dark = ColorPalette.getDarkColor(), main = ColorPalette.getMainColor();
            // 0.1 s into startMove the pipe has width and its red channel lies strictly between
            // the dark and main reds; at 0.3 s its width is back to 0.
            tile.startMove(0, 0);
            tile.act(0.1f);
            float r = pipe.getColor().r;
            assertTrue(pipe.getWidth() > 0 && r > Math.min(dark.r, main.r) && r < Math.max(dark.r, main.r));
            tile.act(0.2f);
            assertEquals(0, pipe.getWidth(), 0);
        });
    }

    @Test
    public void settingsFallBackToDefaultsAndGrantTheInitialHintOnce() {
        TestGdx.onApp(() -> {
            GameSettings settings = GameSettings.getInstance();
            // setPrizeFairy(0) falls back to 2, and the coin count starts at 2.
            settings.setPrizeFairy(5);
            assertEquals(5, settings.getPrizeFairy());
            settings.setPrizeFairy(0);
            assertEquals(2, settings.getPrizeFairy());
            assertEquals(2, settings.getCoins());
            // Only the first setInitialHint counts: 5 sets the coins to 5, and after spending 3 a
            // second call with 9 leaves them at 2.
            settings.setInitialHint(5);
            assertEquals(5, settings.getCoins());
            settings.addCoins(-3);
            settings.setInitialHint(9);
            assertEquals(2, settings.getCoins());
            // The fairy show time is 60000 until the used_hint preference is set, and 40000 after.
            assertEquals(60000, settings.getFairyShowTime());
            Prefs.putBoolean("used_hint", true);
            assertEquals(40000, settings.getFairyShowTime());
            // A negative stored session count is taken as 0 before incrementing, giving 1.
            Prefs.putLong("sessions_count", -3);
            settings.incrementSessionsCount();
            assertEquals(1, settings.getSessionsCount());
        });
    }

    @Test
    public void paletteNeverRepeatsTheTheme() {
        for (int i = 0; i < 50; i++) {
            // assertNotSame compares object identity, so each of the 50 chooseNext calls must give
            // a different Color instance as the main colour.
            Color before = ColorPalette.getMainColor();
            ColorPalette.chooseNext();
            assertNotSame(before, ColorPalette.getMainColor());
        }
    }
}
