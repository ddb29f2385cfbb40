/*
 * Boots the game, holds the one current screen and passes every libGDX lifecycle callback on to
 * it. create() loads preferences, works out the virtual screen size and banner sizes, loads
 * assets, builds the game loop and ad manager, and shows the splash screen. setScreen disposes the
 * old screen before it shows the new one, so render, resize, pause and resume reach only
 * currentScreen. onSessionStart posts a session event, and when the reply succeeds it copies the
 * server settings into static fields, GameSettings and preferences. Much of the state is static
 * and is read by screens and by ServerClient.
 */
package com.elbevio.fill;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.elbevio.fill.ads.AdManager;
import com.elbevio.fill.analytics.SessionTracker;
import com.elbevio.fill.level.GameSettings;
import com.elbevio.fill.listener.BoardListener;
import com.elbevio.fill.listener.CellVisitor;
import com.elbevio.fill.listener.StateListener;
import com.elbevio.fill.screens.BaseScreen;
import com.elbevio.fill.screens.FairyOverlay;
import com.elbevio.fill.screens.SplashScreen;
import com.elbevio.fill.screens.challenge.ChallengeScreen;
import com.elbevio.fill.palette.GameScreen;
import com.elbevio.fill.e.settings.AndroidSettingsScreen;
import com.elbevio.fill.e.settings.IpadSettingsScreen;
import com.elbevio.fill.e.settings.SettingsScreen;
import com.elbevio.fill.util.Logger;
import com.elbevio.fill.util.Prefs;
import com.elbevio.fill.util.Sound;
import org.json.JSONObject;

import java.util.HashMap;
import com.badlogic.gdx.scenes.scene2d.Stage;

public class FillinGame implements ApplicationListener {
	/**
	 * Set by the constructor. initScreenView uses it to pick the settings screen, and ServerClient
	 * uses it to pick the confirm action name.
	 */
	public static Platform platform;
	public static String[] packSkus;

	public static String privacyUrl = "https://www.mopub.com/legal/privacy/";
	public static String partnersUrl = "https://www.studio.example/list-of-partners.html";
	public static String rateUrl = "https://store.studio.example/apps/fill";


	/**
	 * Every request that ServerClient's sendInstall, sendConfirm and sendEvent make is posted to
	 * this address.
	 */
	public static String serverUrl = "https://api.studio.example/api/v_1/index.php";
	public static enum Platform{
		ANDROID, AMAZON, IPHONE, DESKTOP, HTML
	}

	public static String[] names;
	public GameLoop gameLoop;

	public StateListener adsController;
	public CellVisitor rewardManager;
	public BoardListener eventTracker;
	public AdManager adManager;

	public static String ratioWidth = "0.99", ratioHeight = "0.99";

	public static String premiumSku = "", unlimitedHintsSku = "", altId = "";

	public static String advertisingId = "";

	public static String termsUrl = "https://www.studio.example/terms-of-use.html";

	public static String privacyPolicyUrl = "https://www.studio.example/privacy-policy.html";

	public static String supportUrl = "";

	public static String facebookUrl = "https://www.facebook.com/example-community/";
	public static String supportEmail = "support@studio.example";

	public static boolean narrowScreen = false;
	/**
	 * These are defaults in virtual units. updateScreenSize overwrites all four from the screen's
	 * ppi and scale factors.
	 */
	public static float bannerHeight = 115f, bannerWidth = 1000f, boxWidth = 250f, panelHeight = 300f;
	public static boolean bannerCover = false, fitsScreen = true;
	public static float bannerOffset = 0f;

	public static boolean debugEnabled = false;
	public static boolean testMode = false;
	/**
	 * Saved under "need_debug". create() reads it back, and a session reply can replace it.
	 */
	public static boolean needDebug = false;
	/**
	 * resume() uses this flag once: it clears it and then opens a ChallengeScreen.
	 */
	public static boolean showPendingScreen = false;
	public static boolean fairyRewardPending = false;

	public static String startupMessage = "";

	public static boolean verboseLogging = false;

	public boolean adsRemoved;

	/**
	 * The platform goes into a static field, so the last instance constructed decides it for every
	 * reader.
	 */
	public FillinGame(Platform platform){
		FillinGame.platform = platform;
	}

