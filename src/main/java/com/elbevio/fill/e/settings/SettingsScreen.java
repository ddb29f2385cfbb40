/*
 * Builds and runs a settings screen: a header with a back button above a top-aligned table of
 * full-width rows. One shared click listener handles the back button and every row; each branch
 * logs an event, then goes back, opens a link, starts a purchase or restore, or composes a support
 * email. Each frame clears the background, draws row backgrounds and dividers with a
 * ShapeRenderer, then lets the stage draw labels and arrows on top. Debug builds add rows that
 * toggle a fast-level preference and cycle a stored language index. Purchase results arriving
 * through onResult are forwarded to the previous screen, and a successful ad removal drops the
 * remove-ads row.
 */
package com.elbevio.fill.e.settings;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.utils.Align;
import com.elbevio.fill.Assets;
import com.elbevio.fill.FillinGame;
import com.elbevio.fill.screens.BaseScreen;
import com.elbevio.fill.screens.widgets.DownTable;
import com.elbevio.fill.screens.widgets.Header;
import com.elbevio.fill.util.Prefs;
import com.elbevio.fill.level.Theme;
import com.elbevio.fill.level.ViewListener;

import java.util.HashMap;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.graphics.g2d.Batch;

public class SettingsScreen extends BaseScreen implements BaseScreen.ScreenCallback {

	private Header header;
	private ShapeRenderer shapeRenderer;
	private TextButton backButton;
	private Table menu;
	private ClickListener clickListener;
	private SettingsButton rateButton;
	private SettingsButton termsButton;
	private SettingsButton policyButton;
	private SettingsButton contactButton;
	private SettingsButton removeAdsButton;
	private SettingsButton restoreButton;

