package com.elbevio.fill.e.settings;

import com.badlogic.gdx.f.a.b.a_2;
import com.badlogic.gdx.f.a.b.j;
import com.badlogic.gdx.f.a.b.l;
import com.badlogic.gdx.f.a.b_2;
import com.badlogic.gdx.f.a.c.d_2;
import com.badlogic.gdx.f.a.f_2;
import com.badlogic.gdx.graphics.glutils.r;
import com.elbevio.fill.Assets;
import com.elbevio.fill.FillinGame;
import com.elbevio.fill.screens.BaseScreen;
import com.elbevio.fill.screens.widgets.Header;
import com.elbevio.fill.utils.Prefs;
import com.elbevio.fill.level.Theme;
import com.elbevio.fill.level.ViewListener;

import java.util.HashMap;

/**
 * Every child of menu is cast to ViewListener in render, so any actor added to menu must implement
 * it.
 */
public class SettingsScreen extends BaseScreen implements BaseScreen.ScreenCallback {

	private Header header;
	private r shapeRenderer;
	private j backButton;
	private l menu;
	private d_2 clickListener;
	private SettingsButton rateButton;
	private SettingsButton termsButton;
	private SettingsButton policyButton;
	private SettingsButton contactButton;
	private SettingsButton removeAdsButton;
	private SettingsButton restoreButton;

	public SettingsScreen(FillinGame game, float width, float height) {
		super(game);
		shapeRenderer = new r();
		shapeRenderer.a(true);
		// goBack returns to the screen that was current when this one was built, unless setParent
		// replaces it.
		parent = game.getScreen();
		// One listener serves every button and picks the action by comparing the event target with
		// each field.
		clickListener = new d_2() {
			@Override
			public boolean a(f_2 event, float x, float y,
					int pointer, int button) {
				((a_2)event.d()).x().L = 0.6f;
				return super.a(event, x, y, pointer, button);
			};
			@Override
			public void b(f_2 event, float x, float y, int pointer, int button) {
				super.b(event, x, y, pointer, button);
				((a_2)event.d()).x().L = 1f;
			};
			@Override
			public void b(f_2 event, float x, float y) {
				a_2 target = (a_2) event.d();
				if (target.equals(backButton)) {
					game.eventTracker.trackEvent(getScreenType().name() + "_btn_back");
					goBack();
				} else if (target.equals(rateButton)) {
					game.eventTracker.trackEvent(getScreenType().name() + "_btn_rate");
					// advertisingId is passed to the same call used for the terms and policy
					// links, only when requestReview returns false.
					if (!game.eventTracker.requestReview()) {
						com.badlogic.gdx.f_2.f.a(FillinGame.advertisingId);
					}
				} else if (target.equals(termsButton)) {
					game.eventTracker.trackEvent(getScreenType().name() + "_btn_terms");
					com.badlogic.gdx.f_2.f.a(FillinGame.termsUrl);
				} else if (target.equals(policyButton)) {
					game.eventTracker.trackEvent(getScreenType().name() + "_btn_policy");
					com.badlogic.gdx.f_2.f.a(FillinGame.privacyPolicyUrl);
				} else if (target.equals(removeAdsButton)) {
					game.eventTracker.trackEvent(getScreenType().name() + "_btn_remove_ads");
					game.adsController.purchaseRemoveAds();
				} else if (target.equals(contactButton)) {
					game.eventTracker.trackEvent(getScreenType().name() + "_btn_contact");
					game.eventTracker.sendEmail(FillinGame.supportEmail, "FILL IN Support", "");
				} else if (target.equals(restoreButton)) {
					game.eventTracker.trackEvent(getScreenType().name() + "_btn_restore");
					game.adsController.restorePurchases();
				}
			};
		};
		// Order matters: buildMenu attaches clickListener, so it must already be set, and
		// layoutMenu adds the header and menu that buildMenu creates.
		buildMenu();
		layoutMenu();
	}
	