	@Override
	public void create() {

		// creating the preferences store loads the saved values
		new Prefs();

		// This runs after the Prefs store is created and before any screen exists, so the
		// BaseScreen sizes and Config.largeLayout are set first.
		updateScreenSize();

		Assets.load(FillinGame.startupMessage);

		gameLoop = new GameLoop(this);
		adManager = new AdManager();

		// currentScreen is still null here, so setScreen has nothing to dispose.
		setScreen(new SplashScreen(this));
		Gdx.input.setCatchKey(Input.Keys.BACK, true);

		if (eventTracker != null) {
			this.eventTracker.pauseGame();
		}
		// A stored value of 0 means nothing was saved yet, so the first launch time is written
		// once and kept after that.
		if (Prefs.getLong("first_launch_time") == 0) {
			Prefs.putLong("first_launch_time", System.currentTimeMillis());
		}
		// The debug flag from an earlier session reply reaches the ad manager before any server
		// contact.
		needDebug = Prefs.getBoolean("need_debug");
		adManager.setDebug(needDebug);


	}

	/**
	 * The session is tracked and the session count is raised before the request goes out. If the
	 * install confirmation is still pending, sendEvent sends the confirmation in its place, and
	 * this listener is never called for this session.
	 */
	public void onSessionStart() {
		SessionTracker.track(this);
		GameSettings.getInstance().incrementSessionsCount();

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("action", "session_start");
		ServerClient.sendEvent(new ServerClient.ResponseListener() {

			@Override
			public void onResponse(ServerClient.ServerResponse response) {
				// Logs the reply JSON, or the text "null" when there is no response.
				Logger.debugLog("events", "" + (response != null ? response.json : null));
				// Each settings group has its own try, so a missing group does not block the
				// others.
				if (response != null && response.status == ServerClient.ResultStatus.VALID_SUCCESS) {
					try {
						// Only the value 1 turns the cover on. A missing key throws and leaves the
						// previous value in place.
						FillinGame.bannerCover = response.json.getInt("banner_cover") == 1;
					} catch (Exception ea) {
					}
					try {
						// This applies only when isNull("need_debug") is false. The value is stored so
						// that the next create() call starts with it.
						if (!response.json.isNull("need_debug")) {
							FillinGame.needDebug = response.json.getInt("need_debug") == 1;
							FillinGame.this.adManager.setDebug(FillinGame.needDebug);
							Prefs.putBoolean("need_debug", FillinGame.needDebug);
							// The log level is raised whenever the key is present, even when its
							// value is 0.
							Gdx.app.setLogLevel(Application.LOG_DEBUG);
						}
					} catch (Exception ea) {
					}
					try {
						// The setters run in order, so a missing key stops the group there. Values
						// set before it stay applied and the later ones keep their old settings.
						JSONObject fairyConfig = response.json.getJSONObject("fairy_config");
						GameSettings.getInstance().setBonusInterval(fairyConfig.getInt("timingBonusInterval"));
						GameSettings.getInstance().setBonusShowTime(fairyConfig.getInt("timingBonusShowTime"));
						GameSettings.getInstance().setFairyShowTime(fairyConfig.getInt("fairy_show_time"));
						GameSettings.getInstance().setFairyShowTimeFast(fairyConfig.getInt("fairy_show_time_fast"));
						GameSettings.getInstance().setBonusRequestTime(fairyConfig.getInt("fairy_request_time"));
					} catch (Exception ea) {
					}

					try {
						// In this group a missing key likewise keeps every setter after it from
						// running.
						GameSettings.getInstance().setPrizeFairy(response.json.getInt("prize_fairy_hint"));
						GameSettings.getInstance().setPrizeDaily(response.json.getInt("prize_daily_hint"));
						GameSettings.getInstance().setPriceForWin(response.json.getInt("price_for_win"));
						GameSettings.getInstance().setPrizeRewarded(response.json.getInt("prize_rewarded_hint"));
						GameSettings.getInstance().setInitialHint(response.json.getInt("initial_hint"));
					} catch (Exception ex){

					}

					try {
						// If rate_interval is missing, rate_start is not applied either.
						GameSettings.getInstance().setRateInterval(response.json.getInt("rate_interval"));
						GameSettings.getInstance().setRateStart(response.json.getInt("rate_start"));
					} catch (Exception ex){

					}
				}
			}
		}, params);

		// trackEvent runs right away, not after the server reply.
		if (eventTracker != null) {
			eventTracker.trackEvent("session_start", null, false);
		}
	}


