package com.elbevio.fill.e.settings;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.f.a.b.j;
import com.badlogic.gdx.f.a.b.l;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.elbevio.fill.Assets;
import com.elbevio.fill.FillinGame;
import com.elbevio.fill.screens.BaseScreen;
import com.elbevio.fill.utils.Logger;
import com.elbevio.fill.utils.Prefs;
import com.elbevio.fill.level.Theme;
import com.elbevio.fill.level.ViewListener;

import java.util.HashMap;

public class IpadSettingsScreen extends BaseScreen implements BaseScreen.ScreenCallback {

	private l table;
	private float padding = 20;
	/**
	 * Field initializers run after BaseScreen's constructor, so this reads screenWidth as that
	 * constructor left it. It is fixed for the life of the screen.
	 */
	private float minWidth = screenWidth * 0.4f;
	private float buttonHeight = 70;
	private float textScale = 0.7f;
	private float posX;
	private float posY;
	private ClickListener buttonListener;
	private ShapeRenderer shapeRenderer;
	private LabeledButton rateButton;
	private LabeledButton termsButton;
	private LabeledButton policyButton;
	private LabeledButton contactButton;
	private LabeledButton removeAdsButton;
	private LabeledButton restoreButton;
	
	public IpadSettingsScreen(FillinGame game, float x, float y){
		super(game);
		posX = x;
		posY = y;
		skipClear = true;
		shapeRenderer = new ShapeRenderer();
		shapeRenderer.a(true);

		this.previousScreen = game.getCurrentScreen();
		
		
		buttonListener = new ClickListener(){
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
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
				// Unlike the Android menu, no button here closes the menu. Only a touch outside
				// does.
				if(button.equals(rateButton)){
					game.eventTracker.trackEvent(getScreenType().name() + "_btn_rate");
					if( !game.eventTracker.showRateDialog()){
						Gdx.f.a(FillinGame.rateUrl);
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
				}
				else if(button.equals(contactButton)){
					game.eventTracker.trackEvent(getScreenType().name() + "_btn_contact");
					game.eventTracker.sendEmail(FillinGame.supportEmail, "FILL IN Support", "");
				}
				else if(button.equals(restoreButton)){
					game.eventTracker.trackEvent(getScreenType().name() + "_btn_restore");
					game.adsController.restorePurchases();
				}
				
			}
		};
		
		buildMenu();
		layoutMenu();
		// close the menu when touching outside of it
		stage.a(new ClickListener() {

			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				// Touches outside the panel close the menu, and the event still reaches the base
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
		
		j.a_2 style = new j.a_2();
		style.m = game.gameLoop.menuFont;
		style.n = Theme.textColor;
		

		TitleLabel title = new TitleLabel(Assets.settingsTitle, new Label.LabelStyle(style.m, style.n));
		title.i(textScale);
		
		rateButton = new LabeledButton(Assets.rateTitle, style, false, false);
		rateButton.a(buttonListener);
		
		termsButton = new LabeledButton(Assets.termsTitle, style, true, false);
		termsButton.a(buttonListener);
		
		policyButton = new LabeledButton(Assets.policyTitle, style, true, false);
		policyButton.a(buttonListener);
		
		removeAdsButton = new LabeledButton(Assets.removeAdsTitle, style, false, true);
		removeAdsButton.a(buttonListener);
		
		// Restore is always created but only added to the table on iPhone.
		restoreButton = new LabeledButton(Assets.restoreTitle, style, false, true);
		restoreButton.a(buttonListener);
		
		contactButton = new LabeledButton(Assets.contactTitle, style, true, false);
		contactButton.a(buttonListener);
		
		table.K().b(title);
		table.K().b(new Spacer(10, 10));
		table.K().b(rateButton);

		table.K().b(policyButton);
		table.K().b(termsButton);
		// The spacer heights depend on rateButton, so rateButton must be built before any Spacer
		// that uses it.
		table.K().b(new Spacer(10, rateButton.o() * 0.6f));
		
		if( ! game.ready){
			table.K().b(removeAdsButton);
		}
		
		if(FillinGame.platform == FillinGame.Platform.IPHONE){
			// Restore, and debug below, go in through table.b rather than table.K().b like the
			// other rows.
			table.b(restoreButton);
		}
				
		table.K().b(contactButton);
		
		
		
		if(FillinGame.needDebug){
			table.K().b(new Spacer(10, rateButton.o() * 0.6f));
			String debugText = Prefs.getBoolean("debug") ? "fast level ON" : "fast level OFF";
			final LabeledButton debugButton = new LabeledButton(debugText, style, false, true);
			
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
			if(localeIndex < 0){
				Prefs.putLong("_locale", (long)0);
				localeIndex = 0;
			}
			final LabeledButton localeButton = new LabeledButton("language " + Assets.languages[localeIndex], style, false, false);
			
			localeButton.a(new ClickListener(){

				@Override
				public void clicked(InputEvent event, float x, float y) {
					int num = (int)Prefs.getLong("_locale");
					num ++;
					if(num >= Assets.languages.length)
						num = 0;
					Prefs.putLong("_locale", (long) num);
					localeButton.getLabel().a("language " + Assets.languages[num]);
					game.eventTracker.showMessage("!!!!!!!!restart game!!!!!!!!!");
				}
			});
			table.b(localeButton);			
		}



		// A trailing spacer keeps the last row clear of the panel's bottom edge.
		table.K().b(new Spacer(10, rateButton.o() * 0.6f));

		
		table.X();
		table.d(table.n(), 0);
		for (int i = 0; i < table.F().b; i++) {
			// The table also holds TitleLabel and Spacer, so only LabeledButtons take this call.
			if(table.F().a(i) instanceof LabeledButton){
				((LabeledButton)table.F().a(i)).j_();
			}
		}
	}

	@Override
	public void layoutMenu() {
		// This offsets the table by half the padding (10) on x and 0.7 × padding (14) on y.
		table.a(posX + padding/2, posY + padding * 0.7f, 20);
		stage.b(table);
	}


	

	@Override
	public void render(float delta) {
		// No clear happens here: the previous screen's frame is the backdrop for the dimming and
		// the panel.
		previousScreen.render(delta);
		stage.a(delta);
		
		
		// Blending is enabled before any shape is drawn so the 0.25-alpha dimming blends. It is
		// disabled again after the shapes end.
		Gdx.g.glEnable(Gdx.g.GL_BLEND);
		camera.a();
		batch.a(camera.f);
		
		shapeRenderer.a(camera.f);
		shapeRenderer.a(ShapeRenderer.ShapeType.Filled);
		shapeRenderer.a(0.0f, 0.0f, 0.0f, 0.25f);
		shapeRenderer.b(0, 0, screenWidth, screenHeight);
		shapeRenderer.a(Color.c);
		shapeRenderer.b(table.l() + padding, table.m(), table.n() - padding, padding);
		shapeRenderer.b(table.l(), table.m() + padding, table.n(), buttonHeight - padding);
		shapeRenderer.a(table.l() + padding, table.m() + padding, padding);
		shapeRenderer.a(table.l() + table.n() - padding, table.m(), table.l() + table.n(), table.m(), table.l() + table.n() - padding/2, table.m() - padding/2);
		shapeRenderer.a(Theme.panelColor);
		shapeRenderer.b(table.l(), table.m() + buttonHeight, table.n(), table.o() - padding - buttonHeight);
		shapeRenderer.b(table.l() + padding, table.m() + table.o() - padding, table.n() - padding * 2, padding);
		shapeRenderer.a(table.l() + padding, table.m() + table.o() - padding, padding);
		shapeRenderer.a(table.l() + table.n() - padding, table.m() + table.o() - padding, padding);
		// Every child is cast to ViewListener. This is why Spacer implements it with an empty
		// draw.
		for (int i = 0; i < table.F().b; i++) {
			((ViewListener)table.F().a(i)).draw(shapeRenderer);
		}
		
		shapeRenderer.e();
		Gdx.g.glDisable(Gdx.g.GL_BLEND);
		stage.a();
	}

	@Override
	public BaseScreen.ScreenId getScreenType() {
		return BaseScreen.ScreenId.SETTINGS_IPAD_SCREEN;
	}

	@Override
	public void setParent(BaseScreen previous) {
		// Unlike the Android menu, this only stores the parent: no entry animation and no
		// relayout.
		this.previousScreen = previous;
	}
	

	@Override
	public boolean goBack() {
		returnTo(previousScreen);
		return false;
	}
	@Override
	public void onResult(HashMap< String, String > map) {
		super.onResult(map);
		// Results are forwarded to the previous screen before this screen handles them.
		if(previousScreen != null){
			previousScreen.onResult(map);
		}
		if(map != null && map.containsKey("success") && "1".equals(map.get("success"))) {
			if(map.containsKey("value") && map.get("value").equals("remove_ads")){
				removeAdsButton.a();
				game.adManager.setAdsEnabled(false);
				// After a successful ad removal, game.ready is set, so a later buildMenu leaves
				// out the remove-ads row.
				game.ready = true;
			}
			else if(map.containsKey("sku")){
				String sku = map.get("sku");
				Logger.log("events", " find sku = " + sku);
				int pos = 0;
				// If the sku is found, pos is its index. If it is not found, pos becomes -1 at the
				// last index, and the break on a match there comes first. With an empty labels
				// array, pos stays 0.
				for(int i=0; i< FillinGame.labels.length; i++){
					if(FillinGame.labels[i].equals(sku)){
						pos = i;
						break;
					}
					if(i == FillinGame.labels.length -1)
						pos = -1;
				}
				// Only indices above 0 unlock. A match at index 0 saves nothing, the same as no
				// match. For example, a match at labels[2] saves "levelpack_open_2".
				if(pos > 0){
					Logger.log("events", " unlock " + pos);
					Prefs.putBoolean("levelpack_open_" + pos, true);
				}
				return;
			}
		}
	}
	
	private class TitleLabel extends Label implements ViewListener{

		public TitleLabel(String text, Label.LabelStyle style) {
			super(text, style);
			e(Align.center);
			d(n()/2, o()/2);
		}
		
		@Override
		public float M() {
			return buttonHeight;
		}
		
		@Override
		public float L() {
			float width = minWidth;
			if(h() != null)
				width = Math.max(h().n(), width);
			// The width is at least minWidth, plus the text and an 8% margin. For example, with
			// minWidth 400 and text 390 wide: max(400, 390 + 32) = 422.
			return Math.max(width, n() + width * 0.08f);
		}

		@Override
		public void draw(ShapeRenderer shapes) {
			shapes.a(Theme.dividerColor);
			float w = 1;
			shapes.a(l() + h().l(), m() + h().m() + o() - w , l() + h().l() + n(), m() + h().m() + o() - w, 1);
		}
	}
	
	private class LabeledButton extends Button implements ViewListener{

		private boolean withIcon;
		private boolean alignRight;
		private Label label;
	
		public LabeledButton(String title, j.a_2 style, boolean withIcon, boolean alignRight){
			super(style);
			this.withIcon = withIcon;
			this.alignRight = alignRight;
			i(game.gameLoop.arrowIcon.d() * 2);
			
			label = new Label(title, new Label.LabelStyle(style.m, style.n));
			label.i(textScale);
			label.e(Align.left);
			
			label.a(T(), M() * 0.5f, Align.left);
			b(label);
			
			j_();
			
			d(n()/2, o()/2);
		}
		
		@Override
		public float M() {
			return buttonHeight;
		}
		
		@Override
		public float L() {
			float width = 0;
			if(label == null){
				width = minWidth;
			}
			else{
				width = minWidth;
				if(h() != null)
					width = Math.max(h().n(), width);
				// The width is at least minWidth, and the label gets an extra 8% of that width as
				// margin.
				width = Math.max(width, label.n() + width * 0.08f);
			}
			return width;
		}
		
		@Override
		public void draw(com.badlogic.gdx.graphics.g2d.a_2 batch, float parentAlpha) {
			super.draw(batch, parentAlpha);
			if(withIcon){
				batch.a(game.gameLoop.arrowIcon,a(Align.right) - game.gameLoop.arrowIcon.d() * 3, b(Align.center) - game.gameLoop.arrowIcon.e()/2, s(), t(), game.gameLoop.arrowIcon.d(), game.gameLoop.arrowIcon.e(), u(), v(), w());
			}
		
		}
		@Override
		public void draw(ShapeRenderer shapes) {
			shapes.a(1, 1, 1, 1);
			shapes.b(l() + h().l(), m() + h().m(), n(), o());

			// divider line along the top edge of the button
			if(alignRight){
				
				shapes.a(Theme.dividerColor);
				float w = 1;
				// Right-aligned buttons start their divider offset by T(); the others span the
				// full width.
				shapes.a(l() + h().l() + T(), m() + h().m() + o() - w , l() + h().l() + n(), m() + h().m() + o() - w, 1);
			}
			else{
				shapes.a(Theme.dividerColor);
				float w = 1;
				shapes.a(l() + h().l(), m() + h().m() + o() - w , l() + h().l() + n(), m() + h().m() + o() - w, 1);
			}
			
			if(I()){
				shapes.a(Theme.pressedColor);
				shapes.a().L = 0.5f;
				shapes.b(l() + h().l(), m() + h().m(), n(), o());
			}
		}
		
		public Label getLabel(){
			return label;
		}
		
	}
	
	private class Spacer extends com.badlogic.gdx.f.a.b_2 implements ViewListener{
		public Spacer(float width, float height) {
			c(width, height);
		}

		@Override
		public void draw(ShapeRenderer shapes) {
		}
	}
}
