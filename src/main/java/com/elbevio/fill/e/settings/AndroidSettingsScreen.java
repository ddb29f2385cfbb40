/*
 * Shows a settings panel drawn over the screen that opened it, with its bottom-right corner pinned
 * to a given point. The constructor records the current screen as the one to return to, builds the
 * button table and adds it to the stage. It then adds a stage listener that goes back on any touch
 * outside the panel. One shared click listener dims a button while it is held and picks the action
 * by comparing the clicked actor with the stored button fields. setParent starts the
 * grow-and-fade-in animation, and render draws the previous screen, then the shadow, panel and
 * pressed highlight, then the stage.
 */
package com.elbevio.fill.e.settings;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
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
import com.elbevio.fill.screens.widgets.DownTable;
import com.elbevio.fill.util.Logger;
import com.elbevio.fill.util.Prefs;
import com.elbevio.fill.level.Theme;
import com.elbevio.fill.level.ViewListener;

public class AndroidSettingsScreen extends BaseScreen implements BaseScreen.ScreenCallback {

	private Table table;
	/**
	 * Distance by which the shadow reaches past the panel on each side; with 3 the shadow is 6
	 * units wider and 6 taller than the panel.
	 */
	private float shadowOffset = 3f;
	/**
	 * Anchor for the panel's bottom-right corner, applied in layoutMenu.
	 */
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
		shapeRenderer.setAutoShapeType(true);