	public void updateScreenSize () {
		// compare is width over height. 1080 x 2400 gives 0.45, so virtualWidth is 750 and
		// virtualHeight is 750 / 0.45 ≈ 1667. 1080 x 1920 gives 0.5625, so virtualHeight is 1336
		// and virtualWidth is 1336 / 1.778 ≈ 751.5.
		float compare = (Gdx.graphics.getWidth() / (Gdx.graphics.getHeight() * 1f));
		if (compare < 0.49f) {
			if (platform == Platform.IPHONE) {
				// Only IPHONE sets this, and nothing here resets it to false.
				narrowScreen = true;
			}
			BaseScreen.virtualWidth =  750;
			BaseScreen.virtualHeight = BaseScreen.virtualWidth / compare;
		} else {
			BaseScreen.virtualHeight =  1336;
			BaseScreen.virtualWidth = BaseScreen.virtualHeight / (Gdx.graphics.getHeight() / (Gdx.graphics.getWidth() * 1f));
		}
		float screenWidth = Gdx.graphics.getWidth();
		float screenHeight = Gdx.graphics.getHeight();
		float ppi_x = Gdx.graphics.getPpiX();
		float ppi_y = Gdx.graphics.getPpiY();
		// screen diagonal in inches
		float screenSize = (float) Math.sqrt(Math.pow(screenWidth / ppi_x, 2) + Math.pow(screenHeight / ppi_y, 2));
		// These factors turn pixels into virtual units. At 1080 x 1920, scaleY is 1336 / 1920 ≈
		// 0.696.
		BaseScreen.scaleY = BaseScreen.virtualHeight / Gdx.graphics.getHeight();
		BaseScreen.scaleX = BaseScreen.virtualWidth / Gdx.graphics.getWidth();

		// For example, 1536 x 2048 at 264 ppi gives 5.82 by 7.76 inches, a 9.7-inch diagonal, so
		// the larger banner applies. Config.largeLayout set here makes initScreenView choose
		// IpadSettingsScreen on IPHONE.
		if (screenSize >= 6) {
			Config.largeLayout = true;
			bannerHeight = Logger.dpToPx(90) * BaseScreen.scaleY + 3f;
			bannerWidth = Logger.dpToPx(728) * BaseScreen.scaleX;
		} else {
			bannerHeight = Logger.dpToPx(50) * BaseScreen.scaleY + 3f;
			bannerWidth = Logger.dpToPx(320) * BaseScreen.scaleX;
		}

		boxWidth = Logger.dpToPx(250) * BaseScreen.scaleY;
		panelHeight = Logger.dpToPx(300) * BaseScreen.scaleX;
		// With virtualWidth 750 the limit is 675, so a panelHeight above that makes fitsScreen
		// false.
		fitsScreen = panelHeight <= (BaseScreen.virtualWidth * 0.9);

	}

	/**
	 * Built on the first initScreenView call and reused after that. Later calls only show it again
	 * and set a new parent.
	 */
	private BaseScreen.ScreenCallback screenView;

	public void initScreenView(BaseScreen baseScreen, float ratio_width, float ratio_height) {
		if (screenView == null) {
			// The HTML platform falls to the default case and builds no screen.
			switch (platform) {
				case ANDROID:
					screenView = new AndroidSettingsScreen(this, ratio_width, ratio_height);
					break;
				case AMAZON:
					screenView = new AndroidSettingsScreen(this, ratio_width, ratio_height);
					break;
				case IPHONE:
					if (Config.largeLayout) {
						screenView = new IpadSettingsScreen(this, ratio_width, ratio_height);
					} else {
						screenView = new SettingsScreen(this, ratio_width, ratio_height);
					}
					break;
				case DESKTOP:
					screenView = new IpadSettingsScreen(this, ratio_width, ratio_height);
					break;
				default:
					break;
			}

		}
		// The screen is shown on baseScreen first and then told that baseScreen is its parent.
		baseScreen.showScreen((BaseScreen)screenView);
		screenView.setParent(baseScreen);
	}

