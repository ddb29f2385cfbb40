/*
 * Drives whole player journeys through the game's screens by tapping actors on their real stages
 * and advancing time with settle: the first-launch tutorial, moving on through levels and packs,
 * the pack list, the challenge screen, hint and fairy rewards, and reward offers opened on resume.
 * Helpers open levels through ConfirmScreen.play, solve them by selecting tiles in path order, and
 * find widgets by class in the stage tree. A win writes a local level image, and the after hook
 * deletes each one these tests can create.
 */
package com.elbevio.fill.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.elbevio.fill.FillinGame;
import com.elbevio.fill.TestGdx;
import com.elbevio.fill.ads.AdManager;
import com.elbevio.fill.board.FillTile;
import com.elbevio.fill.level.GameSettings;
import com.elbevio.fill.palette.GameScreen;
import com.elbevio.fill.screens.BaseScreen.ScreenId;
import com.elbevio.fill.screens.widgets.FairyButton;
import com.elbevio.fill.screens.widgets.HintButton;
import com.elbevio.fill.screens.widgets.IconButton;
import com.elbevio.fill.util.Prefs;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.lang.reflect.Field;
import java.util.function.BiConsumer;

import static com.elbevio.fill.TestGdx.onApp;
import static com.elbevio.fill.TestGdx.settle;
import static org.junit.Assert.*;
import static org.mockito.Mockito.mock;

/** The screens a player moves through, driven by taps on the real stages (test resources add pack 1). */
public class ScreenFlowTest {
    private FillinGame game;

    @Before
    public void launch() {
        game = TestGdx.game(FillinGame.Platform.DESKTOP);
        // After 1.5 s the splash has moved on, so each test starts on the first real screen, which
        // is the tutorial on a first launch.
        settle(1.5f);
    }

    @After
    public void removeImages() {
        // Each name is a pack and level won here; deleting a file that was never written just
        // returns false.
        for (String name : new String[]{"0_0", "0_2", "0_5", "0_6", "1_0", "1000_2"}) Gdx.files.local("l" + name + ".cim").delete();
    }

    @Test
    public void firstLaunchPlaysTutorialThenLaterLaunchOpensNextLevel() {
        // A first launch stores a non-empty guid.
        assertFalse(Prefs.getString("guid").isEmpty());
        TutorialScreen2 tutorial = (TutorialScreen2) game.getScreen();
        onApp(() -> solve(tutorial.getLevel().getCells(), (x, y) -> tutorial.selectCell(x, y, false)));
        settle(0.5f);
        assertEquals(ScreenId.WIN_SCREEN, game.getScreen().getScreenType());
        // A fresh splash stands for a later launch; once it moves on, level 1 is expected to open.
        onApp(() -> game.setScreen(new SplashScreen(game)));
        settle(1.5f);
        assertEquals(1, level().getLevelId());
    }

    @Test
    public void nextOpensFollowingLevelThenNextPackThenWrapsAround() {
        // Each row gives the pack and level won, then the pack and level Next opens: 0_5 goes to
        // 0_6, 0_6 goes to pack 1 level 0, 1_0 opens 1_0 again, and pack 1000 level 2 goes back to
        // level 0.
        int[][] steps = {{0, 5, 0, 6}, {0, 6, 1, 0}, {1, 0, 1, 0}, {1000, 2, 1000, 0}};
        for (int[] s : steps) {
            winLevel(s[0], s[1]);
            // The first TextButton found on the win screen is taken as Next.
            onApp(() -> tap(find(game.getScreen(), TextButton.class)));
            assertEquals(s[2], level().getPackId());
            assertEquals(s[3], level().getLevelId());
        }
    }

    @Test
    public void backListsPackAndTapPlaysLevelCompletedOnesAsCompleted() {
        winLevel(0, 2);
        play(0, 3);
        onApp(() -> game.getScreen().goBack());
        BaseScreen list = game.getScreen();
        assertEquals(ScreenId.CONFIRM_SCREEN, list.getScreenType());
        // The pack list's top-level actors are read by index: actor 3 opens level 2 and actor 4
        // opens level 3, and a completed level's button shows an Image as its first child.
        Button done = (Button) list.stage.getActors().get(3);
        assertTrue(done.getChildren().first() instanceof Image);
        onApp(() -> tap(done));
        assertEquals(2, level().getLevelId());
        // A level opened from the list after being won is marked completed, while level 3 is not.
        assertTrue(level().isCompleted());
        onApp(() -> game.getScreen().goBack());
        onApp(() -> tap(game.getScreen().stage.getActors().get(4)));
        assertFalse(level().isCompleted());
    }

