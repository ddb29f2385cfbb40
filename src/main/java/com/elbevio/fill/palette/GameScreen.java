/*
 * Runs one puzzle level on screen. The constructor builds the top bar (back, menu, challenge), the
 * bottom bar (restart, hint) and an optional fairy button, lays them out, adds the level's tiles
 * to the stage and starts a timer. Taps reach selectCell, which checks the move and passes it to
 * Level; when the level reports finished, a delayed WIN event saves a thumbnail, logs the result
 * and opens the win screen. The finished flag is shared by the tap, restart and hint handlers and
 * stops all three once a win is pending. Coins, unlimited hints and rewarded-ad payouts are kept
 * in the GameSettings singleton and shown on the hint button.
 */
package com.elbevio.fill.palette;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Timer;
import com.elbevio.fill.Assets;
import com.elbevio.fill.FillinGame;
import com.elbevio.fill.ServerClient;
import com.elbevio.fill.board.FillTile;
import com.elbevio.fill.level.GameEventListener;
import com.elbevio.fill.level.GameSettings;
import com.elbevio.fill.level.Level;
import com.elbevio.fill.level.Theme;
import com.elbevio.fill.screens.BaseScreen;
import com.elbevio.fill.screens.ConfirmScreen;
import com.elbevio.fill.screens.RewardScreen;
import com.elbevio.fill.screens.TutorialScreen;
import com.elbevio.fill.screens.WinScreen;
import com.elbevio.fill.screens.challenge.ChallengeScreen;
import com.elbevio.fill.screens.widgets.Header;
import com.elbevio.fill.screens.widgets.FairyButton;
import com.elbevio.fill.screens.widgets.HintButton;
import com.elbevio.fill.screens.widgets.IconButton;
import com.elbevio.fill.screens.widgets.Overlay;
import com.elbevio.fill.screens.widgets.RoundButton;
import com.elbevio.fill.util.Logger;
import com.elbevio.fill.util.Prefs;
import com.elbevio.fill.util.Sound;

import java.util.HashMap;

public class GameScreen extends BaseScreen implements GameEventListener {
    private Header topBar;
    private Button backButton;
    private Button menuButton;
    private IconButton challengeButton;
    private HorizontalGroup bottomBar;
    private RoundButton restartButton;
    private HintButton hintButton;
    private FairyButton fairyButton;
    private Overlay overlay;
    private float animDuration;
    private boolean animate;
    private Level level;
    private ShapeRenderer shapeRenderer;
    /**
     * Row and column of the last cell handled by selectCell; -1 means none, so the first tap is
     * always accepted and a restart clears the memory.
     */
    private int lastRow;
    private int lastCol;
    /**
     * Seconds since the screen started rendering; render holds back drawing until it reaches 0.3
     * unless ads are removed.
     */
    public float elapsedTime = 0.0f;
    /**
     * Wall-clock start in milliseconds, used by logFinish to report the play time in whole
     * seconds.
     */
    private long startTime;
    private int hintsUsed;
    /**
     * Set as soon as the level is solved, before the WIN event runs, so later taps, restarts and
     * hint presses are ignored.
     */
    private boolean finished;

    public GameScreen(FillinGame fillinGame, Level level, boolean animate) {
        super(fillinGame);
        this.animDuration = 0.3167f;
        this.lastRow = -1;
        this.lastCol = -1;
        this.hintsUsed = 0;
        this.finished = false;
        // Only the first level of pack 0 reloads the large_screen preference into the global
        // fitsScreen flag.
        if (level.getLevelId() == 1 && level.getPackId() == 0) {
            FillinGame.fitsScreen = Prefs.getBoolean("large_screen");
        }
        // Levels that are not yet completed are saved as the last opened pack, so replaying a
        // solved level leaves that preference alone.
        if (!level.isCompleted()) {
            Prefs.putLong("last_opened_lp", level.getPackId());
        }
        this.animate = animate;
        this.level = level;
        this.shapeRenderer = new ShapeRenderer();
        this.shapeRenderer.setAutoShapeType(true);
        // Order matters: layoutMenu positions the bars that buildMenu creates, and addTiles runs
        // last, so the tiles go onto the stage after the bars and overlay and are drawn above
        // them.
        buildMenu();
        layoutMenu();
        addTiles();
        fillinGame.eventTracker.setThemeColor(Theme.mainColor);
        this.startTime = System.currentTimeMillis();
    }

