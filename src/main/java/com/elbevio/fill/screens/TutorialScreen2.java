/*
 * A tutorial screen for a fill-the-path level. It adds the level's tiles to the stage, fades in
 * two tip labels, and reacts to cell selections through selectCell, moving the level along its
 * path or rewinding it. When the level finishes, a WIN event fires 0.2 s later. That event can
 * save a scaled screenshot of the board as a cached image, then opens WinScreen. A wall-clock idle
 * deadline is checked on each render and starts a path-following hint actor. Any touch on the
 * stage pushes the deadline back and removes the hint.
 */
package com.elbevio.fill.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Timer;
import com.elbevio.fill.Assets;
import com.elbevio.fill.FillinGame;
import com.elbevio.fill.board.FillTile;
import com.elbevio.fill.e.actions.LabelPathActor;
import com.elbevio.fill.util.Logger;
import com.elbevio.fill.util.Sound;
import com.elbevio.fill.level.GameEventListener;
import com.elbevio.fill.level.Level;
import com.elbevio.fill.level.Theme;
import com.badlogic.gdx.graphics.g2d.Sprite;

public class TutorialScreen2 extends BaseScreen implements GameEventListener{

    private Level level;

    /**
     * Set once the level finishes; after that selectCell returns at once and render no longer
     * starts the hint.
     */
    private boolean won = false;

    private ShapeRenderer shapeRenderer;
    /**
     * The last cell handled by selectCell, so tapping the same cell twice in a row does nothing
     * the second time.
     */
    private int selectedX = -1;
    private int selectedY = -1;
    private Sprite pointer;

    /**
     * Null until startEffect first runs; a touch removes it from the stage but keeps the
     * reference.
     */
    private LabelPathActor endEffect;
    private boolean effectStarted = false;
    /**
     * Wall-clock time in milliseconds after which render starts the hint, if none is running.
     */
    private long idleDeadline;

    public TutorialScreen2(FillinGame game, Level level) {
        super(game);

        this.level = level;

        shapeRenderer = new ShapeRenderer();
        shapeRenderer.setAutoShapeType(true);

        pointer = game.gameLoop.pointer;

        buildMenu();
        layoutMenu();

        addCells();
        // Returning false leaves the touch unhandled by this listener, so it only resets the idle
        // timer and does not take touch focus.
        stage.addListener(new ClickListener() {

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer,
                    int button) {
                resetIdleTimer();

                return false;
            }

        });

        game.eventTracker.trackEvent(Theme.tutorialStarted);