    @Test
    public void challengeRoundTrip() {
        play(0, 1);
        BaseScreen level = game.getScreen();
        onApp(() -> tap(find(level, IconButton.class)));
        assertEquals(ScreenId.CHALLENGE_SCREEN, game.getScreen().getScreenType());
        onApp(() -> game.getScreen().goBack());
        assertSame(level, game.getScreen());
        // With the pending flag set, resume opens a screen whose third actor plays pack 1000 level
        // 1; back goes from that level to the challenge screen and then to the pack list.
        FillinGame.showPendingScreen = true;
        onApp(() -> game.resume());
        onApp(() -> tap(game.getScreen().stage.getActors().get(2)));
        assertEquals(1000, level().getPackId());
        assertEquals(1, level().getLevelId());
        onApp(() -> game.getScreen().goBack());
        assertEquals(ScreenId.CHALLENGE_SCREEN, game.getScreen().getScreenType());
        onApp(() -> game.getScreen().goBack());
        assertEquals(ScreenId.CONFIRM_SCREEN, game.getScreen().getScreenType());
    }

    @Test
    public void hintsSpentThenRewardedThenFairy() throws Exception {
        play(0, 3);
        GameScreen level = (GameScreen) game.getScreen();
        GameSettings settings = GameSettings.getInstance();
        // With one coin the first hint spends it and sets one of the pending direction flags on
        // cell (3,4).
        onApp(() -> settings.setCoins(1));
        onApp(() -> tap(find(level, HintButton.class)));
        assertEquals(0, settings.getCoins());
        assertTrue(pending(level.getLevel().getCells()[3][4]));

        // With no coins left the hint opens the reward offer, and watching returns to the level
        // with exactly prizeRewarded coins.
        onApp(() -> tap(find(level, HintButton.class)));
        RewardScreen offer = (RewardScreen) game.getScreen();
        onApp(() -> tap(offer.watchButton));
        assertSame(level, game.getScreen());
        assertEquals(settings.getPrizeRewarded(), settings.getCoins());

        int before = settings.getCoins();
        FairyButton fairy = onApp(() -> find(level, FairyButton.class));
        AdManager ads = game.adManager;
        game.adManager = mock(AdManager.class); // its video is closed early
        // With the mock no reward arrives: the coins stay the same and no fairy reward is left
        // pending.
        onApp(() -> { fairy.appear(); tap(fairy); });
        game.adManager = ads;
        assertEquals(before, settings.getCoins());
        assertFalse(FillinGame.fairyRewardPending);
        // With the real manager back, a second fairy tap adds prizeFairy coins.
        onApp(() -> { fairy.appear(); tap(fairy); });
        assertEquals(before + settings.getPrizeFairy(), settings.getCoins());

        // A new session then resume shows the fairy overlay; watching adds another fairy prize and
        // clears the pending flag.
        onApp(() -> { game.onSessionStart(); game.resume(); });
        RewardScreen overlay = (RewardScreen) game.getScreen();
        assertEquals(ScreenId.FAIRY_SCREEN, overlay.getScreenType());
        onApp(() -> tap(overlay.watchButton));
        assertSame(level, game.getScreen());
        assertEquals(before + 2 * settings.getPrizeFairy(), settings.getCoins());
        assertFalse(FillinGame.fairyRewardPending);
    }

    @Test
    public void pressUnderTheTutorialPointerStartsTheDrag() throws Exception {
        TutorialScreen2 tutorial = (TutorialScreen2) game.getScreen();
        Field deadline = TutorialScreen2.class.getDeclaredField("idleDeadline");
        deadline.setAccessible(true);
        // Setting idleDeadline to 0 makes the tutorial's idle pointer appear within the next 0.1
        // s.
        onApp(() -> { deadline.setLong(tutorial, 0); return null; });
        settle(0.1f);
        onApp(() -> {
            Actor pointer = find(tutorial, com.elbevio.fill.e.actions.LabelPathActor.class);
            // The press lands inside the pointer actor, a quarter of its height up from its
            // bottom; dragging on to path point 1 must make a type 1 cell current, showing the
            // press reached the board under the pointer.
            Vector2 from = tutorial.stage.stageToScreenCoordinates(pointer.localToStageCoordinates(new Vector2(pointer.getWidth() / 2, pointer.getHeight() / 4)));
            Vector2 to = tutorial.stage.stageToScreenCoordinates(tutorial.getLevel().getPathPoints()[1].cpy());
            tutorial.stage.touchDown((int) from.x, (int) from.y, 0, 0);
            tutorial.stage.touchDragged((int) to.x, (int) to.y, 0);
            tutorial.stage.touchUp((int) to.x, (int) to.y, 0, 0);
        });
        FillTile[][] cells = tutorial.getLevel().getCells();
        assertEquals(1, cells[tutorial.getLevel().getCurrentX()][tutorial.getLevel().getCurrentY()].getType());
    }