	public void showRewardedAd () {
		// The prize map always holds rewarded=1. The current screen gets it only when the video
		// counts as watched.
		boolean watched = adManager.showRewardedVideo();
		HashMap<String, String> prizes = new HashMap<String, String>();
		prizes.put("rewarded", "1");
		if (watched && this.getScreen() != null) {
			this.getScreen().onResult(prizes);
		}
		// A video closed early pays nothing, so no fairy reward stays pending for the next one.
		if (!watched) {
			fairyRewardPending = false;
		}

	}

	@Override
	public void dispose() {
		// The current screen is disposed first. The game loop and the sound share one try, so an
		// exception in gameLoop.dispose means Sound.release never runs.
		if (this.currentScreen != null) {
			this.currentScreen.dispose();
		}
		try {
			this.gameLoop.dispose(this);
			Sound.release();
		} catch (Exception ea) {

		}
	}

	@Override
	public void resume() {
		// Splash and load screens are only resumed. Every other screen also gets the timer reset,
		// the pending challenge and the overlay check.
		SessionTracker.track(this);
		if (this.getScreen() != null && this.getScreen().getScreenType() == BaseScreen.ScreenId.SPLASH_SCREEN) {
			if (this.currentScreen != null) {
				this.currentScreen.resume();
			}
		} else if (this.getScreen() != null && this.getScreen().getScreenType() == BaseScreen.ScreenId.LOAD_SCREEN) {
			if (this.currentScreen != null) {
				this.currentScreen.resume();
			}
		} else {
			// A GameScreen's elapsedTime restarts at 0 on every resume.
			if (this.getScreen() != null && this.getScreen().getScreenType() == BaseScreen.ScreenId.GAME_SCREEN) {
				((GameScreen) this.getScreen()).elapsedTime = 0;
			}

			if (this.currentScreen != null) {
				this.currentScreen.resume();
			}

			if (FillinGame.showPendingScreen) {
				FillinGame.showPendingScreen = false;
				if (this.getScreen() != null) {
					// setScreen disposes the screen that was current before the challenge opens.
					this.setScreen(new ChallengeScreen(this, -1, -1));
				}
			}
			try {
				// The overlay needs is_not_first and canShow("onResume"). It wraps the current
				// screen, which may be the ChallengeScreen just set; that screen is not disposed,
				// as the overlay draws it and returns to it.
				if (Prefs.getBoolean("is_not_first") && this.adManager != null) {
					if (this.adManager.canShow("onResume")) {
						BaseScreen covered = this.getScreen();
						// With currentScreen set to null, setScreen finds no old screen to
						// dispose, so the covered screen stays alive.
						this.currentScreen = null;
						setScreen(new FairyOverlay(covered));
					}
				}
			} catch (Exception ex) {

			}
		}
	}

	@Override
	public void pause() {
		if (this.currentScreen != null) {
			this.currentScreen.pause();
		}
	}

	@Override
	public void render() {
		if (this.currentScreen != null) {
			// Each frame goes to the current screen along with the time since the last frame.
			this.currentScreen.render(Gdx.graphics.getDeltaTime());
		}
	}

	@Override
	public void resize(int width, int height) {
		if (this.currentScreen != null) {
			this.currentScreen.resize(width, height);
		}
	}


	/**
	 * A null argument disposes the current screen and leaves none. Otherwise the new screen is
	 * shown and then resized to the current backbuffer, so its layout is ready before the first
	 * render.
	 */
	public void setScreen(BaseScreen screen) {
		if (this.currentScreen != null) {
			this.currentScreen.dispose();
		}
		this.currentScreen = screen;
		if (this.currentScreen != null) {
			this.currentScreen.show();
			this.currentScreen.resize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
		}
	}

	public BaseScreen getScreen() {
		return currentScreen;
	}

	/**
	 * resume() sets this directly to skip disposal when an overlay wraps the current screen.
	 */
	protected BaseScreen currentScreen;
	public Stage stage;
	protected InputListener inputListener;
}