	/**
	 * previousScreen is taken from game.getScreen(), the screen active when this one is built, and
	 * goBack returns there unless setParent replaces it. clickListener must exist before buildMenu
	 * runs, because every button attaches it there.
	 */
	public SettingsScreen(FillinGame game, float x, float y) {
		super(game);
		shapeRenderer = new ShapeRenderer();
		shapeRenderer.setAutoShapeType(true);
		previousScreen = game.getScreen();
		// The back button and all settings rows share this listener, which dims the pressed actor
		// to alpha 0.6 and restores 1 on release.
		clickListener = new ClickListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				((Button)event.getListenerActor()).getColor().a = 0.6f;
				// Returning super's result keeps the ClickListener press tracking that clicked
				// depends on.
				return super.touchDown(event, x, y, pointer, button);
			};
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				// clicked is called from inside super.touchUp, so the alpha is still 0.6 while the
				// click action starts and is reset only afterwards.
				super.touchUp(event, x, y, pointer, button);
				((Button)event.getListenerActor()).getColor().a = 1f;
			};
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// Dispatch compares the listener's actor with the stored button fields. Each
				// branch first tracks an event named from the screen type, e.g.
				// SETTINGS_IOS_SCREEN_btn_back, and then acts.
				Button target = (Button) event.getListenerActor();
				if (target.equals(backButton)) {
					game.eventTracker.trackEvent(getScreenType().name() + "_btn_back");
					goBack();
				} else if (target.equals(rateButton)) {
					game.eventTracker.trackEvent(getScreenType().name() + "_btn_rate");
					// rateUrl is passed to the same call used for the terms and policy
					// links, only when showRateDialog returns false.
					if (!game.eventTracker.showRateDialog()) {
						Gdx.net.openURI(FillinGame.rateUrl);
					}
				} else if (target.equals(termsButton)) {
					game.eventTracker.trackEvent(getScreenType().name() + "_btn_terms");
					Gdx.net.openURI(FillinGame.termsUrl);
				} else if (target.equals(policyButton)) {
					game.eventTracker.trackEvent(getScreenType().name() + "_btn_policy");
					Gdx.net.openURI(FillinGame.privacyPolicyUrl);
				} else if (target.equals(removeAdsButton)) {
					game.eventTracker.trackEvent(getScreenType().name() + "_btn_remove_ads");
					game.adsController.buyRemoveAds();
				} else if (target.equals(contactButton)) {
					game.eventTracker.trackEvent(getScreenType().name() + "_btn_contact");
					game.eventTracker.sendEmail(FillinGame.supportEmail, "FILL IN Support", "");
				} else if (target.equals(restoreButton)) {
					game.eventTracker.trackEvent(getScreenType().name() + "_btn_restore");
					game.adsController.restorePurchases();
				}
			};
		};
		buildMenu();
		layoutMenu();
	}
	
	@Override
	public void buildMenu() {
		header = new Header(game, Assets.settingsTitle);
		// Packing first gives the header its size, which the back button's position below is
		// computed from.
		header.pack();
		TextButton.TextButtonStyle backStyle = new TextButton.TextButtonStyle();
		backStyle.font = game.gameLoop.headerFont;
		backStyle.fontColor = Theme.backTextColor;
		backButton = new TextButton(Assets.backLabel, backStyle);
		backButton.addListener(clickListener);
		// The back button is right-aligned at the header's preferred width, inset by half its own
		// height, and its y is half the header's height.
		backButton.setPosition(header.getPrefWidth() - backButton.getHeight() / 2, header.getHeight() / 2, Align.right);
		header.addActor(backButton);
		// Pinning the preferred height to virtualHeight makes the packed table as tall as the
		// virtual screen, and top() stacks the rows from the top with the leftover space below.
		menu = new DownTable(){
			@Override
			public float getPrefHeight() {
				return virtualHeight;
			}
		};
		menu.top();

		TextButton.TextButtonStyle settingsStyle = new TextButton.TextButtonStyle();
		settingsStyle.font = game.gameLoop.menuFont;
		settingsStyle.fontColor = Theme.settingsTextColor;
		rateButton = new SettingsButton(Assets.rateTitle, settingsStyle, false, false);
		rateButton.addListener(clickListener);
		termsButton = new SettingsButton(Assets.termsTitle, settingsStyle, true, false);
		termsButton.addListener(clickListener);
		policyButton = new SettingsButton(Assets.policyTitle, settingsStyle, true, false);
		policyButton.addListener(clickListener);
		removeAdsButton = new SettingsButton(Assets.removeAdsTitle, settingsStyle, false, true);
		removeAdsButton.addListener(clickListener);
		restoreButton = new SettingsButton(Assets.restoreTitle, settingsStyle, false, true);
		restoreButton.addListener(clickListener);
		contactButton = new SettingsButton(Assets.contactTitle, settingsStyle, true, false);
		contactButton.addListener(clickListener);
		
		// Spacer width virtualWidth - 1 matches SettingsButton.getPrefWidth(). Its height is 0.6 of a button's
		// getHeight().
		menu.row(); menu.add(new Spacer(virtualWidth - 1,  rateButton.getHeight() * 0.6f));
		menu.row(); menu.add(rateButton);
		menu.row(); menu.add(policyButton);
		menu.row(); menu.add(termsButton);
		menu.row(); menu.add(new Spacer(virtualWidth - 1,  rateButton.getHeight() * 0.6f));
		// Remove-ads is listed only while game.adsRemoved is false. A successful purchase sets it,
		// so later builds leave it out.
		if (!game.adsRemoved) {
			menu.row(); menu.add(removeAdsButton);
		}
		// The restore row is added only when the platform value is IPHONE.
		if (FillinGame.platform == FillinGame.Platform.IPHONE) {
			menu.row(); menu.add(restoreButton);
		}
		menu.row(); menu.add(contactButton);
		// Debug-only rows follow a third spacer.
		if (FillinGame.needDebug) {
			menu.row(); menu.add(new Spacer(virtualWidth - 1,  rateButton.getHeight() * 0.6f));
			String fastLevelText = Prefs.getBoolean("debug")? "fast level ON" : "fast level OFF";
			final SettingsButton fastLevelButton = new SettingsButton(fastLevelText, settingsStyle, false, true);
			fastLevelButton.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					Prefs.putBoolean("debug", !Prefs.getBoolean("debug"));
					fastLevelButton.getLabel().setText(Prefs.getBoolean("debug")? "fast level ON" : "fast level OFF");
				}
			});
			menu.row(); menu.add(fastLevelButton);
			
			// The stored locale index is read back; a negative value is reset to 0 and saved, so
			// the label lookup starts at a valid index.
			int index = (int)Prefs.getLong("_locale");
			if (index < 0){
				Prefs.putLong("_locale", 0);
				index = 0;
			}
			final SettingsButton languageButton = new SettingsButton("language " + Assets.languages[index], settingsStyle, false, false);
			languageButton.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					// Each click rereads the saved value rather than the outer index. With three
					// languages, 2 becomes 3, which is not below 3, so it wraps to 0.
					int index = (int)Prefs.getLong("_locale");
					if (++index >= Assets.languages.length){
						index = 0;
					}
					Prefs.putLong("_locale", index);

					languageButton.getLabel().setText("language " + Assets.languages[index]);
				    // The new index is only saved here; nothing on this screen reloads text, hence
				    // the restart message.
				    game.eventTracker.showMessage("!!!!!!!!restart game!!!!!!!!!");
				}
			});
			menu.row(); menu.add(languageButton);
		}
		
		// Packing sizes the table from its rows' preferred sizes, including the fixed 95 of each
		// SettingsButton.
		menu.pack();
	}

	@Override
	public void layoutMenu() {
		stage.addActor(header);
		// The menu is offset by the header's preferred height so the two do not overlap.
		menu.setPosition(0, header.getPrefHeight());
		stage.addActor(menu);
	}
	
	@Override
	public void render(float delta) {
		Gdx.gl.glClearColor(Theme.backgroundColor.r, Theme.backgroundColor.g,
				Theme.backgroundColor.b, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		camera.update();
		spriteBatch.setProjectionMatrix(camera.combined);
		// The stage acts before anything is drawn, so the pressed states read by the shape pass
		// are current for this frame.
		stage.act(delta);
		
		shapeRenderer.setProjectionMatrix(camera.combined);
		// Blending is enabled for the pressed overlay's 0.5 alpha. The shape pass runs before
		// stage.draw, so the rectangles lie beneath the labels and arrows.
		Gdx.gl.glEnable(GL20.GL_BLEND);
		shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
		header.draw(shapeRenderer);
		// Each menu child is cast to ViewListener. SettingsButton and Spacer both implement it;
		// adding any other actor to the menu would throw ClassCastException here.
		for (int i = 0; i < menu.getChildren().size; i++) {
			((ViewListener) menu.getChildren().get(i)).draw(shapeRenderer);
		}
		shapeRenderer.end();
		Gdx.gl.glDisable(GL20.GL_BLEND);
		stage.draw();
	}

	/**
	 * Row with fixed getPrefHeight() of 95 and width virtualWidth - 1. hasIcon adds the arrow, and indentDivider
	 * starts the top line at the left padding.
	 */
	private class SettingsButton extends Button implements ViewListener{
		
		/**
		 * hasIcon chooses whether the arrow is drawn, indentDivider where the top line starts, and
		 * label is the row's text, changed later by the debug rows.
		 */
		private boolean hasIcon;
		private boolean indentDivider;
		private Label label;
		
		public SettingsButton(String text, TextButton.TextButtonStyle style, boolean icon, boolean indentDivider) {
			super(style);
			this.hasIcon = icon;
			this.indentDivider = indentDivider;
			// The left padding is two arrow widths; it sets both the label's x and the start of an
			// indented divider.
			this.padLeft(game.gameLoop.arrowRegion.getWidth() * 2);
			label = new Label(text, new Label.LabelStyle(style.font, style.fontColor));
			label.setAlignment(Align.left);
			// The label is left-aligned at getPadLeft() and vertically at half of getPrefHeight(), which is 47.5.
			label.setPosition(getPadLeft(), getPrefHeight() * 0.5f, Align.left);
			addActor(label);
			// Invalidating makes the table read the overridden preferred sizes again.
			invalidateHierarchy();
			// The origin is the centre at the current size and is passed as the arrow's draw
			// origin.
			this.setOrigin(this.getWidth() / 2, this.getHeight() / 2);
		}
		
		@Override
		public float getPrefHeight() {
			return 95;
		}
		
		@Override
		public float getPrefWidth() {
			return virtualWidth - 1;
		}
		
		@Override
		public void draw(Batch batch, float parentAlpha) {
			// super draws the button's own background and its label child before the arrow is
			// added.
			super.draw(batch, parentAlpha);
			if (hasIcon) {
				// The arrow's left edge sits three arrow widths left of the right edge, and it is
				// centred vertically.
				batch.draw(game.gameLoop.arrowRegion, this.getX(Align.right) - game.gameLoop.arrowRegion.getWidth() * 3, this.getY(Align.center) - game.gameLoop.arrowRegion.getHeight() / 2, this.getOriginX(), this.getOriginY(), 
						game.gameLoop.arrowRegion.getWidth(), game.gameLoop.arrowRegion.getHeight(), this.getScaleX(), this.getScaleY(), this.getRotation());
			}
		}
		
		@Override
		public void draw(ShapeRenderer renderer) {
			//non-ninepatch draw
			renderer.setColor(1, 1, 1, 1);
			// The parent's x and y are added because the renderer draws in stage coordinates while
			// the row sits inside the menu table; this works only while the menu is directly on
			// the stage. A white fill makes the row background.
			renderer.rect(this.getX() + getParent().getX(), this.getY() + getParent().getY(), this.getWidth(), this.getHeight());
			// divider
			if (indentDivider) {
				renderer.setColor(Theme.accentColor);
				renderer.rectLine(this.getX() + getParent().getX() + getPadLeft(), this.getY() + getParent().getY() + getHeight() - 1, 
						this.getX() + getParent().getX() + this.getWidth(), this.getY() + getParent().getY() + getHeight() - 1, 1);
			} else {
				renderer.setColor(Theme.accentColor);
				renderer.rectLine(this.getX() + getParent().getX(), this.getY() + getParent().getY() + getHeight() - 1, 
						this.getX() + getParent().getX() + this.getWidth(), this.getY() + getParent().getY() + getHeight() - 1, 1);
			}
			// Highlight.
			if (isPressed()) {
				// setColor copies pressedColor into the renderer, so setting alpha to 0.5 on the
				// renderer's color leaves Theme.pressedColor unchanged.
				renderer.setColor(Theme.pressedColor);
				renderer.getColor().a = 0.5f;
				renderer.rect(this.getX() + getParent().getX(), this.getY() + getParent().getY(), this
								.getWidth(), this.getHeight());
			}
		}
		
		public Label getLabel() {
			return label;
		}
	}

	/**
	 * A gap row: its shape draw does nothing, so the background color shows through.
	 */
	private class Spacer extends Actor implements ViewListener{
		public Spacer(float width, float height) {
			setSize(width, height);
		}
		
		@Override
		public void draw(ShapeRenderer renderer) {
		}
	}
	
	@Override
	public boolean goBack() {
		// previousScreen comes from the constructor or setParent.
		showScreen(previousScreen);
		return false;
	}

	@Override
	public ScreenId getScreenType() {
		return ScreenId.SETTINGS_IOS_SCREEN;
	}

	@Override
	public void setParent(BaseScreen screen) {
		// Replaces the return target captured in the constructor.
		previousScreen = screen;
	}

	@Override
	public void onResult(HashMap<String, String> params) {
		// Every result, successful or not, is forwarded to the previous screen before it is
		// examined here.
		super.onResult(params);
		if (previousScreen != null) {
			previousScreen.onResult(params);
		}
		
		if (params != null)
		if (params.containsKey("success") && params.get("success").equals("1")){
			if (params.containsKey("value")){
				String value = params.get("value");
				if (value.equals("remove_ads")){
					// remove() detaches the row from the menu; if it was never added, it has no
					// parent and nothing changes. Setting adsRemoved keeps later builds from
					// listing the row.
					removeAdsButton.remove();
					game.adManager.setAdsEnabled(false);
					game.adsRemoved = true;
				}
			}
		}
	}
}
