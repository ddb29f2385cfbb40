/*
 * Shows a settings popup shaped like a speech bubble over the screen that opened it, with a title
 * row, link rows, purchase rows and a contact row. The constructor records the screen to return
 * to, builds and places the table, and closes the popup on any touch outside it. render draws the
 * previous screen, then a dimming layer over the whole view, then the bubble with its rounded
 * corners and tail. It then has every table child paint its background and divider through
 * ViewListener, and finally draws the stage for labels and arrows. onResult passes purchase
 * results on to the previous screen, then hides the remove-ads row or unlocks a level pack.
 */
package com.elbevio.fill.e.settings;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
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
import com.elbevio.fill.screens.widgets.DownTable;
import com.elbevio.fill.util.Logger;
import com.elbevio.fill.util.Prefs;
import com.elbevio.fill.level.Theme;
import com.elbevio.fill.level.ViewListener;

import java.util.HashMap;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class IpadSettingsScreen extends BaseScreen implements BaseScreen.ScreenCallback {

	private Table table;
	/**
	 * Corner radius of the bubble and the base of the offsets in layoutMenu and render; with 20
	 * the panel sits 10 units right of and 14 above the anchor.
	 */
	private float padding = 20;
	/**
	 * Field initializers run after BaseScreen's constructor, so this reads virtualWidth as that
	 * constructor left it. It is fixed for the life of the screen.
	 */
	private float minWidth = virtualWidth * 0.4f;
	/**
	 * Preferred height of the title and of every labeled button; render also uses it as the height
	 * of the white bottom band.
	 */
	private float buttonHeight = 70;
	/**
	 * Font scale for the title and for every button label.
	 */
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
		// Keeps the frame from being cleared, so the previous screen drawn at the start of render
		// stays visible.
		skipClear = true;
		shapeRenderer = new ShapeRenderer();
		shapeRenderer.setAutoShapeType(true);

		// The screen showing at construction time; render draws it underneath and goBack returns
		// to it.
		this.previousScreen = game.getScreen();
		
		
		buttonListener = new ClickListener(){
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				// Dims the held button to alpha 0.6 until touchUp sets it back to 1.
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
					// No branch in this listener calls goBack; the popup closes only on a touch
					// outside it.
					if( !game.eventTracker.showRateDialog()){
						Gdx.net.openURI(FillinGame.rateUrl);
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
		stage.addListener(new ClickListener() {

			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				// A touch outside the table's unscaled rectangle, in stage coordinates, closes the
				// popup.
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
		table.top();
		
		TextButton.TextButtonStyle style = new TextButton.TextButtonStyle();
		style.font = game.gameLoop.menuFont;
		style.fontColor = Theme.textColor;
		

		// The title row is centered and has a divider along its top edge, painted in its
		// ViewListener draw.
		TitleLabel title = new TitleLabel(Assets.settingsTitle, new Label.LabelStyle(style.font, style.fontColor));
		title.setFontScale(textScale);
		
		// The two flags are withIcon, which draws an arrow at the right end, and indentDivider,
		// which starts the top divider at the left padding.
		rateButton = new LabeledButton(Assets.rateTitle, style, false, false);
		rateButton.addListener(buttonListener);
		
		termsButton = new LabeledButton(Assets.termsTitle, style, true, false);
		termsButton.addListener(buttonListener);
		
		policyButton = new LabeledButton(Assets.policyTitle, style, true, false);
		policyButton.addListener(buttonListener);
		
		removeAdsButton = new LabeledButton(Assets.removeAdsTitle, style, false, true);
		removeAdsButton.addListener(buttonListener);
		
		restoreButton = new LabeledButton(Assets.restoreTitle, style, false, true);
		restoreButton.addListener(buttonListener);
		
		contactButton = new LabeledButton(Assets.contactTitle, style, true, false);
		contactButton.addListener(buttonListener);
		
		table.row(); table.add(title);
		// Spacers are empty gaps; their draw does nothing, so the ViewListener cast in render
		// still holds for them.
		table.row(); table.add(new Spacer(10, 10));
		table.row(); table.add(rateButton);

		table.row(); table.add(policyButton);
		table.row(); table.add(termsButton);
		// The gap is 60% of a row's height; the Button constructor has already sized rateButton to
		// buttonHeight, so with 70 the gap is 42 units tall.
		table.row(); table.add(new Spacer(10, rateButton.getHeight() * 0.6f));
		
		// The remove-ads row is left out once ads are removed; onResult takes it out after a
		// successful purchase.
		if( ! game.adsRemoved){
			table.row(); table.add(removeAdsButton);
		}
		
		if(FillinGame.platform == FillinGame.Platform.IPHONE){
			// Restore, and debug below, start rows of their own like the other rows.
			table.row(); table.add(restoreButton);
		}
				
		table.row(); table.add(contactButton);
		
		
		
		// Debug-only rows after their own gap: a fast-level toggle and a language cycler, both
		// kept in preferences.
		if(FillinGame.needDebug){
			table.row(); table.add(new Spacer(10, rateButton.getHeight() * 0.6f));
			String debugText = Prefs.getBoolean("debug") ? "fast level ON" : "fast level OFF";
			final LabeledButton debugButton = new LabeledButton(debugText, style, false, true);
			
			debugButton.addListener(new ClickListener(){
				@Override
				public void clicked(InputEvent event, float x, float y) {
					Prefs.putBoolean("debug", ! Prefs.getBoolean("debug"));
										debugButton.getLabel().setText(Prefs.getBoolean("debug") ? "fast level ON" : "fast level OFF");
				}
			});
			table.row(); table.add(debugButton);

			int localeIndex = (int)Prefs.getLong("_locale");
			// A negative stored index is reset to 0 and written back before it indexes languages.
			if(localeIndex < 0){
				Prefs.putLong("_locale", 0);
				localeIndex = 0;
			}
			final LabeledButton localeButton = new LabeledButton("language " + Assets.languages[localeIndex], style, false, false);
			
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
					game.eventTracker.showMessage("!!!!!!!!restart game!!!!!!!!!");
				}
			});
			table.row(); table.add(localeButton);			
		}



		// A trailing gap at the bottom of the panel, also 60% of a row's height.
		table.row(); table.add(new Spacer(10, rateButton.getHeight() * 0.6f));

		
		table.pack();
		table.setOrigin(table.getWidth(), 0);
		// Only labeled buttons are invalidated, so they redo their preferred width against the
		// packed table width; spacers and the title are skipped.
		for (int i = 0; i < table.getChildren().size; i++) {
			if(table.getChildren().get(i) instanceof LabeledButton){
				((LabeledButton)table.getChildren().get(i)).invalidateHierarchy();
			}
		}
	}

	@Override
	public void layoutMenu() {
		// With padding 20 the bottom-right corner sits 10 units right of and 14 above the anchor,
		// leaving room for the tail that points 10 units below the panel.
		table.setPosition(posX + padding/2, posY + padding * 0.7f, Align.bottomRight);
		stage.addActor(table);
	}


	

	@Override
	public void render(float delta) {
		previousScreen.render(delta);
		stage.act(delta);
		
		
		// Blending stays on for the shapes below, so the translucent dimming layer and pressed
		// highlights mix with what is beneath them.
		Gdx.gl.glEnable(Gdx.gl.GL_BLEND);
		camera.update();
		spriteBatch.setProjectionMatrix(camera.combined);
		
		shapeRenderer.setProjectionMatrix(camera.combined);
		shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
		// A 25% black layer over the whole virtual view dims the screen behind the popup.
		shapeRenderer.setColor(0.0f, 0.0f, 0.0f, 0.25f);
		shapeRenderer.rect(0, 0, virtualWidth, virtualHeight);
		// The bottom band, buttonHeight tall, is white: a strip from padding inward, a rectangle
		// above it, a circle for the rounded bottom-left corner and a small triangle tail near the
		// square bottom-right corner.
		shapeRenderer.setColor(Color.WHITE);
		shapeRenderer.rect(table.getX() + padding, table.getY(), table.getWidth() - padding, padding);
		shapeRenderer.rect(table.getX(), table.getY() + padding, table.getWidth(), buttonHeight - padding);
		shapeRenderer.circle(table.getX() + padding, table.getY() + padding, padding);
		shapeRenderer.triangle(table.getX() + table.getWidth() - padding, table.getY(), table.getX() + table.getWidth(), table.getY(), table.getX() + table.getWidth() - padding/2, table.getY() - padding/2);
		// The part above the band, up to the top edge, is panelColor, with a strip between two
		// circles that round the top corners.
		shapeRenderer.setColor(Theme.panelColor);
		shapeRenderer.rect(table.getX(), table.getY() + buttonHeight, table.getWidth(), table.getHeight() - padding - buttonHeight);
		shapeRenderer.rect(table.getX() + padding, table.getY() + table.getHeight() - padding, table.getWidth() - padding * 2, padding);
		shapeRenderer.circle(table.getX() + padding, table.getY() + table.getHeight() - padding, padding);
		shapeRenderer.circle(table.getX() + table.getWidth() - padding, table.getY() + table.getHeight() - padding, padding);
		// Every child is a TitleLabel, LabeledButton or Spacer, each a ViewListener, so the cast
		// holds; buttons paint white over the panel color.
		for (int i = 0; i < table.getChildren().size; i++) {
			((ViewListener)table.getChildren().get(i)).draw(shapeRenderer);
		}
		
		shapeRenderer.end();
		Gdx.gl.glDisable(Gdx.gl.GL_BLEND);
		stage.draw();
	}

	@Override
	public BaseScreen.ScreenId getScreenType() {
		return BaseScreen.ScreenId.SETTINGS_IPAD_SCREEN;
	}

	@Override
	public void setParent(BaseScreen previous) {
		// Only replaces the screen drawn underneath and returned to; no animation or layout change
		// happens here.
		this.previousScreen = previous;
	}
	

	@Override
	public boolean goBack() {
		showScreen(previousScreen);
		return false;
	}
	@Override
	public void onResult(HashMap< String, String > map) {
		// After the base class handles the map, the same map is passed to the screen underneath.
		super.onResult(map);
		if(previousScreen != null){
			previousScreen.onResult(map);
		}
		// Acts only when the success entry is exactly the string "1".
		if(map != null && map.containsKey("success") && "1".equals(map.get("success"))) {
			// A remove_ads result removes the row, turns ads off and sets the flag; the table is
			// not packed again here.
			if(map.containsKey("value") && map.get("value").equals("remove_ads")){
				removeAdsButton.remove();
				game.adManager.setAdsEnabled(false);
				// After a successful ad removal, game.adsRemoved is set, so a later buildMenu leaves
				// out the remove-ads row.
				game.adsRemoved = true;
			}
			else if(map.containsKey("sku")){
				String sku = map.get("sku");
				Logger.log("events", " find sku = " + sku);
				int pos = 0;
				// If the sku is found, pos is its index. If it is not found, pos becomes -1 at the
				// last index, and the break on a match there comes first. With an empty packSkus
				// array, pos stays 0.
				for(int i=0; i< FillinGame.packSkus.length; i++){
					if(FillinGame.packSkus[i].equals(sku)){
						pos = i;
						break;
					}
					if(i == FillinGame.packSkus.length -1)
						pos = -1;
				}
				// Only indices above 0 unlock. A match at index 0 saves nothing, the same as no
				// match. For example, a match at packSkus[2] saves "levelpack_open_2".
				if(pos > 0){
					Logger.log("events", " unlock " + pos);
					Prefs.putBoolean("levelpack_open_" + pos, true);
				}
				return;
			}
		}
	}
	
	/**
	 * Centered title row with a one-unit divider along its top edge.
	 */
	private class TitleLabel extends Label implements ViewListener{

		public TitleLabel(String text, Label.LabelStyle style) {
			super(text, style);
			setAlignment(Align.center);
			setOrigin(getWidth()/2, getHeight()/2);
		}
		
		@Override
		public float getPrefHeight() {
			return buttonHeight;
		}
		
		@Override
		public float getPrefWidth() {
			float width = minWidth;
			if(getParent() != null)
				width = Math.max(getParent().getWidth(), width);
			// At least minWidth and the packed table width, and wider still if the text plus an 8%
			// margin needs it; for example, with width 400 and text 380 wide the result is
			// max(400, 380 + 32) = 412.
			return Math.max(width, getWidth() + width * 0.08f);
		}

		@Override
		public void draw(ShapeRenderer shapes) {
			shapes.setColor(Theme.dividerColor);
			float w = 1;
			// The child's position plus the table's position gives stage coordinates, which work
			// here because the table is never scaled.
			shapes.rectLine(getX() + getParent().getX(), getY() + getParent().getY() + getHeight() - w , getX() + getParent().getX() + getWidth(), getY() + getParent().getY() + getHeight() - w, 1);
		}
	}
	
	private class LabeledButton extends Button implements ViewListener{

		private boolean withIcon;
		private boolean indentDivider;
		private Label label;
	
		public LabeledButton(String title, TextButton.TextButtonStyle style, boolean withIcon, boolean indentDivider){
			super(style);
			this.withIcon = withIcon;
			this.indentDivider = indentDivider;
			// A left padding of two arrow widths, which also sets where the label and an indented
			// divider start.
			padLeft(game.gameLoop.arrowRegion.getWidth() * 2);
			
			label = new Label(title, new Label.LabelStyle(style.font, style.fontColor));
			label.setFontScale(textScale);
			label.setAlignment(Align.left);
			
			// The label's left edge sits at the padding, centered on half the preferred height.
			label.setPosition(getPadLeft(), getPrefHeight() * 0.5f, Align.left);
			addActor(label);
			
			invalidateHierarchy();
			
			// The Button constructor has already sized the button, so this origin is its center.
			setOrigin(getWidth()/2, getHeight()/2);
		}
		
		@Override
		public float getPrefHeight() {
			return buttonHeight;
		}
		
		@Override
		public float getPrefWidth() {
			float width = 0;
			// libGDX's Button constructor asks for the preferred width before label is set, so the
			// null branch serves that first call.
			if(label == null){
				width = minWidth;
			}
			else{
				width = minWidth;
				if(getParent() != null)
					width = Math.max(getParent().getWidth(), width);
				width = Math.max(width, label.getWidth() + width * 0.08f);
			}
			return width;
		}
		
		@Override
		public void draw(Batch batch, float parentAlpha) {
			super.draw(batch, parentAlpha);
			// After the button's own drawing, the arrow is drawn three arrow widths in from the
			// right edge and centered vertically.
			if(withIcon){
				batch.draw(game.gameLoop.arrowRegion,getX(Align.right) - game.gameLoop.arrowRegion.getWidth() * 3, getY(Align.center) - game.gameLoop.arrowRegion.getHeight()/2, getOriginX(), getOriginY(), game.gameLoop.arrowRegion.getWidth(), game.gameLoop.arrowRegion.getHeight(), getScaleX(), getScaleY(), getRotation());
			}
		
		}
		@Override
		public void draw(ShapeRenderer shapes) {
			// Opaque white fill over the button's rectangle in stage coordinates, covering the
			// panel color.
			shapes.setColor(1, 1, 1, 1);
			shapes.rect(getX() + getParent().getX(), getY() + getParent().getY(), getWidth(), getHeight());

			// divider line along the top edge of the button
			if(indentDivider){
				
				shapes.setColor(Theme.dividerColor);
				float w = 1;
				// An indented divider starts getPadLeft() in; the others span the
				// full width.
				shapes.rectLine(getX() + getParent().getX() + getPadLeft(), getY() + getParent().getY() + getHeight() - w , getX() + getParent().getX() + getWidth(), getY() + getParent().getY() + getHeight() - w, 1);
			}
			else{
				shapes.setColor(Theme.dividerColor);
				float w = 1;
				shapes.rectLine(getX() + getParent().getX(), getY() + getParent().getY() + getHeight() - w , getX() + getParent().getX() + getWidth(), getY() + getParent().getY() + getHeight() - w, 1);
			}
			
			// The pressed highlight is half-transparent pressedColor over the white fill.
			if(isPressed()){
				shapes.setColor(Theme.pressedColor);
				shapes.getColor().a = 0.5f;
				shapes.rect(getX() + getParent().getX(), getY() + getParent().getY(), getWidth(), getHeight());
			}
		}
		
		public Label getLabel(){
			return label;
		}
		
	}
	
	/**
	 * An invisible gap that implements ViewListener only so that render can cast every table
	 * child.
	 */
	private class Spacer extends Actor implements ViewListener{
		public Spacer(float width, float height) {
			setSize(width, height);
		}

		@Override
		public void draw(ShapeRenderer shapes) {
		}
	}
}
