package com.elbevio.fill.palette;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.f.a.b.a_2;
import com.badlogic.gdx.f.a.b.d_2;
import com.badlogic.gdx.f.a.c.k;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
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
import com.elbevio.fill.screens.widgets.Board;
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
    private Board topBar;
    private a_2 backButton;
    private a_2 menuButton;
    private IconButton challengeButton;
    private d_2 bottomBar;
    private RoundButton restartButton;
    private HintButton hintButton;
    private FairyButton fairyButton;
    private Overlay overlay;
    private float animDuration;
    private boolean animate;
    private Level level;
    private ShapeRenderer shapeRenderer;
    private int lastRow;
    private int lastCol;
    public float elapsedTime = 0.0f;
    private long startTime;
    private int hintsUsed;
    private boolean finished;

    public GameScreen(FillinGame fillinGame, Level level, boolean animate) {
        super(fillinGame);
        this.animDuration = 0.3167f;
        this.lastRow = 0;
        this.lastCol = 0;
        this.hintsUsed = 0;
        this.finished = false;
        if (level.getLevelId() == 1 && level.getPackId() == 0) {
            FillinGame.fitsScreen = Prefs.getBool("large_screen");
        }
        if (!level.isCompleted()) {
            Prefs.putLong("last_opened_lp", (long) level.getPackId());
        }
        this.animate = animate;
        this.level = level;
        this.shapeRenderer = new ShapeRenderer();
        this.shapeRenderer.a(true);
        createActors();
        layoutActors();
        addTiles();
        fillinGame.eventTracker.setThemeColor(Theme.mainColor);
        this.startTime = System.currentTimeMillis();
    }

    public void show() {
        super.show();
        logStart();
        if (MathUtils.isPowerOfTwo(this.level.getMultiplier()) && this.level.getMultiplier() % 2 == 0 && !Prefs.getBool("lock_direction_show" + this.level.getMultiplier())) {
            showScreen(new TutorialScreen(this.game, this.level.getMultiplier()));
        }
    }

    public void createActors() {
        this.game.gameLoop.menuIcon.a(Theme.mainColor);
        this.game.gameLoop.backIcon.a(Theme.mainColor);
        this.game.gameLoop.challengeIcon.a(Theme.mainColor);

        this.topBar = new Board(this.game, (this.level.getLevelId() + 1) + "/" + this.level.getBundleId());
        this.topBar.X();
        a_2.a_3 menuStyle = new a_2.a_3();
        menuStyle.a = new k(this.game.gameLoop.menuIcon);
        this.menuButton = new a_2(menuStyle);
        this.menuButton.a((this.topBar.L() - this.menuButton.n()), this.topBar.o() / 2.0f, 8);

        this.menuButton.a(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                Sound.playClick();
                GameScreen.this.game.eventTracker.logEvent(GameScreen.this.getType().name() + "_btn_menu");
                GameScreen.this.game.openMenu(GameScreen.this, GameScreen.this.menuButton.a(1), GameScreen.this.menuButton.b(1));
            }

            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                GameScreen.this.menuButton.b(1.0f, 1.0f, 1.0f, 0.6f);
                return super.touchDown(event, x, y, pointer, button);
            }

            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                GameScreen.this.menuButton.b(1.0f, 1.0f, 1.0f, 1.0f);
            }
        });
        a_2.a_3 backStyle = new a_2.a_3();
        backStyle.a = new k(this.game.gameLoop.backIcon);
        this.backButton = new a_2(backStyle);

        this.backButton.a(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                GameScreen.this.onBack();
                GameScreen.this.game.eventTracker.logEvent(GameScreen.this.getType().name() + "_btn_back");
            }

            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                GameScreen.this.backButton.b(1.0f, 1.0f, 1.0f, 0.6f);
                return super.touchDown(event, x, y, pointer, button);
            }

            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                GameScreen.this.backButton.b(1.0f, 1.0f, 1.0f, 1.0f);
            }
        });
        this.backButton.a(0.0f, this.topBar.o() / 2.0f, 8);

        a_2.a_3 challengeStyle = new a_2.a_3();
        challengeStyle.a = new k(this.game.gameLoop.challengeIcon);
        this.challengeButton = new IconButton(this.game, Theme.accentColor, Color.b, challengeStyle);
        this.challengeButton.a(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                Sound.playClick();
                GameScreen.this.showScreen(new ChallengeScreen(GameScreen.this.game, -1, -1));
                GameScreen.this.game.eventTracker.logEvent(GameScreen.this.getType().name() + "_btn_challenge");
            }

            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                GameScreen.this.challengeButton.b(1.0f, 1.0f, 1.0f, 0.6f);
                return super.touchDown(event, x, y, pointer, button);
            }

            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                GameScreen.this.challengeButton.b(1.0f, 1.0f, 1.0f, 1.0f);
            }
        });
        this.challengeButton.a(this.menuButton.l(), this.topBar.o() / 2.0f, 16);
        a_2.a_3 restartStyle = new a_2.a_3();
        restartStyle.a = new k(this.game.gameLoop.restartIcon);
        this.restartButton = new RoundButton(this.game, Theme.buttonColor, Theme.mainColor, Theme.labelColor, restartStyle);

        this.restartButton.a(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                if (!GameScreen.this.finished) {
                    GameScreen.this.game.eventTracker.logEvent(GameScreen.this.getType().name() + "_btn_restart");
                    GameScreen.this.restart(false);
                    GameScreen.this.logRestart();
                    if (GameScreen.this.game.adManager != null) {
                        GameScreen.this.game.adManager.showInterstitial("restart_game");
                    }
                }
            }
        });

        a_2.a_3 hintStyle = new a_2.a_3();
        hintStyle.a = new k(this.game.gameLoop.hintIcon);
        this.hintButton = new HintButton(this.game, Theme.buttonColor, Theme.accentColor, Color.b, hintStyle);
        this.hintButton.setCount(GameSettings.getInstance().getHints());

        this.hintButton.a(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                if (GameScreen.this.finished) {
                    return;
                }
                GameScreen.this.game.eventTracker.logEvent(GameScreen.this.getType().name() + "_btn_hint");
                if (GameSettings.getInstance().isUnlocked()) {
                    GameScreen.this.level.useHint();
                    GameScreen.this.logHint();
                    Sound.play(Sound.HINT);
                } else {
                    Prefs.putBool("used_hint", true);
                    if (GameSettings.getInstance().getHints() > 0) {
                        GameSettings.getInstance().addHints(-1);
                        GameScreen.this.hintButton.setCount(GameSettings.getInstance().getHints());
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
                                    game.eventTracker.logEvent(getType().name()
                                            + "_watch_rewarder");
                                    if (game.adManager.isRewardedReady()) {
                                        game.adManager.showRewarded();
                                        FillinGame.debugFlagM = false;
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

        this.topBar.b(this.menuButton);
        this.topBar.b(this.backButton);
        this.topBar.b(this.challengeButton);

        this.bottomBar = new d_2() {
            @Override
            public float M() {
                return super.M() * 1.1f;
            }
        };
        this.bottomBar.i((this.restartButton.n() * 0.67f));
        this.bottomBar.b(this.restartButton);
        this.bottomBar.b(this.hintButton);
        this.bottomBar.X();

        if (!GameSettings.getInstance().isUnlocked()) {
            this.fairyButton = new FairyButton(this.game);
            this.fairyButton.a(new ClickListener() {
                public void clicked(InputEvent event, float x, float y) {
                    GameScreen.this.fairyButton.Y();
                    FillinGame.debugFlagM = true;
                    GameScreen.this.game.eventTracker.logEvent("fairy_btn_clicked");
                    GameScreen.this.game.adManager.showRewarded();
                }
            });
        }
    }

    @Override public void layoutActors() {
        if (this.animate) {
            this.topBar.a(0.0f, -this.topBar.o());
            this.topBar.a(Actions.a(0.0f, 0.0f, this.animDuration, Interpolation.a));
            this.bottomBar.a(width / 2.0f, height, 4);
            this.bottomBar.a(Actions.a(Actions.b(0.0f, -(FillinGame.bannerHeight + this.bottomBar.o() + FillinGame.bannerOffset) - this.bottomBar.o() / 6.0f, this.animDuration, Interpolation.a), Actions.run(new Runnable() {
                public void run() {
                    if (!GameSettings.getInstance().isUnlocked() && !GameScreen.this.game.ready) {
                        GameScreen.this.hintButton.W();
                    }
                }
            })));
        } else {
            this.topBar.a(0.0f, 0.0f);
            this.bottomBar.a(width / 2.0f, (height - FillinGame.bannerOffset) - FillinGame.bannerHeight - this.bottomBar.o() - this.bottomBar.o() / 6.0f, 4);
            if (!GameSettings.getInstance().isUnlocked() && !this.game.ready) {
                this.hintButton.W();
            }
        }
        this.stage.b(this.topBar);
        this.stage.b(this.bottomBar);
        if (!this.game.ready && FillinGame.overlayEnabled) {
            this.overlay = new Overlay(this.game);
            this.stage.b(this.overlay);
        }
        if (this.fairyButton != null) {
            this.fairyButton.addToStage(this.stage);
        }
    }

    @Override public void render(float delta) {
        if (!this.transparent) {
            Gdx.g.glClearColor(Theme.backgroundColor.I, Theme.backgroundColor.J, Theme.backgroundColor.K, 1.0f);
            // 16384 is the color buffer bit
            Gdx.g.glClear(16384);
        }
        this.elapsedTime += delta;
        if (this.game.ready || !(this.elapsedTime < 0.3f)) {
            this.camera.a();
            this.batch.a(this.camera.f);
            this.stage.a(delta);

            this.shapeRenderer.a(this.camera.f);
            this.shapeRenderer.a(ShapeRenderer.ShapeType.Filled);
            this.topBar.drawShapes(this.shapeRenderer);
            this.shapeRenderer.e();
            this.stage.a();
        }
    }

    public void hide() {
        super.hide();
        this.hintButton.setCount(GameSettings.getInstance().getHints());
        this.challengeButton.W();
        if (this.game.ready) {
            if (this.overlay != null) {
                this.overlay.dispose();
                this.overlay = null;
            }
            this.hintButton.Y();
            GameSettings.getInstance().setHints(Integer.MAX_VALUE);
            GameSettings.getInstance().setUnlocked(true);
        }
        if (GameSettings.getInstance().isUnlocked()) {
            this.hintButton.Y();
            if (this.fairyButton != null) {
                this.fairyButton.stop();
                this.fairyButton.dispose();
                this.fairyButton = null;
            }
        }
        this.game.eventTracker.onScreenHide();
    }

    @Override public ScreenId getType() {
        return ScreenId.GAME_SCREEN;
    }

    @Override
    public void onEvent(GameEvent event) {
        switch (event) {
            case SHOW_ERROR:
                if ((this.level.getMultiplier() & 2) != 0 && !Prefs.getBool("lock_direction_show" + this.level.getMultiplier())) {
                    showScreen(new TutorialScreen(this.game, this.level.getMultiplier()) {
                        @Override
                        public boolean onBack() {
                            return super.onBack();
                        }
                    });
                    return;
                }
                return;
            case READY_FOR_END:
                if (this.fairyButton != null) {
                    this.fairyButton.Y();
                    this.fairyButton.stop();
                    this.fairyButton.dispose();
                    this.fairyButton = null;
                }
                setPending(true);
                return;
            case WIN:
                if (this.fairyButton != null) {
                    this.fairyButton.Y();
                    this.fairyButton.stop();
                    this.fairyButton.dispose();
                    this.fairyButton = null;
                }
                if (MathUtils.isPowerOfTwo(this.level.getMultiplier()) && this.level.getMultiplier() != 1 && !Prefs.getBool("lock_direction_show" + this.level.getMultiplier())) {
                    Prefs.putBool("lock_direction_show" + this.level.getMultiplier(), true);
                }
                logFinish();
                if (!this.level.isCompleted()) {
                    Gdx.g.glClearColor(Theme.backgroundColor.I, Theme.backgroundColor.J, Theme.backgroundColor.K, 1.0f);
                    Gdx.g.glClear(16384);
                    this.camera.a();
                    this.batch.a(this.camera.f);
                    this.stage.a(1.0E-7f);
                    this.shapeRenderer.a(this.camera.f);
                    this.shapeRenderer.a(ShapeRenderer.ShapeType.Filled);
                    this.topBar.drawShapes(this.shapeRenderer);
                    this.shapeRenderer.e();
                    this.stage.a();
                    try {
                        // capture the area between the top and bottom bars as the level thumbnail
                        int bottomPercent = (int) ((this.bottomBar.m() - this.bottomBar.o() * 0.13f) * 100.0f / BaseScreen.height);
                        int topPercent = (int) (this.topBar.o() * 100.0f / BaseScreen.height);
                        int captureY = Gdx.b.e() - bottomPercent * (Gdx.b.e() / 100);
                        int captureHeight = Gdx.b.e() - topPercent * (Gdx.b.e() / 100) - captureY;
                        int captureWidth = Gdx.b.d();
                        Pixmap screenPixmap = Logger.grabScreen(0, captureY, captureWidth, captureHeight, false);
                        float scale;
                        if (captureWidth > captureHeight) {
                            scale = this.game.gameLoop.thumbnailFrame.d() * 0.75f / captureWidth;
                        } else {
                            scale = this.game.gameLoop.thumbnailFrame.e() * 0.75f / captureHeight;
                        }
                        Pixmap thumbnail = Logger.scalePixmap((int) (captureWidth * scale), (int) (scale * captureHeight), screenPixmap);
                        PixmapIO.a(Gdx.e.c("l" + this.level.getPackId() + "_" + this.level.getLevelId() + ".cim"), thumbnail);
                        thumbnail.c();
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
        if (map.containsKey("rewarded") && map.get("rewarded").equals("1")) {
            if (FillinGame.debugFlagM) {
                GameSettings.getInstance().addHints(GameSettings.getInstance().getFairyReward());
            } else {
                GameSettings.getInstance().addHints(GameSettings.getInstance().getVideoReward());
            }
            FillinGame.debugFlagM = false;
            this.hintButton.setCount(GameSettings.getInstance().getHints());
        }
        if (map.containsKey("success") && map.get("success").equals("1") && map.containsKey("sku")) {
            String str = map.get("sku");
            if (str.equals(FillinGame.playerId)) {
                if (this.overlay != null) {
                    this.overlay.dispose();
                    this.overlay = null;
                }
                GameSettings.getInstance().setUnlocked(true);
            }
            if (str.equals(FillinGame.authToken)) {
                GameSettings.getInstance().setUnlocked(true);
            }
        }
    }

    @Override public boolean onBack() {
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

    private void addTiles() {
        FillTile[][] cells = this.level.getCells();
        for (int i = 0; i < cells.length; i++) {
            for (int i2 = 0; i2 < cells[i].length; i2++) {
                FillTile tile = cells[i][i2];
                this.stage.b(tile);
                tile.setLevelBoard(this);
            }
        }
        this.level.replayCell();
    }

    public void selectCell(int row, int col, boolean force) {
        if (!this.finished && (this.lastRow != row || this.lastCol != col)) {
            this.lastRow = row;
            this.lastCol = col;
            if ((Math.abs(this.level.getCurrentX() - row) == 0 && Math.abs(this.level.getCurrentY() - col) == 1)| (Math.abs(this.level.getCurrentX() - row) == 1 && Math.abs(this.level.getCurrentY() - col) == 0) || this.level.getCells()[row][col].getLastTarget() > 0 || this.level.getCells()[row][col].getState() == FillTile.TileState.GAME_FIRST) {
                if (this.level.getCells()[row][col].hasRemainingMoves()) {
                    Sound.play(Sound.MOVE);
                    this.level.tapCell(row, col);
                    this.level.selectCell(row, col, false);
                    if (this.level.isFinished()) {
                        this.finished = true;
                        Timer.schedule(new Timer.Task() {
                            public void run() {
                                GameScreen.this.onEvent(GameEvent.WIN);
                            }
                        }, 0.15f);
                    }
                } else if (force || (this.level.getCell(row, col) != null && this.level.getMoveCount() - this.level.getCell(row, col).getLastTarget() == 1)) {
                    Sound.play(Sound.MOVE);
                    this.level.revealCell(row, col);
                }
            }
        }
    }

    private void restart(boolean newColors) {
        if (!this.finished) {
            if (newColors) {
                Theme.baseColor = Theme.palette[(int) (Logger.random().nextFloat() * Theme.palette.length)];
                Theme.lightColor = new Color(Theme.baseColor).b(0.156f, 0.156f, 0.156f, 0.0f);
                Theme.darkColor = new Color(Theme.baseColor).b(-0.156f, -0.156f, -0.156f, 0.0f);
                Theme.gridColor = new Color(-858662401);
                layoutActors();
            }
            this.level.reset();
        }
    }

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