    public void show() {
        super.show();
        logStart();
        // A multiplier that is a power of two and even (2, 4, 8 and so on, but not 1) shows its
        // tutorial once; the WIN handler sets the same preference key, so after that the tutorial
        // is skipped.
        if (MathUtils.isPowerOfTwo(this.level.getMultiplier()) && this.level.getMultiplier() % 2 == 0 && !Prefs.getBoolean("lock_direction_show" + this.level.getMultiplier())) {
            showScreen(new TutorialScreen(this.game, this.level.getMultiplier()));
        }
    }

    /**
     * Creates the bar widgets and their listeners but does not add the bars to the stage;
     * layoutMenu does that. The three header icons share Theme.mainColor, so changing the theme
     * colour changes them all.
     */
    public void buildMenu() {
        this.game.gameLoop.menuIcon.setColor(Theme.mainColor);
        this.game.gameLoop.backIcon.setColor(Theme.mainColor);
        this.game.gameLoop.challengeIcon.setColor(Theme.mainColor);

        // The header label shows the level number counted from one, followed by the bundle id.
        this.topBar = new Header(this.game, (this.level.getLevelId() + 1) + "/" + this.level.getBundleId());
        this.topBar.pack();
        Button.ButtonStyle menuStyle = new Button.ButtonStyle();
        menuStyle.up = new SpriteDrawable(this.game.gameLoop.menuIcon);
        this.menuButton = new Button(menuStyle);
        // The menu button sits at the header's right edge, vertically centred; the challenge
        // button is later right-aligned to its x, so it sits just to the left of the menu button.
        this.menuButton.setPosition((this.topBar.getPrefWidth() - this.menuButton.getWidth()), this.topBar.getHeight() / 2.0f, Align.left);

        this.menuButton.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                Sound.playClick();
                GameScreen.this.game.eventTracker.trackEvent(GameScreen.this.getScreenType().name() + "_btn_menu");
                GameScreen.this.game.initScreenView(GameScreen.this, GameScreen.this.menuButton.getX(Align.center), GameScreen.this.menuButton.getY(Align.center));
            }