    @Test
    public void resumeOverTheHintOfferKeepsItForTheFairyOfferToReturnTo() {
        play(0, 3);
        GameScreen level = gameScreen();
        onApp(() -> GameSettings.getInstance().setCoins(0));
        onApp(() -> tap(find(level, HintButton.class)));
        RewardScreen offer = (RewardScreen) game.getScreen();
        boolean drawable = onApp(() -> {
            game.onSessionStart();
            game.resume();
            // a freed offer has lost its actors; the next frame would draw it
            if (offer.watchButton.getStage() == null) game.setScreen(null);
            return offer.watchButton.getStage() != null;
        });
        assertTrue(drawable);
        RewardScreen fairy = (RewardScreen) game.getScreen();
        assertEquals(ScreenId.FAIRY_SCREEN, fairy.getScreenType());
        // Cancel on the fairy overlay returns to the same offer instance, and cancel there returns
        // to the level.
        onApp(() -> tap(fairy.cancelButton));
        assertSame(offer, game.getScreen());
        onApp(() -> tap(offer.cancelButton));
        assertSame(level, game.getScreen());
    }

    private GameScreen gameScreen() {
        return (GameScreen) game.getScreen();
    }

    private com.elbevio.fill.level.Level level() {
        return gameScreen().getLevel();
    }

    private void play(int packId, int levelId) {
        onApp(() -> ConfirmScreen.play(game, packId, levelId));
        settle(0.5f);
    }

    private void winLevel(int packId, int levelId) {
        play(packId, levelId);
        GameScreen screen = gameScreen();
        onApp(() -> solve(screen.getLevel().getCells(), (x, y) -> screen.selectCell(x, y, false)));
        settle(0.5f);
        assertEquals(ScreenId.WIN_SCREEN, game.getScreen().getScreenType());
        assertTrue(Prefs.getBoolean("completed_" + packId + "_" + levelId));
    }

    /** Selects the cells in path order, from the start cell. */
    private static void solve(FillTile[][] cells, BiConsumer<Integer, Integer> select) {
        // k runs over tile types 0, 1, 2 and so on; each pass selects every tile of type k and the
        // loop stops at the first k with no tile, so negative types or types after a gap are never
        // selected.
        for (int k = 0, found = 1; found > 0; k++) {
            found = 0;
            for (int x = 0; x < cells.length; x++)
                for (int y = 0; y < cells[x].length; y++)
                    if (cells[x][y].getType() == k) {
                        select.accept(x, y);
                        found++;
                    }
        }
    }

    /** A touch down and up at the actor's centre, through its stage's hit test. */
    private static void tap(Actor actor) {
        // touchDown takes screen coordinates, so the centre is mapped from actor to stage to
        // screen, which also flips y.
        Vector2 p = actor.getStage().stageToScreenCoordinates(actor.localToStageCoordinates(
                new Vector2(actor.getWidth() / 2, actor.getHeight() / 2)));
        actor.getStage().touchDown((int) p.x, (int) p.y, 0, 0);
        actor.getStage().touchUp((int) p.x, (int) p.y, 0, 0);
    }

    private static <T extends Actor> T find(BaseScreen screen, Class<T> type) {
        return find(screen.stage.getRoot(), type);
    }

    /**
     * Depth-first search in child order, nested groups included, returning the first instance of
     * the class or null.
     */
    private static <T extends Actor> T find(Group group, Class<T> type) {
        for (Actor actor : group.getChildren()) {
            if (type.isInstance(actor)) return type.cast(actor);
            T found = actor instanceof Group ? find((Group) actor, type) : null;
            if (found != null) return found;
        }
        return null;
    }

    /**
     * Reads FillTile's private pending direction flags by reflection and reports whether any of
     * them is set.
     */
    private static boolean pending(FillTile tile) throws Exception {
        for (String name : new String[]{"pendingLeft", "pendingRight", "pendingDown", "pendingUp"}) {
            Field field = FillTile.class.getDeclaredField(name);
            field.setAccessible(true);
            if (field.getBoolean(tile)) return true;
        }
        return false;
    }
}
