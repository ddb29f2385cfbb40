package com.elbevio.fill.e.settings;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.f.a.b.j;
import com.badlogic.gdx.f.a.b.l;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.elbevio.fill.Assets;
import com.elbevio.fill.FillinGame;
import com.elbevio.fill.Config;
import com.elbevio.fill.screens.BaseScreen;
import com.elbevio.fill.utils.Logger;
import com.elbevio.fill.utils.Prefs;
import com.elbevio.fill.level.Theme;
import com.elbevio.fill.level.ViewListener;

public class AndroidSettingsScreen extends BaseScreen implements BaseScreen.ScreenCallback {

	private l table;
	private float shadowOffset = 3f;
	private float posX;
	private float posY;
	private ClickListener buttonListener;
	private ShapeRenderer shapeRenderer;
	private MenuButton rateButton;
	private MenuButton termsButton;
	private MenuButton policyButton;
	private MenuButton contactButton;
	private MenuButton removeAdsButton;
	private MenuButton soundButton;
	
	public AndroidSettingsScreen(FillinGame game, float x, float y){
		super(game);
		posX = x;
		posY = y;
		shapeRenderer = new ShapeRenderer();
		shapeRenderer.a(true);

		this.previousScreen = game.getCurrentScreen();
		// The overlay is drawn over the previous screen. Render skips the clear while this is set,
		// so the previous screen's frame stays visible underneath.
		skipClear = true;

		
		buttonListener = new ClickListener(){
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				// The cast holds because this listener is only attached to MenuButtons. The value
				// set here is put back to 1 in touchUp, so the two must stay paired.
				Button pressedButton = (Button)event.d();
				pressedButton.x().L = 0.6f;
				return super.touchDown(event, x, y, pointer, button);
			}
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				super.touchUp(event, x, y, pointer, button);
				Button pressedButton = (Button)event.d();
				pressedButton.x().L = 1f;
			}
			@Override
			public void clicked(InputEvent event, float x, float y) {
			
				Button button = (Button) event.d();
				if(button.equals(rateButton)){
					game.eventTracker.trackEvent(getScreenType().name() + "_btn_rate");
					// The menu only closes when no rate dialog was shown and the store link was
					// opened instead. Terms and policy leave the menu open.
					if( !game.eventTracker.showRateDialog()){
						Gdx.f.a(FillinGame.rateUrl);
						goBack();
					}
				}
				else if(button.equals(termsButton)){
					game.eventTracker.trackEvent(getScreenType().name() + "_btn_terms");
					Gdx.f.a(FillinGame.termsUrl);
				}
				else if(button.equals(policyButton)){
					game.eventTracker.trackEvent(getScreenType().name() + "_btn_policy");
					Gdx.f.a(FillinGame.privacyPolicyUrl);
				}
				else if(button.equals(removeAdsButton)){
					game.eventTracker.trackEvent(getScreenType().name() + "_btn_remove_ads");
					game.adsController.buyRemoveAds();
					goBack();
				}
				else if(button.equals(contactButton)){
					game.eventTracker.trackEvent(getScreenType().name() + "_btn_contact");
					game.eventTracker.sendEmail(FillinGame.supportEmail, "FILL IN Support", "");
					goBack();
				}
				else if(soundButton != null && button.equals(soundButton)){
					// The setting flips before it is tracked, so the event name carries the new
					// state, e.g. "switched_sound_to_false".
					Prefs.setSoundEnabled(! Prefs.isSoundEnabled());
				    game.eventTracker.trackEvent("switched_sound_to_" + Prefs.isSoundEnabled());
				    // soundStates must split on "/" into at least two parts: index 0 is shown when
				    // sound is on, 1 when off. For example, "on/off" shows "off" after turning
				    // sound off.
				    soundButton.getLabel().a(Assets.soundTitle + " " + Assets.soundStates.split("/")[Prefs.isSoundEnabled() ? 0 : 1]);
				}
				
			}
		};
		
		buildMenu();
		layoutMenu();
		// close the menu when touching outside of it
		stage.a(new ClickListener() {

			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				// Touches outside the menu close it, but the event still goes on to the base
				// listener.
				if(x < table.l() || x > table.a(Align.right) || y < table.m() || y > table.b(Align.top)){
					goBack();
				}
				return super.touchDown(event, x, y, pointer, button);
			}
			
		});
		
	}
	
	@Override
	public void buildMenu() {
		
		table = new l();
		table.J();
		table.k(10);
		table.j(10);
		
		j.a_2 style = new j.a_2();
		style.m = game.gameLoop.menuFont;
		style.n = Theme.textColor;
		
		rateButton = new MenuButton(Assets.rateTitle, style);
		rateButton.a(buttonListener);
		
		termsButton = new MenuButton(Assets.termsTitle, style);
		termsButton.a(buttonListener);
		
		policyButton = new MenuButton(Assets.policyTitle, style);
		policyButton.a(buttonListener);
		
		// The sound row only exists when soundStates is non-empty. Otherwise soundButton stays
		// null, which is why the click handler checks it.
		if(Assets.soundStates != null && ! Assets.soundStates.isEmpty()){
			String soundText = Assets.soundTitle + " " + Assets.soundStates.split("/")[Prefs.isSoundEnabled() ? 0 : 1];
			soundButton = new MenuButton(soundText, style);
			soundButton.a(buttonListener);
		}
		
		contactButton = new MenuButton(Assets.contactTitle, style);
		contactButton.a(buttonListener);
		
		// This button is always created, even when it is not added, so the click handler and
		// setParent can reference it without a null check.
		removeAdsButton = new MenuButton(Assets.removeAdsTitle, style);
		removeAdsButton.a(buttonListener);
		
		table.K().b(rateButton);
		table.K().b(termsButton);
		table.K().b(policyButton);
		if(soundButton != null)
			table.K().b(soundButton);
		table.K().b(contactButton);
		if(! game.ready){
			
		table.K().b(removeAdsButton);
		}
		if(FillinGame.needDebug){
			String debugText = Prefs.getBoolean("debug") ? "fast level ON" : "fast level OFF";
			final MenuButton debugButton = new MenuButton(debugText, style);
			debugButton.a(new ClickListener(){
				@Override
				public void clicked(InputEvent event, float x, float y) {
					Prefs.putBoolean("debug", ! Prefs.getBoolean("debug"));
					String s1 = Prefs.getBoolean("debug") ? "fast level ON" : "fast level OFF";
					debugButton.getLabel().a(s1);
				}
			});
			table.b(debugButton);

			int localeIndex = (int)Prefs.getLong("_locale");
			// A negative stored index is reset to 0 and saved. There is no upper bound check here,
			// so the stored index must be below languages.length.
			if(localeIndex < 0){
				Prefs.putLong("_locale", (long)0);
				localeIndex = 0;
			}
			final MenuButton localeButton = new MenuButton("language " + Assets.languages[localeIndex], style);
			localeButton.a(new ClickListener(){
				@Override
				public void clicked(InputEvent event, float x, float y) {
					int num = (int)Prefs.getLong("_locale");
					num ++;
					// The index wraps to the first language. With 3 languages, the index goes 2 →
					// 0.
					if(num >= Assets.languages.length)
						num = 0;
					Prefs.putLong("_locale", (long) num);
					localeButton.getLabel().a("language " + Assets.languages[num]);
					game.eventTracker.showMessage("!!!!!!!!restart game!!!!!!!!!");
				}
			});
			table.b(localeButton);
			
		}
		
		table.X();
		table.d(table.n(), 0);
		// Every child is cast to MenuButton, so only MenuButtons may be added to this table.
		for (int i = 0; i < table.F().b; i++) {
			((MenuButton)table.F().a(i)).j_();
		}
	}

	@Override
	public void layoutMenu() {
		table.a(posX, posY, 20);
		stage.b(table);
	}

	@Override
	public ScreenId getScreenType() {
		return ScreenId.SETTINGS_ANDROID_SCREEN;
	}


	@Override
	public void render(float delta) {
		// The previous screen is drawn first so that this menu lands on top of it.
		previousScreen.render(delta);
		if(!skipClear)
		{
			Gdx.g.glClearColor(Theme.backgroundColor.I, Theme.backgroundColor.J, Theme.backgroundColor.K, 1);
			Gdx.g.glClear(Gdx.g.GL_COLOR_BUFFER_BIT);
		}
    	camera.a();
		batch.a(camera.f);
		stage.a(delta);
		batch.a();
		drawContent(batch);
		batch.b();

		shapeRenderer.a(camera.f);
		// Blending must be on for the translucent shadow color, and it is turned off again after
		// the shapes end.
		Gdx.g.glEnable(Gdx.g.GL_BLEND);
		shapeRenderer.a(ShapeRenderer.ShapeType.Filled);
		shapeRenderer.a(0, 0, 0, 0.1f);
		// translucent shadow behind the menu
		shapeRenderer.a(table.l() - shadowOffset, table.m() - shadowOffset, table.s() + shadowOffset, table.t() + shadowOffset, table.n() + shadowOffset*2, table.o() + shadowOffset*2, table.u(), table.v(), table.w());
		shapeRenderer.a(table.x());
		shapeRenderer.a(table.l(), table.m(), table.s(), table.t(), table.n(), table.o(), table.u(), table.v(), table.w());
		if(table.b().b == 0){
			for (int i = 0; i < table.F().b; i++) {
				((ViewListener)table.F().a(i)).draw(shapeRenderer);
			}
		}
		
		shapeRenderer.e();
		Gdx.g.glDisable(Gdx.g.GL_BLEND);
		stage.a();
	}

	@Override
	public void setParent(BaseScreen previous){
		this.previousScreen = previous;
		table.f(0.1f);
		table.b(1, 1, 1, 0);
		if(Config.largeLayout){
			// Large layouts animate to 0.6 instead of 1.
			table.a(Actions.b(Actions.b(0.2f, Interpolation.E), Actions.c(0.6f, 0.6f, 0.2f, Interpolation.E)));
		}
		else{
			table.a(Actions.b(Actions.b(0.2f, Interpolation.E), Actions.c(1f, 1f, 0.2f, Interpolation.E)));
		}
		if(game.ready)
			removeAdsButton.a();
		table.X();
		table.d(table.n(), 0);

		for (int i = 0; i < table.F().b; i++) {
			((MenuButton)table.F().a(i)).j_();
		}
	}

	@Override
	public boolean goBack() {
		returnTo(previousScreen);
		return false;
	}

	private class MenuButton extends Button implements ViewListener{

		private Label label;
	
		public MenuButton(String title, j.a_2 style){
			super(style);
			
			
			label = new Label(title, new Label.LabelStyle(style.m, style.n));
			if(Config.largeLayout){
				label.i(1.15f);
			}
			else{
				label.i(0.97f);
			}
			label.e(Align.left);
			
			label.a(L()*0.08f, M()*0.66f, Align.topLeft);
			b(label);
			
			d(n(), 0);
			
			j_();
		}
		
		@Override
		public float M() {
			// The height is never below 100 before scale is applied. Large layouts use 76 dp,
			// others 48 dp.
			return Config.largeLayout ? Math.max(100, Logger.dpToPx(76)) * scale :  Math.max(100, Logger.dpToPx(48)) * scale;
		}
		
		@Override
		public float L() {
			float width = 0;
			// label is still null if this runs during the superclass constructor, before the field
			// is assigned.
			if(label == null){
				width = screenWidth * 0.5f;
			}
			else{
				width = screenWidth * 0.5f;
				if(h() != null)
					width = Math.max(h().n(), width);
				// The width is at least half the screen, plus room for the label and a 10% margin.
				// For example, with screenWidth 1000 and a 480-wide label: max(500, 480 + 50) =
				// 530.
				width = Math.max(width, label.n() + width * 0.1f);
			}
			return width;
		}
		
		@Override
		public void draw(ShapeRenderer shapes) {
			if (I()) {
				shapes.a(Theme.pressedColor);
				shapes.a().L = 0.5f;
				shapes.b(h().a(Align.right) - h().n() * h().u() + l() * h().u(), h().m() + m() * h().v(), n() * h().u(), o() * h().v() );
		   }
		}
		
		public Label getLabel(){
			return label;
		}
		
	}
}