	@Override
	public void buildMenu() {
		header = new Header(game, Assets.headerTitle);
		header.X();
		j.a_2 backStyle = new j.a_2();
		backStyle.m = game.gameLoop.headerFont;
		backStyle.n = Theme.backFont;
		backButton = new j(Assets.backLabel, backStyle);
		backButton.a(clickListener);
		// 16: aligned by the right edge
		backButton.a(header.L() - backButton.o() / 2, header.o() / 2, 16);
		header.b(backButton);
		menu = new l(){
			@Override
			public float M() {
				return itemHeight;
			}
		};
		menu.J();

		j.a_2 settingsStyle = new j.a_2();
		settingsStyle.m = game.gameLoop.menuFont;
		settingsStyle.n = Theme.settingsFont;
		rateButton = new SettingsButton(Assets.rateLabel, settingsStyle, false, false);
		rateButton.a(clickListener);
		termsButton = new SettingsButton(Assets.termsLabel, settingsStyle, true, false);
		termsButton.a(clickListener);
		policyButton = new SettingsButton(Assets.policyLabel, settingsStyle, true, false);
		policyButton.a(clickListener);
		removeAdsButton = new SettingsButton(Assets.removeAdsLabel, settingsStyle, false, true);
		removeAdsButton.a(clickListener);
		restoreButton = new SettingsButton(Assets.restoreLabel, settingsStyle, false, true);
		restoreButton.a(clickListener);
		contactButton = new SettingsButton(Assets.contactLabel, settingsStyle, true, false);
		contactButton.a(clickListener);
		
		// Spacer width tileSize - 1 matches SettingsButton.L(). Its height is 0.6 of a button's
		// o().
		menu.K().b(new Spacer(tileSize - 1,  rateButton.o() * 0.6f));
		menu.K().b(rateButton);
		menu.K().b(policyButton);
		menu.K().b(termsButton);
		menu.K().b(new Spacer(tileSize - 1,  rateButton.o() * 0.6f));
		// Remove-ads is listed only while game.ready is false. A successful purchase sets ready,
		// so later builds leave it out.
		if (!game.ready) {
			menu.K().b(removeAdsButton);
		}
		// Restore is listed only on the IPHONE platform.
		if (FillinGame.platform == FillinGame.Platform.IPHONE) {
			menu.b(restoreButton);
		}
		menu.K().b(contactButton);
		if (FillinGame.needDebug) {
			menu.K().b(new Spacer(tileSize - 1,  rateButton.o() * 0.6f));
			String fastLevelText = Prefs.getBoolean("debug")? "fast level ON" : "fast level OFF";
			final SettingsButton fastLevelButton = new SettingsButton(fastLevelText, settingsStyle, false, true);
			fastLevelButton.a(new d_2() {
				@Override
				public void b(f_2 event, float x, float y) {
					Prefs.putBoolean("debug", !Prefs.getBoolean("debug"));
					// The label is read back from the stored pref, so it always shows the saved
					// state.
					String text = Prefs.getBoolean("debug")? "fast level ON" : "fast level OFF";
					fastLevelButton.getLabel().a(text);
				}
			});
			menu.b(fastLevelButton);
			
			int index = (int)Prefs.getLong("_locale");
			// A negative stored index is reset to 0 and written back before it indexes languages.
			if (index < 0){
				Prefs.putLong("_locale", 0);
				index = 0;
			}
			final SettingsButton languageButton = new SettingsButton("language " + Assets.languages[index], settingsStyle, false, false);
			languageButton.a(new d_2() {
				@Override
				public void b(f_2 event, float x, float y) {
					int index = (int)Prefs.getLong("_locale");
					// Cycles through the languages and wraps to 0 after the last one. With 3
					// languages, index 2 becomes 0.
					if (++index >= Assets.languages.length){
						index = 0;
					}
					// Only the stored index changes here, and the message asks for a restart.
					Prefs.putLong("_locale", index);

					languageButton.getLabel().a("language " + Assets.languages[index]);
				    game.eventTracker.showMessage("!!!!!!!!restart game!!!!!!!!!");
				}
			});
			menu.b(languageButton);
		}
		
		menu.X();
	}

	@Override
	public void layoutMenu() {
		stage.b(header);
		menu.a(0, header.M());
		stage.b(menu);
	}
	
	@Override
	public void render(float delta) {
		com.badlogic.gdx.f_2.g.glClearColor(Theme.backgroundColor.I, Theme.backgroundColor.J,
				Theme.backgroundColor.K, 1);
		// colour buffer bit
		com.badlogic.gdx.f_2.g.glClear(16384);
		camera.a();
		batch.a(camera.f);
		stage.a(delta);
		
		shapeRenderer.a(camera.f);
		// blending
		com.badlogic.gdx.f_2.g.glEnable(3042);
		shapeRenderer.a(r.a_2.Filled);
		header.draw(shapeRenderer);
		// Rows are drawn in child order. A child that is not a ViewListener fails the cast.
		for (int i = 0; i < menu.F().b; i++) {
			((ViewListener) menu.F().a(i)).draw(shapeRenderer);
		}
		shapeRenderer.e();
		com.badlogic.gdx.f_2.g.glDisable(3042);
		stage.a();
	}