            // Pressing dims the button to 60% alpha and releasing restores it; the same pattern is
            // repeated for the back and challenge buttons.
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                GameScreen.this.menuButton.setColor(1.0f, 1.0f, 1.0f, 0.6f);
                return super.touchDown(event, x, y, pointer, button);
            }

            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                GameScreen.this.menuButton.setColor(1.0f, 1.0f, 1.0f, 1.0f);
            }
        });
        Button.ButtonStyle backStyle = new Button.ButtonStyle();
        backStyle.up = new SpriteDrawable(this.game.gameLoop.backIcon);
        this.backButton = new Button(backStyle);

        this.backButton.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                GameScreen.this.goBack();
                GameScreen.this.game.eventTracker.trackEvent(GameScreen.this.getScreenType().name() + "_btn_back");
            }

            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                GameScreen.this.backButton.setColor(1.0f, 1.0f, 1.0f, 0.6f);
                return super.touchDown(event, x, y, pointer, button);
            }

            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                GameScreen.this.backButton.setColor(1.0f, 1.0f, 1.0f, 1.0f);
            }
        });
        this.backButton.setPosition(0.0f, this.topBar.getHeight() / 2.0f, Align.left);

        Button.ButtonStyle challengeStyle = new Button.ButtonStyle();
        challengeStyle.up = new SpriteDrawable(this.game.gameLoop.challengeIcon);
        this.challengeButton = new IconButton(this.game, Theme.accentColor, Color.WHITE, challengeStyle);
        this.challengeButton.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                Sound.playClick();
                GameScreen.this.showScreen(new ChallengeScreen(GameScreen.this.game, -1, -1));
                GameScreen.this.game.eventTracker.trackEvent(GameScreen.this.getScreenType().name() + "_btn_challenge");
            }

            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                GameScreen.this.challengeButton.setColor(1.0f, 1.0f, 1.0f, 0.6f);
                return super.touchDown(event, x, y, pointer, button);
            }

            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                GameScreen.this.challengeButton.setColor(1.0f, 1.0f, 1.0f, 1.0f);
            }
        });
        this.challengeButton.setPosition(this.menuButton.getX(), this.topBar.getHeight() / 2.0f, Align.right);
        Button.ButtonStyle restartStyle = new Button.ButtonStyle();
        restartStyle.up = new SpriteDrawable(this.game.gameLoop.restartIcon);
        this.restartButton = new RoundButton(this.game, Theme.buttonColor, Theme.mainColor, Theme.labelColor, restartStyle);

        this.restartButton.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                // Restart is ignored once the level is finished. It always keeps the current
                // colours and may then show an interstitial ad when an ad manager exists.
                if (!GameScreen.this.finished) {
                    GameScreen.this.game.eventTracker.trackEvent(GameScreen.this.getScreenType().name() + "_btn_restart");
                    GameScreen.this.restart(false);
                    GameScreen.this.logRestart();
                    if (GameScreen.this.game.adManager != null) {
                        GameScreen.this.game.adManager.showInterstitial("restart_game");
                    }
                }
            }
        });

        Button.ButtonStyle hintStyle = new Button.ButtonStyle();
        hintStyle.up = new SpriteDrawable(this.game.gameLoop.hintIcon);
        this.hintButton = new HintButton(this.game, Theme.buttonColor, Theme.accentColor, Color.WHITE, hintStyle);
        this.hintButton.setCount(GameSettings.getInstance().getCoins());

        this.hintButton.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                if (GameScreen.this.finished) {
                    return;
                }
                GameScreen.this.game.eventTracker.trackEvent(GameScreen.this.getScreenType().name() + "_btn_hint");
                // Three paths: unlimited hints are free; otherwise one coin is spent if any are
                // left; with no coins the player is offered a rewarded video, or a no-video
                // message if none is ready.
                if (GameSettings.getInstance().hasUnlimitedHints()) {
                    GameScreen.this.level.useHint();
                    GameScreen.this.logHint();
                    Sound.play(Sound.HINT);
                } else {
                    // The used_hint preference is set on every non-unlimited press, even when no
                    // coin is spent.
                    Prefs.putBoolean("used_hint", true);
                    if (GameSettings.getInstance().getCoins() > 0) {
                        GameSettings.getInstance().addCoins(-1);
                        // The label is refreshed from GameSettings after spending, so it shows the
                        // stored balance rather than a separate counter.
                        GameScreen.this.hintButton.setCount(GameSettings.getInstance().getCoins());
                        GameScreen.this.level.useHint();
                        GameScreen.this.logHint();
                        Sound.play(Sound.HINT);
                    } else {
                        if (!GameScreen.this.game.adManager.isRewardedReady()) {
                            GameScreen.this.game.eventTracker.showMessage(Assets.NO_VIDEO_TEXT);
                        } else {
                            GameScreen.this.showScreen(new RewardScreen(GameScreen.this.game, Assets.REWARD_TITLE, Assets.REWARD_TEXT) {
                                @Override
                                public void onConfirm() {
                                    game.eventTracker.trackEvent(getScreenType().name()
                                            + "_watch_rewarder");
                                    if (game.adManager.isRewardedReady()) {
                                        game.showRewardedAd();
                                        // Clearing the fairy flag before the ad result comes back
                                        // makes onResult pay the regular rewarded prize instead of
                                        // the fairy prize.
                                        FillinGame.fairyRewardPending = false;
                                    } else {
                                        game.eventTracker.showMessage(Assets.NO_VIDEO_TEXT);
                                    }
                                }

                                @Override
                                public void onCancel() { }
                            });
                        }
                    }
                }
            }
        });

        this.topBar.addActor(this.menuButton);
        this.topBar.addActor(this.backButton);
        this.topBar.addActor(this.challengeButton);

        // The bar reports 10% more preferred height than its children need; layoutMenu uses this
        // height for both the slide distance and the final position.
        this.bottomBar = new HorizontalGroup() {
            @Override
            public float getPrefHeight() {
                return super.getPrefHeight() * 1.1f;
            }
        };
        // The gap between the restart and hint buttons is 67% of the restart button's width.
        this.bottomBar.space((this.restartButton.getWidth() * 0.67f));
        this.bottomBar.addActor(this.restartButton);
        this.bottomBar.addActor(this.hintButton);
        this.bottomBar.pack();

        // The fairy button exists only while hints are limited; clicking it hides it, marks the
        // coming ad reward as a fairy reward and starts a rewarded ad.
        if (!GameSettings.getInstance().hasUnlimitedHints()) {
            this.fairyButton = new FairyButton(this.game);
            this.fairyButton.addListener(new ClickListener() {
                public void clicked(InputEvent event, float x, float y) {
                    GameScreen.this.fairyButton.disappear();
                    FillinGame.fairyRewardPending = true;
                    GameScreen.this.game.eventTracker.trackEvent("fairy_btn_clicked");
                    GameScreen.this.game.showRewardedAd();
                }
            });
        }
    }

    /**
     * Both branches end with the bottom bar at the same y; the animated one slides it there from
     * the top. Example with virtualHeight 1280, bannerOffset 20, bannerHeight 100 and bar height
     * 120: 1280 - 20 - 100 - 120 - 20 = 1020.
     */
    @Override public void layoutMenu() {
        // Animated: the header slides from just off its edge to y 0, and the bottom bar moves from
        // virtualHeight by the same total as the static branch; the hint button appears only after
        // the move ends.
        if (this.animate) {
            this.topBar.setPosition(0.0f, -this.topBar.getHeight());
            this.topBar.addAction(Actions.moveTo(0.0f, 0.0f, this.animDuration, Interpolation.linear));
            this.bottomBar.setPosition(virtualWidth / 2.0f, virtualHeight, Align.bottom);
            this.bottomBar.addAction(Actions.sequence(Actions.moveBy(0.0f, -(FillinGame.bannerHeight + this.bottomBar.getHeight() + FillinGame.bannerOffset) - this.bottomBar.getHeight() / 6.0f, this.animDuration, Interpolation.linear), Actions.run(new Runnable() {
                public void run() {
                    if (!GameSettings.getInstance().hasUnlimitedHints() && !GameScreen.this.game.adsRemoved) {
                        GameScreen.this.hintButton.appear();
                    }
                }
            })));
        } else {
            this.topBar.setPosition(0.0f, 0.0f);
            this.bottomBar.setPosition(virtualWidth / 2.0f, (virtualHeight - FillinGame.bannerOffset) - FillinGame.bannerHeight - this.bottomBar.getHeight() - this.bottomBar.getHeight() / 6.0f, Align.bottom);
            if (!GameSettings.getInstance().hasUnlimitedHints() && !this.game.adsRemoved) {
                this.hintButton.appear();
            }
        }
        this.stage.addActor(this.topBar);
        this.stage.addActor(this.bottomBar);
        // The overlay is added only while ads are shown and FillinGame.bannerCover is set; hide
        // and onResult dispose it when ads are removed.
        if (!this.game.adsRemoved && FillinGame.bannerCover) {
            this.overlay = new Overlay(this.game);
            this.stage.addActor(this.overlay);
        }
        if (this.fairyButton != null) {
            this.fairyButton.addToStage(this.stage);
        }
    }

    @Override public void render(float delta) {
        // skipClear lets the screen keep the existing frame instead of filling it with the theme
        // background.
        if (!this.skipClear) {
            Gdx.gl.glClearColor(Theme.backgroundColor.r, Theme.backgroundColor.g, Theme.backgroundColor.b, 1.0f);
            Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        }
        this.elapsedTime += delta;
        // For the first 0.3 seconds, unless ads are removed, the stage is neither updated nor
        // drawn, so actions and tiles wait and only the clear happens.
        if (this.game.adsRemoved || !(this.elapsedTime < 0.3f)) {
            this.camera.update();
            this.spriteBatch.setProjectionMatrix(this.camera.combined);
            this.stage.act(delta);

            this.shapeRenderer.setProjectionMatrix(this.camera.combined);
            // The header's filled shapes are drawn with the ShapeRenderer before stage.draw, so
            // the stage's widgets appear on top of them.
            this.shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
            this.topBar.draw(this.shapeRenderer);
            this.shapeRenderer.end();
            this.stage.draw();
        }
    }

    /**
     * On leaving, the screen reapplies purchase state: with ads removed it drops the overlay,
     * hides the hint button and sets coins to Integer.MAX_VALUE with unlimited hints; with
     * unlimited hints the fairy button is stopped and released.
     */
    public void hide() {
        super.hide();
        this.hintButton.setCount(GameSettings.getInstance().getCoins());
        this.challengeButton.appear();
        if (this.game.adsRemoved) {
            if (this.overlay != null) {
                this.overlay.dispose();
                this.overlay = null;
            }
            this.hintButton.disappear();
            GameSettings.getInstance().setCoins(Integer.MAX_VALUE);
            GameSettings.getInstance().setUnlimitedHints(true);
        }
        if (GameSettings.getInstance().hasUnlimitedHints()) {
            this.hintButton.disappear();
            if (this.fairyButton != null) {
                this.fairyButton.stop();
                this.fairyButton.dispose();
                this.fairyButton = null;
            }
        }
        this.game.eventTracker.onScreenHide();
    }

    @Override public ScreenId getScreenType() {
        return ScreenId.GAME_SCREEN;
    }

    @Override
    public void onGameEvent(GameEvent event) {
        switch (event) {
            case SHOW_ERROR:
                // Here the tutorial is chosen by the multiplier's 2 bit alone, unlike show(),
                // which needs a power of two.
                if ((this.level.getMultiplier() & 2) != 0 && !Prefs.getBoolean("lock_direction_show" + this.level.getMultiplier())) {
                    showScreen(new TutorialScreen(this.game, this.level.getMultiplier()));
                    return;
                }
                return;
            case READY_FOR_END:
                // READY_FOR_END releases the fairy button and marks the screen finished, blocking
                // input, but does not open the win screen.
                if (this.fairyButton != null) {
                    this.fairyButton.disappear();
                    this.fairyButton.stop();
                    this.fairyButton.dispose();
                    this.fairyButton = null;
                }
                setFinished(true);
                return;
            case WIN:
                if (this.fairyButton != null) {
                    this.fairyButton.disappear();
                    this.fairyButton.stop();
                    this.fairyButton.dispose();
                    this.fairyButton = null;
                }
                // Marks this multiplier's tutorial as seen, so show() and SHOW_ERROR stop opening
                // it.
                if (MathUtils.isPowerOfTwo(this.level.getMultiplier()) && this.level.getMultiplier() != 1 && !Prefs.getBoolean("lock_direction_show" + this.level.getMultiplier())) {
                    Prefs.putBoolean("lock_direction_show" + this.level.getMultiplier(), true);
                }
                logFinish();
                // The thumbnail is saved only the first time a level is completed. The frame is
                // redrawn here with a near-zero act step, so the capture shows the solved board
                // without moving any animation forward.
                if (!this.level.isCompleted()) {
                    Gdx.gl.glClearColor(Theme.backgroundColor.r, Theme.backgroundColor.g, Theme.backgroundColor.b, 1.0f);
                    Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
                    this.camera.update();
                    this.spriteBatch.setProjectionMatrix(this.camera.combined);
                    this.stage.act(1.0E-7f);
                    this.shapeRenderer.setProjectionMatrix(this.camera.combined);
                    this.shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
                    this.topBar.draw(this.shapeRenderer);
                    this.shapeRenderer.end();
                    this.stage.draw();
                    try {
                        // capture the area between the top and bottom bars as the level thumbnail
                        int bottomPercent = (int) ((this.bottomBar.getY() - this.bottomBar.getHeight() * 0.13f) * 100.0f / BaseScreen.virtualHeight);
                        int topPercent = (int) (this.topBar.getHeight() * 100.0f / BaseScreen.virtualHeight);
                        // With a back buffer 1600 high and the percentages 85 and 10: captureY =
                        // 1600 - 1360 = 240 and captureHeight = 1600 - 160 - 240 = 1200. Going
                        // through whole percentages makes the edges round by up to 1% of the
                        // buffer.
                        int captureY = Gdx.graphics.getBackBufferHeight() - bottomPercent * Gdx.graphics.getBackBufferHeight() / 100;
                        int captureHeight = Gdx.graphics.getBackBufferHeight() - topPercent * Gdx.graphics.getBackBufferHeight() / 100 - captureY;
                        int captureWidth = Gdx.graphics.getBackBufferWidth();
                        Pixmap screenPixmap = Logger.takeScreenshot(0, captureY, captureWidth, captureHeight, false);
                        float scale;
                        // The longer side is scaled to 75% of the matching thumbnail side.
                        // Example: 1080x1200 with a thumbnail 400 high gives scale 0.25 and a
                        // 270x300 image.
                        if (captureWidth > captureHeight) {
                            scale = this.game.gameLoop.levelThumbnail.getWidth() * 0.75f / captureWidth;
                        } else {
                            scale = this.game.gameLoop.levelThumbnail.getHeight() * 0.75f / captureHeight;
                        }
                        Pixmap thumbnail = Logger.resize((int) (captureWidth * scale), (int) (scale * captureHeight), screenPixmap);
                        // The file name is built from the pack and level ids, so replaying the
                        // same level overwrites its thumbnail.
                        PixmapIO.writeCIM(Gdx.files.local("l" + this.level.getPackId() + "_" + this.level.getLevelId() + ".cim"), thumbnail);
                        thumbnail.dispose();
                    } catch (Exception ex) {
                        Logger.log("events", "cache image error " + ex.getMessage());
                    }
                }
                showScreen(new WinScreen(this.game, this.level));
                return;
            default:
                return;
        }
    }

    @Override
    public void onResult(HashMap<String, String> map) {
        super.onResult(map);
        // A rewarded result pays the fairy prize when the fairy button started the ad, otherwise
        // the regular prize; the flag is then cleared so the next ad defaults to the regular
        // prize.
        if (map.containsKey("rewarded") && map.get("rewarded").equals("1")) {
            if (FillinGame.fairyRewardPending) {
                GameSettings.getInstance().addCoins(GameSettings.getInstance().getPrizeFairy());
            } else {
                GameSettings.getInstance().addCoins(GameSettings.getInstance().getPrizeRewarded());
            }
            FillinGame.fairyRewardPending = false;
            this.hintButton.setCount(GameSettings.getInstance().getCoins());
        }
        if (map.containsKey("success") && map.get("success").equals("1") && map.containsKey("sku")) {
            String sku = map.get("sku");
            // The premium purchase removes the overlay and grants unlimited hints; the
            // unlimited-hints purchase only grants the hints. The hint button itself is hidden
            // later, in hide().
            if (sku.equals(FillinGame.premiumSku)) {
                if (this.overlay != null) {
                    this.overlay.dispose();
                    this.overlay = null;
                }
                GameSettings.getInstance().setUnlimitedHints(true);
            }
            if (sku.equals(FillinGame.unlimitedHintsSku)) {
                GameSettings.getInstance().setUnlimitedHints(true);
            }
        }
    }

    /**
     * Pack ids of 1000 or more return to the challenge screen at this level; lower ids open a
     * confirmation for the pack. The fairy button is stopped but kept.
     */
    @Override public boolean goBack() {
        if (this.fairyButton != null) {
            this.fairyButton.stop();
        }
        if (this.level.getPackId() >= 1000) {
            showScreen(new ChallengeScreen(this.game, this.level.getPackId(), this.level.getLevelId()));
        } else {
            showScreen(new ConfirmScreen(this.game, this.level.getPackId()));
        }
        return false;
    }

    /**
     * Each tile gets this screen as its callback target so taps reach selectCell; replayCell is
     * called only after every tile is on the stage.
     */
    private void addTiles() {
        FillTile[][] cells = this.level.getCells();
        for (int i = 0; i < cells.length; i++) {
            for (int j = 0; j < cells[i].length; j++) {
                FillTile tile = cells[i][j];
                this.stage.addActor(tile);
                tile.setGameScreen(this);
            }
        }
        this.level.replayCell();
    }

    /**
     * Repeated calls for the same cell are ignored until another cell is touched or restart resets
     * the memory to -1, so dragging within one tile sends only one move.
     */
    public void selectCell(int row, int col, boolean force) {
        if (!this.finished && (this.lastRow != row || this.lastCol != col)) {
            this.lastRow = row;
            this.lastCol = col;
            // Allowed targets: a cell next to the current position in a row or column (current
            // (2,3) allows (2,4) or (3,3), but not the diagonal (3,4)), a cell with a last target
            // above 0, or the GAME_FIRST tile.
            if ((Math.abs(this.level.getCurrentX() - row) == 0 && Math.abs(this.level.getCurrentY() - col) == 1) || (Math.abs(this.level.getCurrentX() - row) == 1 && Math.abs(this.level.getCurrentY() - col) == 0) || this.level.getCells()[row][col].getLastTarget() > 0 || this.level.getCells()[row][col].getState() == FillTile.TileState.GAME_FIRST) {
                // A cell that still has moves left is tapped and selected; otherwise the path may
                // be rewound to it.
                if (this.level.getCells()[row][col].hasRemainingMoves()) {
                    Sound.play(Sound.TAP);
                    this.level.tapCell(row, col);
                    this.level.selectCell(row, col, false);
                    // finished is set at once, but WIN runs 0.15 seconds later from the Timer, so
                    // the last tap can be shown before the thumbnail is taken.
                    if (this.level.isFinished()) {
                        this.finished = true;
                        Timer.schedule(new Timer.Task() {
                            public void run() {
                                GameScreen.this.onGameEvent(GameEvent.WIN);
                            }
                        }, 0.15f);
                    }
                } else if (force || (this.level.getCell(row, col) != null && this.level.getMoveCount() - this.level.getCell(row, col).getLastTarget() == 1)) {
                    Sound.play(Sound.TAP);
                    this.level.rewindTo(row, col);
                }
            }
        }
    }

    /**
     * Does nothing once finished. With newColors it picks a random palette entry, makes lighter
     * and darker copies 0.156 per channel away and lays out the menu again; either way the level
     * is reset and the last-cell memory cleared.
     */
    private void restart(boolean newColors) {
        if (!this.finished) {
            if (newColors) {
                Theme.baseColor = Theme.palette[(int) (Logger.random().nextFloat() * Theme.palette.length)];
                Theme.lightColor = new Color(Theme.baseColor).add(0.156f, 0.156f, 0.156f, 0.0f);
                Theme.darkColor = new Color(Theme.baseColor).add(-0.156f, -0.156f, -0.156f, 0.0f);
                Theme.gridColor = new Color(-858662401);
                layoutMenu();
            }
            this.level.reset();
            this.lastRow = -1;
            this.lastCol = -1;
        }
    }

    /**
     * Ids are sent counted from one. The tracker gets a copy of the map and ServerClient gets the
     * original; replayed, already completed levels also send a separate daily_start event.
     */
    private void logStart() {
        HashMap<String, String> map = new HashMap<>();
        map.put("action", "game");
        map.put("level_id", "" + (this.level.getLevelId() + 1));
        map.put("pack_id", "" + (this.level.getPackId() + 1));
        map.put("sub_action", "start");
        this.game.eventTracker.trackEvent("game", new HashMap<String, String>(map), false);
        ServerClient.sendEvent(null, map);
        if (this.level.isCompleted()) {
            HashMap<String, String> dailyMap = new HashMap<>();
            dailyMap.put("action", "daily_start");
            dailyMap.put("level_id", "" + (this.level.getLevelId() + 1));
            dailyMap.put("pack_id", "" + (this.level.getPackId() + 1));
            this.game.eventTracker.trackEvent("game", new HashMap<String, String>(dailyMap), false);
            ServerClient.sendEvent(null, dailyMap);
        }
    }

    private void logRestart() {
        HashMap<String, String> map = new HashMap<>();
        map.put("action", "game");
        map.put("level_id", "" + (this.level.getLevelId() + 1));
        map.put("pack_id", "" + (this.level.getPackId() + 1));
        map.put("sub_action", "restart");
        this.game.eventTracker.trackEvent("game", new HashMap<String, String>(map), false);
        ServerClient.sendEvent(null, map);
    }

    /**
     * The count also feeds the hints_used value sent by logFinish.
     */
    private void logHint() {
        this.hintsUsed++;
        HashMap<String, String> map = new HashMap<>();
        map.put("action", "game");
        map.put("level_id", "" + (this.level.getLevelId() + 1));
        map.put("pack_id", "" + (this.level.getPackId() + 1));
        map.put("sub_action", "hint");
        this.game.eventTracker.trackEvent("game", new HashMap<String, String>(map), false);
        ServerClient.sendEvent(null, map);
    }

    /**
     * Time is whole seconds since the constructor ran, rounded down, so it includes time spent on
     * overlays and tutorials. Completed levels also send daily_finish under its own event name.
     */
    private void logFinish() {
        HashMap<String, String> map = new HashMap<>();
        map.put("action", "game");
        map.put("level_id", "" + (this.level.getLevelId() + 1));
        map.put("pack_id", "" + (this.level.getPackId() + 1));
        map.put("time", "" + ((System.currentTimeMillis() - this.startTime) / 1000));
        map.put("sub_action", "finish");
        map.put("hints_used", "" + this.hintsUsed);
        this.game.eventTracker.trackEvent("game", new HashMap<String, String>(map), false);
        ServerClient.sendEvent(null, map);
        if (this.level.isCompleted()) {
            HashMap<String, String> dailyMap = new HashMap<>();
            dailyMap.put("action", "daily_finish");
            dailyMap.put("level_id", "" + (this.level.getLevelId() + 1));
            dailyMap.put("pack_id", "" + (this.level.getPackId() + 1));
            dailyMap.put("time", "" + ((System.currentTimeMillis() - this.startTime) / 1000));
            dailyMap.put("hints_used", "" + this.hintsUsed);
            this.game.eventTracker.trackEvent("daily_finish", new HashMap<String, String>(dailyMap), false);
            ServerClient.sendEvent(null, dailyMap);
        }
    }

    public Level getLevel() {
        return this.level;
    }
}