		// The screen showing at construction time; render draws it underneath every frame and
		// goBack returns to it, and setParent can replace it.
		this.previousScreen = game.getScreen();
		// Keeps render from clearing the frame, so the previous screen's drawing stays visible
		// around the panel.
		skipClear = true;

		
		buttonListener = new ClickListener(){
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				// This listener is attached only to menu buttons, so the listener actor is the
				// button itself; alpha 0.6 dims it until touchUp sets it back to 1.
				Button pressedButton = (Button)event.getListenerActor();
				pressedButton.getColor().a = 0.6f;
				return super.touchDown(event, x, y, pointer, button);
			}
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				super.touchUp(event, x, y, pointer, button);
				Button pressedButton = (Button)event.getListenerActor();
				pressedButton.getColor().a = 1f;
			}
			@Override
			public void clicked(InputEvent event, float x, float y) {
			
				Button button = (Button) event.getListenerActor();
				if(button.equals(rateButton)){
					game.eventTracker.trackEvent(getScreenType().name() + "_btn_rate");
					// When showRateDialog returns false, the store page is opened and the panel
					// closes; when it returns true the panel stays open.
					if( !game.eventTracker.showRateDialog()){
						Gdx.net.openURI(FillinGame.rateUrl);
						goBack();
					}
				}
				else if(button.equals(termsButton)){
					game.eventTracker.trackEvent(getScreenType().name() + "_btn_terms");
					Gdx.net.openURI(FillinGame.termsUrl);
				}
				else if(button.equals(policyButton)){
					game.eventTracker.trackEvent(getScreenType().name() + "_btn_policy");
					Gdx.net.openURI(FillinGame.privacyPolicyUrl);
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
					// The sound button is only built when soundStates is non-empty, which the null
					// check in the condition above covers.
					Prefs.setSoundEnabled(! Prefs.isSoundEnabled());
				    game.eventTracker.trackEvent("switched_sound_to_" + Prefs.isSoundEnabled());
				    // soundStates holds two texts split by a slash: index 0 is used when sound is
				    // enabled, index 1 when disabled, read from the preference just written.
				    soundButton.getLabel().setText(Assets.soundTitle + " " + Assets.soundStates.split("/")[Prefs.isSoundEnabled() ? 0 : 1]);
				}
				
			}
		};
		
		// buildMenu creates table, which the outside-touch listener below reads on every touch.
		buildMenu();
		layoutMenu();
		// close the menu when touching outside of it
		stage.addListener(new ClickListener() {

			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				// Compares stage coordinates with the table's unscaled position and size: a touch
				// left, right, below or above that rectangle closes the panel.
				if(x < table.getX() || x > table.getX(Align.right) || y < table.getY() || y > table.getY(Align.top)){
					goBack();
				}
				return super.touchDown(event, x, y, pointer, button);
			}
			
		});
		
	}
	
	@Override
	public void buildMenu() {
		
		table = new DownTable();
		// The rows are drawn with the panel's scale, where its hit test finds them.
		table.setTransform(true);
		table.top();
		table.padTop(10);
		table.padBottom(10);
		
		TextButton.TextButtonStyle style = new TextButton.TextButtonStyle();
		style.font = game.gameLoop.menuFont;
		style.fontColor = Theme.textColor;
		
		rateButton = new MenuButton(Assets.rateTitle, style);
		rateButton.addListener(buttonListener);
		
		termsButton = new MenuButton(Assets.termsTitle, style);
		termsButton.addListener(buttonListener);
		
		policyButton = new MenuButton(Assets.policyTitle, style);
		policyButton.addListener(buttonListener);
		
		// The sound row is added only when soundStates is non-null and non-empty, so the split
		// below has a text to pick.
		if(Assets.soundStates != null && ! Assets.soundStates.isEmpty()){
			String soundText = Assets.soundTitle + " " + Assets.soundStates.split("/")[Prefs.isSoundEnabled() ? 0 : 1];
			soundButton = new MenuButton(soundText, style);
			soundButton.addListener(buttonListener);
		}
		
		contactButton = new MenuButton(Assets.contactTitle, style);
		contactButton.addListener(buttonListener);
		
		removeAdsButton = new MenuButton(Assets.removeAdsTitle, style);
		removeAdsButton.addListener(buttonListener);
		
		table.row(); table.add(rateButton);
		table.row(); table.add(termsButton);
		table.row(); table.add(policyButton);
		if(soundButton != null)
			{ table.row(); table.add(soundButton); }
		table.row(); table.add(contactButton);
		// The remove-ads button is always built but added only while ads are on; setParent removes
		// it if the flag has turned true since.
		if(! game.adsRemoved){
			
		table.row(); table.add(removeAdsButton);
		}
		// Extra rows shown only in debug builds: a fast-level toggle and a language cycler, both
		// kept in preferences.
		if(FillinGame.needDebug){
			String debugText = Prefs.getBoolean("debug") ? "fast level ON" : "fast level OFF";
			final MenuButton debugButton = new MenuButton(debugText, style);
			debugButton.addListener(new ClickListener(){
				@Override
				public void clicked(InputEvent event, float x, float y) {
					Prefs.putBoolean("debug", ! Prefs.getBoolean("debug"));
										debugButton.getLabel().setText(Prefs.getBoolean("debug") ? "fast level ON" : "fast level OFF");
				}
			});
			table.row(); table.add(debugButton);

			// A negative stored index is reset to 0 and written back before it is used to index
			// languages.
			int localeIndex = (int)Prefs.getLong("_locale");
			if(localeIndex < 0){
				Prefs.putLong("_locale", 0);
				localeIndex = 0;
			}
			final MenuButton localeButton = new MenuButton("language " + Assets.languages[localeIndex], style);
			localeButton.addListener(new ClickListener(){
				@Override
				public void clicked(InputEvent event, float x, float y) {
					int num = (int)Prefs.getLong("_locale");
					// Wraps at the end: with three languages, index 2 becomes 3 and is reset to 0.
					num ++;
					if(num >= Assets.languages.length)
						num = 0;
					Prefs.putLong("_locale", num);
					localeButton.getLabel().setText("language " + Assets.languages[num]);
					// The label changes at once; the message asks the player to restart the game.
					game.eventTracker.showMessage("!!!!!!!!restart game!!!!!!!!!");
				}
			});
			table.row(); table.add(localeButton);
			
		}
		
		table.pack();
		// An origin at the bottom-right corner makes the scaling in setParent grow the panel out
		// of the anchor point.
		table.setOrigin(table.getWidth(), 0);
		// Every child here is a MenuButton, so the cast holds; invalidating makes each one redo
		// its preferred width against the packed table width.
		for (int i = 0; i < table.getChildren().size; i++) {
			((MenuButton)table.getChildren().get(i)).invalidateHierarchy();
		}
	}

	@Override
	public void layoutMenu() {
		table.setPosition(posX, posY, Align.bottomRight);
		stage.addActor(table);
	}

	@Override
	public ScreenId getScreenType() {
		return ScreenId.SETTINGS_ANDROID_SCREEN;
	}


	@Override
	public void render(float delta) {
		// The screen underneath is drawn first each frame, so the panel appears on top of it.
		previousScreen.render(delta);
		if(!skipClear)
		{
			Gdx.gl.glClearColor(Theme.backgroundColor.r, Theme.backgroundColor.g, Theme.backgroundColor.b, 1);
			Gdx.gl.glClear(Gdx.gl.GL_COLOR_BUFFER_BIT);
		}
    	camera.update();
		spriteBatch.setProjectionMatrix(camera.combined);
		stage.act(delta);
		spriteBatch.begin();
		drawContent(spriteBatch);
		spriteBatch.end();

		shapeRenderer.setProjectionMatrix(camera.combined);
		Gdx.gl.glEnable(Gdx.gl.GL_BLEND);
		shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
		shapeRenderer.setColor(0, 0, 0, 0.1f);
		// translucent shadow behind the menu
		shapeRenderer.rect(table.getX() - shadowOffset, table.getY() - shadowOffset, table.getOriginX() + shadowOffset, table.getOriginY() + shadowOffset, table.getWidth() + shadowOffset*2, table.getHeight() + shadowOffset*2, table.getScaleX(), table.getScaleY(), table.getRotation());
		// The panel fill uses the table's color, whose alpha the fade-in raises from 0 to 1.
		shapeRenderer.setColor(table.getColor());
		shapeRenderer.rect(table.getX(), table.getY(), table.getOriginX(), table.getOriginY(), table.getWidth(), table.getHeight(), table.getScaleX(), table.getScaleY(), table.getRotation());
		// The pressed highlight is drawn only once the open animation is over and the table has no
		// running actions.
		if(table.getActions().size == 0){
			for (int i = 0; i < table.getChildren().size; i++) {
				((ViewListener)table.getChildren().get(i)).draw(shapeRenderer);
			}
		}
		
		shapeRenderer.end();
		Gdx.gl.glDisable(Gdx.gl.GL_BLEND);
		// The stage is drawn last, so the labels appear over the shapes.
		stage.draw();
	}

	@Override
	public void setParent(BaseScreen previous){
		this.previousScreen = previous;
		// Starts at scale 0.1 and fully transparent, then over 0.2 seconds fades in and grows to
		// 0.6 on large layouts or 1 otherwise.
		table.setScale(0.1f);
		table.setColor(1, 1, 1, 0);
		if(Config.largeLayout){
			table.addAction(Actions.parallel(Actions.fadeIn(0.2f, Interpolation.pow2Out), Actions.scaleTo(0.6f, 0.6f, 0.2f, Interpolation.pow2Out)));
		}
		else{
			table.addAction(Actions.parallel(Actions.fadeIn(0.2f, Interpolation.pow2Out), Actions.scaleTo(1f, 1f, 0.2f, Interpolation.pow2Out)));
		}
		// After removing the row, the table is packed again and its origin reset to the new
		// bottom-right corner.
		if(game.adsRemoved)
			removeAdsButton.remove();
		table.pack();
		table.setOrigin(table.getWidth(), 0);

		for (int i = 0; i < table.getChildren().size; i++) {
			((MenuButton)table.getChildren().get(i)).invalidateHierarchy();
		}
	}

	@Override
	public boolean goBack() {
		showScreen(previousScreen);
		return false;
	}

	/**
	 * One menu row: a Button holding a left-aligned label, sized from the virtual screen width,
	 * that paints its own pressed highlight through ViewListener.
	 */
	private class MenuButton extends Button implements ViewListener{

		private Label label;
	
		public MenuButton(String title, TextButton.TextButtonStyle style){
			super(style);
			
			
			label = new Label(title, new Label.LabelStyle(style.font, style.fontColor));
			if(Config.largeLayout){
				label.setFontScale(1.15f);
			}
			else{
				label.setFontScale(0.97f);
			}
			label.setAlignment(Align.left);
			
			// Places the label's top-left corner 8% of the preferred width in from the left and at
			// 66% of the preferred height.
			label.setPosition(getPrefWidth()*0.08f, getPrefHeight()*0.66f, Align.topLeft);
			addActor(label);
			
			setOrigin(getWidth(), 0);
			
			invalidateHierarchy();
		}
		
		@Override
		public float getPrefHeight() {
			// At least 100 units: 76 dp converted to pixels on large layouts, 48 dp otherwise,
			// multiplied by the button's scaleY.
			return Config.largeLayout ? Math.max(100, Logger.dpToPx(76)) * scaleY :  Math.max(100, Logger.dpToPx(48)) * scaleY;
		}
		
		@Override
		public float getPrefWidth() {
			float width = 0;
			// libGDX's Button constructor sizes itself from getPrefWidth before the label field is
			// set, so the null branch serves that first call.
			if(label == null){
				width = virtualWidth * 0.5f;
			}
			else{
				width = virtualWidth * 0.5f;
				if(getParent() != null)
					width = Math.max(getParent().getWidth(), width);
				// The width is at least half the screen, plus room for the label and a 10% margin.
				// For example, with virtualWidth 1000 and a 480-wide label: max(500, 480 + 50) =
				// 530.
				width = Math.max(width, label.getWidth() + width * 0.1f);
			}
			return width;
		}
		
		@Override
		public void draw(ShapeRenderer shapes) {
			if (isPressed()) {
				shapes.setColor(Theme.pressedColor);
				shapes.getColor().a = 0.5f;
				// Maps local bounds to stage space: from the panel's right edge it steps back by
				// the scaled panel width to reach the scaled left edge, then adds the child's
				// offset and size, both scaled.
				shapes.rect(getParent().getX(Align.right) - getParent().getWidth() * getParent().getScaleX() + getX() * getParent().getScaleX(), getParent().getY() + getY() * getParent().getScaleY(), getWidth() * getParent().getScaleX(), getHeight() * getParent().getScaleY() );
		   }
		}
		
		public Label getLabel(){
			return label;
		}
		
	}
}