	/**
	 * Row with fixed M() of 95 and width tileSize - 1. hasIcon adds the arrow, and hasDivider sets
	 * where the top line starts.
	 */
	private class SettingsButton extends a_2 implements ViewListener{
		
		private boolean hasIcon;
		private boolean hasDivider;
		private com.badlogic.gdx.f.a.b.f_2 label;
		
		public SettingsButton(String text, j.a_2 style, boolean icon, boolean divider) {
			super(style);
			this.hasIcon = icon;
			this.hasDivider = divider;
			this.i(game.gameLoop.arrowRegion.d() * 2);
			label = new com.badlogic.gdx.f.a.b.f_2(text, new com.badlogic.gdx.f.a.b.f_2.a_2(style.m, style.n));
			// 8: left alignment
			label.e(8);
			// The label is left-aligned at T() and vertically at half of M(), which is 47.5.
			label.a(T(), M() * 0.5f, 8);
			b(label);
			j_();
			this.d(this.n() / 2, this.o() / 2);
		}
		
		@Override
		public float M() {
			return 95;
		}
		
		@Override
		public float L() {
			return tileSize - 1;
		}
		
		@Override
		public void a(com.badlogic.gdx.graphics.g2d.a_2 batch, float parentAlpha) {
			super.a(batch, parentAlpha);
			if (hasIcon) {
				// The arrow's left edge sits three arrow widths left of a(16), and it is centred
				// vertically on b(1).
				batch.a(game.gameLoop.arrowRegion, this.a(16) - game.gameLoop.arrowRegion.d() * 3, this.b(1) - game.gameLoop.arrowRegion.e() / 2, this.s(), this.t(), 
						game.gameLoop.arrowRegion.d(), game.gameLoop.arrowRegion.e(), this.u(), this.v(), this.w());
			}
		}
		
		@Override
		public void draw(r renderer) {
			//non-ninepatch draw
			renderer.a(1, 1, 1, 1);
			renderer.b(this.l() + h().l(), this.m() + h().m(), this.n(), this.o());
			// divider
			if (hasDivider) {
				renderer.a(Theme.accentColor);
				renderer.a(this.l() + h().l() + T(), this.m() + h().m() + o() - 1, 
						this.l() + h().l() + this.n(), this.m() + h().m() + o() - 1, 1);
			} else {
				renderer.a(Theme.accentColor);
				renderer.a(this.l() + h().l(), this.m() + h().m() + o() - 1, 
						this.l() + h().l() + this.n(), this.m() + h().m() + o() - 1, 1);
			}
			// Highlight.
			if (I()) {
				renderer.a(Theme.highlightColor);
				renderer.a().L = 0.5f;
				renderer.b(this.l() + h().l(), this.m() + h().m(), this
								.n(), this.o());
			}
		}
		
		public com.badlogic.gdx.f.a.b.f_2 getLabel() {
			return label;
		}
	}

	/**
	 * Draws nothing. It implements ViewListener only so the cast in render holds.
	 */
	private class Spacer extends b_2 implements ViewListener{
		public Spacer(float width, float height) {
			c(width, height);
		}
		
		@Override
		public void draw(r renderer) {
		}
	}
	
	@Override
	public boolean goBack() {
		showScreen(parent);
		return false;
	}

	@Override
	public ScreenId getScreenType() {
		return ScreenId.SETTINGS_IOS_SCREEN;
	}

	@Override
	public void setParent(BaseScreen screen) {
		parent = screen;
	}

	@Override
	public void onResult(HashMap<String, String> params) {
		super.onResult(params);
		// Results are forwarded to the parent before this screen acts on them.
		if (parent != null) {
			parent.onResult(params);
		}
		
		if (params != null)
		if (params.containsKey("success") && params.get("success").equals("1")){
			if (params.containsKey("value")){
				String value = params.get("value");
				if (value.equals("remove_ads")){
					removeAdsButton.a();
					game.adManager.setAdsEnabled(false);
					game.ready = true;
				}
			}
		}
	}
}