        // The first hint waits 3 seconds, while resetIdleTimer later waits 5 seconds.
        effectStarted = false;
        idleDeadline = System.currentTimeMillis() + 3000;
    }

    private Label topTip;
    private Label bottomTip;

    @Override
    public void buildMenu() {
        Label.LabelStyle topTipStyle = new Label.LabelStyle();
        topTipStyle.font = game.gameLoop.titleFont;
        topTipStyle.fontColor = Theme.tipColor;
        topTip = new Label(Assets.tutorial2TopText, topTipStyle);
        topTip.setAlignment(Align.center);
        // Both labels start fully transparent, and layoutMenu fades them in.
        topTip.setColor(1, 1, 1, 0);

        Label.LabelStyle bottomTipStyle = new Label.LabelStyle();
        bottomTipStyle.font = game.gameLoop.textFont;
        bottomTipStyle.fontColor = Theme.tipColor;
        bottomTip = new Label(Assets.tutorial2BottomText, bottomTipStyle) {

            @Override
            public float getPrefWidth() {
                return BaseScreen.virtualWidth * .8f;
            }

        };
        bottomTip.setAlignment(Align.center);
        bottomTip.setWrap(true);
        bottomTip.setColor(1, 1, 1, 0);

    }

    @Override
    public void layoutMenu() {
        // topTip is anchored by its bottom edge at 10% of the virtual height, and bottomTip by its
        // top edge at 90%.
        topTip.setPosition(virtualWidth / 2f,
                virtualHeight * .10f,
                Align.bottom);
        bottomTip.setPosition(virtualWidth / 2f,
                virtualHeight * .90f,
                Align.top);
        stage.addActor(topTip);
        stage.addActor(bottomTip);

        // The fade-ins are staggered, so the bottom tip shows up well after the top one.
        topTip.addAction(Actions.sequence(
                Actions.delay(.15835f),
                Actions.fadeIn(0.5f)));
        bottomTip.addAction(Actions.sequence(
                Actions.delay(1.5f),
                Actions.fadeIn(0.5f)));
    }

    /**
     * Every tile in the grid goes onto the stage and gets a reference to this screen before the
     * level replays its cell state.
     */
    private void addCells() {
        FillTile[][] cells = level.getCells();
        for(int x = 0; x < cells.length; x++)
            for(int y = 0; y < cells[x].length; y++) {
                FillTile tile = cells[x][y];
                stage.addActor(tile);
                tile.setTutorialScreen(this);
            }
        level.replayCell();
    }

    public void selectCell(int x, int y, boolean force) {

        if(won)
            return;

        // Any call before the duplicate check pushes the hint deadline back 3 seconds, even if the
        // tap is then ignored.
        idleDeadline = System.currentTimeMillis() + 3000;

        // Both fields start at -1, so the first tap on any cell goes on.
        if(selectedX == x && selectedY == y)
            return;

        selectedX = x;
        selectedY = y;

        // The tap sound plays for every newly selected cell, whether or not the move is accepted.
        Sound.play(Sound.TAP);

        // if we click on a cell directly south, north, east or west

        if((Math.abs(level.getCurrentX() - x) == 0 && Math.abs(level.getCurrentY()
                - y) == 1)

                || (Math.abs(level.getCurrentX() - x) == 1
                        && Math.abs(level.getCurrentY() - y) == 0)

                || (level.getCells()[x][y]
                                .getLastTarget() > 0
                        || level.getCells()[x][y]
                                        .getState() == FillTile.TileState.GAME_FIRST)) {

            // Only solution tiles advance the path. A wrong tile is rewound to only when force is
            // set and is otherwise ignored.
            if(level.getCells()[x][y]
                            .hasRemainingMoves()) {

                // if it's part of the solution highlight it and move to the next
                // cell
                level.tapCell(x, y);
                level.selectCell(x, y , false);

                if(level.isFinished()) {

                    // won is set before the delayed task runs, so taps made during the 0.2 s wait
                    // are ignored.
                    won = true;

                        Timer.schedule(new Timer.Task() {
                            @Override
                            public void run() {
                                onGameEvent(GameEvent.WIN);
                            }
                        }, .2f);

                }

            } else if(force) {
                // rewind the path to it
                level.rewindTo(x, y);
            }
        }
    }

    @Override
    public void render(float delta) {

        // skipClear comes from the base screen; when it is set, the previous frame is left on
        // screen before drawing.
        if (!skipClear) {

            Gdx.gl.glClearColor(Theme.backgroundColor.r, Theme.backgroundColor.g, Theme.backgroundColor.b,
                    1);
            Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        }

        camera.update();
        spriteBatch.setProjectionMatrix(camera.combined);
        // The stage acts before the shape pass and the draw, so actions such as fades take effect
        // in this frame.
        stage.act(delta);

        shapeRenderer.setProjectionMatrix(camera.combined);

        shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
        shapeRenderer.end();

        stage.draw();

        // Because startEffect sets effectStarted, the hint is created only once per idle period,
        // until a touch resets it.
        if (!effectStarted && !won) {
            if (System.currentTimeMillis() > idleDeadline) {
                startEffect();
            }
        }

    }

    @Override
    public ScreenId getScreenType() {
        return ScreenId.TUTORIAL_SCREEN;
    }

    @Override
    public void onGameEvent(GameEvent event) {

        switch (event) {
        case READY_FOR_END:
            // READY_FOR_END only marks the screen finished; WIN is what switches screens.
            setFinished(true);
            break;

        case WIN:

            // The board screenshot is taken only for a level that is not yet completed. It draws
            // one frame with the tips hidden, so they are not in the capture.
            if (!level.isCompleted()) {
                topTip.setVisible(false);
                bottomTip.setVisible(false);

                Gdx.gl.glClearColor(Theme.backgroundColor.r, Theme.backgroundColor.g, Theme.backgroundColor.b, 1);
                Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

                camera.update();
                spriteBatch.setProjectionMatrix(camera.combined);
                // A tiny delta updates actor state for this extra draw without moving animations
                // forward in any visible way.
                stage.act(.0000001f);
                shapeRenderer.setProjectionMatrix(camera.combined);
                shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
                shapeRenderer.end();

                stage.draw();

                // save a scaled screenshot of the board area as the level's cached image
                Pixmap winFrame = null;
                try {

                    // The divisions give percentages of the screen height cut from top and bottom.
                    // Example: height 1280 gives topPercent 84 and bottomPercent 10; with a 1280 px
                    // display, 1280/100 = 12, so topPos = 1280 - 84*12 = 272 and winHeight = 1280
                    // - 10*12 - 272 = 888.
                    float maxTopHeight = 108310f;
                    float maxBottomHeight = 13000f;

                    int topPercent = (int) (maxTopHeight / virtualHeight);
                    int bottomPercent = (int) (maxBottomHeight / virtualHeight);

                    int topPos = Gdx.graphics.getHeight() - topPercent * (Gdx.graphics.getHeight() / 100);
                    int winHeight = Gdx.graphics.getHeight() - bottomPercent * (Gdx.graphics.getHeight() / 100) - topPos;
                    int screenWidth = Gdx.graphics.getWidth();

                    winFrame = Logger.takeScreenshot(0, topPos,
                            screenWidth,
                            winHeight,
                            false);

                    // The longer side of the capture is scaled to 75% of the thumbnail's matching
                    // side. Example: width 1080 and winHeight 888 take the width branch; with a
                    // 400 px wide thumbnail the scale is 300/1080, about 0.278, giving a 300x246
                    // image.
                    float frameScale = screenWidth > winHeight ?
                            game.gameLoop.levelThumbnail.getWidth()
                                    * .75f / screenWidth : game.gameLoop.levelThumbnail.getHeight() * .75f
                            / winHeight;

                    winFrame = Logger.resize((int) (screenWidth * frameScale),
                            (int) (winHeight * frameScale), winFrame);

                    // The image is stored in local storage as "l", the pack id, "_", the level id,
                    // then ".cim", one file per level.
                    PixmapIO.writeCIM(
                            Gdx.files.local("l" +
                                    level
                                    .getPackId() + "_" + level.getLevelId() + ".cim"),
                            winFrame);
                } catch (Exception e) {
                    // Any failure while capturing, resizing or writing is only logged, and the
                    // screen still moves on to WinScreen.
                    Logger.log("events", "cache image error " + e.getMessage());
                }

                // Pixmaps hold native memory, so the one left after resizing is disposed whether
                // or not the write succeeded.
                if (winFrame != null) {
                    winFrame.dispose();
                }

            }
            // WinScreen opens for both completed and first-time wins.
            showScreen(new WinScreen(game, level));

            break;

        default:
            break;
        }

    }

    @Override
    public boolean isPersistent() {
        return false;
    }

    @Override
    public void dispose() {
        super.dispose();
        // The shape renderer is created by this screen, so it is released here after the base
        // cleanup.
        shapeRenderer.dispose();
    }

    private void startEffect() {

        effectStarted = true;

        idleDeadline = System.currentTimeMillis() + 5000;

        // The hint follows the level's path points using the shared pointer sprite, sized by the
        // level's cell size.
        endEffect = new LabelPathActor(game.gameLoop.pointer, level.getPathPoints(), level.getCellSize());
        stage.addActor(endEffect);
    }

    private void resetIdleTimer() {

        // After a touch, the hint comes back after 5 seconds without further taps.
        idleDeadline = System.currentTimeMillis() + 5000;
        effectStarted = false;

        // endEffect is null until the first hint, so a touch before then only resets the timer.
        if (endEffect != null) {
            endEffect.remove();
        }

    }

    public Level getLevel() {
        return level;
    }

}
