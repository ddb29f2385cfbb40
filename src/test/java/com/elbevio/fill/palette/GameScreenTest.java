/*
 * Plays pack 0 level 1 on a real game screen by sending touch down, drag and up events to its
 * stage at the level's path points. It checks winning, rewinding to a filled cell, and the restart
 * button. The before hook captures the level, its stage and its path points on the app thread,
 * then waits for the bars to slide in before any touch.
 */
package com.elbevio.fill.palette;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.utils.Timer;
import com.elbevio.fill.FillinGame;
import com.elbevio.fill.TestGdx;
import com.elbevio.fill.board.FillTile;
import com.elbevio.fill.level.Level;
import com.elbevio.fill.screens.ConfirmScreen;
import com.elbevio.fill.screens.WinScreen;
import com.elbevio.fill.util.Prefs;
import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.*;

/** Plays pack 0 level 1 with touches on the stage, which FillTile's listener turns into selectCell calls. */
public class GameScreenTest {
    private FillinGame game;
    private Level level;
    private Stage stage;
    /**
     * Stage positions of the path's cell centres, in path order.
     */
    private Vector2[] path;

    @Before
    public void open() {
        game = TestGdx.game(FillinGame.Platform.DESKTOP);
        TestGdx.onApp(() -> {
            Timer.instance().clear(); // the splash's move on
            ConfirmScreen.play(game, 0, 1);
            level = ((GameScreen) game.getScreen()).getLevel();
            stage = level.getCells()[0][0].getStage();
            path = level.getPathPoints();
        });
        TestGdx.settle(0.6f); // the bars slide in
    }

    private void touch(int type, Vector2 at) {
        // stageToScreenCoordinates writes into the vector it is given, so a copy keeps the stored
        // path point intact; type 0 is down, 1 is drag and anything else is up.
        Vector2 p = stage.stageToScreenCoordinates(at.cpy());
        if (type == 0) stage.touchDown((int) p.x, (int) p.y, 0, 0);
        else if (type == 1) stage.touchDragged((int) p.x, (int) p.y, 0);
        else stage.touchUp((int) p.x, (int) p.y, 0, 0);
    }

    /**
     * Presses on the start, drags through points 1 to the given index and releases there;
     * drag(path.length - 1) covers the whole path.
     */
    private void drag(int to) {
        touch(0, path[0]);
        for (int i = 1; i <= to; i++) touch(1, path[i]);
        touch(2, path[to]);
    }

    /**
     * Scans column by column for the first tile whose type equals the argument, or returns null
     * when there is none.
     */
    private FillTile cell(int type) {
        for (FillTile[] column : level.getCells()) for (FillTile t : column) if (t.getType() == type) return t;
        return null;
    }

    @Test
    public void dragAlongThePathWins() {
        TestGdx.onApp(() -> drag(path.length - 1));
        assertTrue(level.isFinished());
        TestGdx.settle(0.4f);
        assertTrue(game.getScreen() instanceof WinScreen);
        assertTrue(Prefs.getBoolean(ConfirmScreen.completedKey(0, 1)));
        // Winning writes a local image of the level; delete returning true shows the file existed
        // and also removes it for later tests.
        assertTrue(Gdx.files.local("l0_1.cim").delete());
    }

    @Test
    public void touchingAFilledCellRewindsToIt() {
        TestGdx.onApp(() -> {
            drag(5);
            // With the path filled to point 5, pressing on point 2 rewinds to two moves, with cell
            // 2's column current and cell 3's target cleared.
            touch(0, path[2]);
        });
        assertEquals(2, level.getMoveCount());
        assertEquals(cell(2).getColumn(), level.getCurrentX());
        assertEquals(0, cell(3).getLastTarget());
        // Dragging on to point 3 after the rewind sets cell 3's target to 3 again.
        TestGdx.onApp(() -> touch(1, path[3]));
        assertEquals(3, cell(3).getLastTarget());
    }

    @Test
    public void restartClearsThePath() {
        TestGdx.onApp(() -> {
            drag(4);
            Actor restart = null;
            // The restart button is taken as the first child of the last HorizontalGroup among the
            // stage's top-level actors.
            for (Actor a : stage.getActors()) if (a instanceof HorizontalGroup) restart = ((HorizontalGroup) a).getChildren().first();
            Vector2 c = restart.localToStageCoordinates(new Vector2(restart.getWidth() / 2, restart.getHeight() / 2));
            touch(0, c);
            touch(2, c);
        });
        assertEquals(0, level.getMoveCount());
        assertEquals(cell(0).getColumn(), level.getCurrentX());
        for (int i = 1; i < path.length; i++) assertEquals(0, cell(i).getLastTarget());
    }
}
