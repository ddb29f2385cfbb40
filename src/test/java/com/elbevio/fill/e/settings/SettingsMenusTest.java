package com.elbevio.fill.e.settings;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.elbevio.fill.Assets;
import com.elbevio.fill.Config;
import com.elbevio.fill.FillinGame;
import com.elbevio.fill.FillinGame.Platform;
import com.elbevio.fill.TestGdx;
import com.elbevio.fill.level.GameSettings;
import com.elbevio.fill.screens.BaseScreen;
import com.elbevio.fill.screens.ConfirmScreen;
import com.elbevio.fill.util.Prefs;
import org.junit.After;
import org.junit.Test;
import store.StoreStandIn;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.*;
import static org.mockito.Mockito.*;

public class SettingsMenusTest {
    /**
     * The platforms whose menus the loops walk; only the iPhone menu is expected to offer the
     * restore row.
     */
    private static final Platform[] MENUS = {Platform.DESKTOP, Platform.ANDROID, Platform.IPHONE};
    /**
     * Gdx.net as it was when the instance was built, read on the app thread so restore can put it
     * back after a test swaps in a mock.
     */
    private final Net realNet = TestGdx.onApp(() -> Gdx.net);
    /**
     * Every map the parent screen's onResult receives, in arrival order; tests compare the whole
     * list against the expected one.
     */
    private final List<Map<String, String>> results = new ArrayList<>();
    private FillinGame game;

    /**
     * Runs after every test, so a mocked Net, a paid store or pack SKUs set by one test cannot
     * leak into the next.
     */
    @After
    public void restore() {
        TestGdx.onApp(() -> { Gdx.net = realNet; });
        StoreStandIn.setPaid(false);
        FillinGame.packSkus = null;
        FillinGame.premiumSku = "";
    }

    /** The menu of the platform, opened over a screen that records the results handed to it. */
    private BaseScreen open(Platform platform, Runnable before) {
        game = TestGdx.game(platform);
        TestGdx.settle(1.5f); // past the splash's move on
        // The hook runs on the app thread before the menu is built, so a mocked Gdx.net is already
        // in place when the menu's rows are created.
        return TestGdx.onApp(() -> {
            before.run();
            BaseScreen parent = new BaseScreen(game) {
                public ScreenId getScreenType() { return ScreenId.GAME_SCREEN; }
                public void onResult(HashMap<String, String> map) { results.add(map); }
            };
            game.setScreen(parent);
            // The screen current after this call is returned and used as the menu; the anonymous
            // parent only records the results it is handed.
            game.initScreenView(parent, 600, 120);
            return game.getScreen();
        });
    }

    /**
     * Depth-first search that returns the group directly holding a Label with exactly this text,
     * not the label itself, so a click lands on the whole row; it returns null when no label
     * matches.
     */
    private static Actor find(Group group, String text) {
        for (Actor actor : group.getChildren()) {
            if (actor instanceof Label && text.equals(((Label) actor).getText().toString())) return group;
            Actor found = actor instanceof Group ? find((Group) actor, text) : null;
            if (found != null) return found;
        }
        return null;
    }

    /** Looks on the render thread, which may be walking the same children. */
    private static Actor find(BaseScreen screen, String text) {
        return TestGdx.onApp(() -> {
            // stage is a private field of BaseScreen, so it is read by reflection.
            Field stage = BaseScreen.class.getDeclaredField("stage");
            stage.setAccessible(true);
            return find(((Stage) stage.get(screen)).getRoot(), text);
        });
    }

    private static void click(BaseScreen screen, String text) {
        // A missing row makes find return null, and the test then fails with a
        // NullPointerException inside onApp.
        Actor button = find(screen, text);
        TestGdx.onApp(() -> {
            // Fires touchDown and then touchUp at the row's centre straight on the actor, without
            // the stage's hit test; because the events bubble, listeners on the row and its
            // ancestors see a full press and release.
            Vector2 at = button.localToStageCoordinates(new Vector2(button.getWidth() / 2, button.getHeight() / 2));
            for (InputEvent.Type type : new InputEvent.Type[]{InputEvent.Type.touchDown, InputEvent.Type.touchUp}) {
                InputEvent event = new InputEvent();
                event.setType(type);
                event.setStageX(at.x);
                event.setStageY(at.y);
                button.fire(event);
            }
            return null;
        });
    }

    @Test
    public void linksMailAndUnpaidStoreInEachMenu() {
        for (Platform platform : MENUS) {
            results.clear();
            // A fresh mock for each platform means each verify sees only this menu's calls;
            // verify's default of exactly one call also fails if a row opens its link twice.
            Net net = mock(Net.class);
            BaseScreen menu = open(platform, () -> Gdx.net = net);
            for (String row : new String[]{Assets.rateTitle, Assets.termsTitle, Assets.policyTitle, Assets.contactTitle, Assets.removeAdsTitle}) {
                click(menu, row);
            }
            // With the store unpaid, remove ads reports one failed result that names remove_ads,
            // while the link and mail rows add no results; on iPhone, restore adds a failure with
            // no value.
            List<Map<String, String>> expected = new ArrayList<>(List.of(Map.of("success", "0", "value", "remove_ads")));
            if (platform == Platform.IPHONE) {
                click(menu, Assets.restoreTitle);
                expected.add(Map.of("success", "0"));
            }
            verify(net).openURI(FillinGame.rateUrl);
            verify(net).openURI(FillinGame.termsUrl);
            verify(net).openURI(FillinGame.privacyPolicyUrl);
            verify(net).openURI("mailto:support@studio.example?subject=FILL%20IN%20Support&body=");
            assertEquals(platform.name(), expected, results);
            // A purchase that fails must leave adsRemoved false.
            assertFalse(game.adsRemoved);
        }
    }

    @Test
    public void soundRowTogglesPrefsAndLabel() throws Exception {
        BaseScreen menu = open(Platform.ANDROID, () -> { });
        click(menu, "Sound on");
        assertFalse(Prefs.isSoundEnabled());
        assertNotNull(find(menu, "Sound off"));
    }

    @Test
    public void largeAndroidMenuRowIsHitWhereItIsDrawn() throws Exception {
        // largeLayout is static, so it is reset in finally and later tests keep the default
        // layout.
        Config.largeLayout = true;
        try {
            BaseScreen menu = open(Platform.ANDROID, () -> Gdx.net = mock(Net.class));
            // Lets the menu's actions run for 0.4 s before the rows are drawn and measured.
            TestGdx.settle(0.4f);
            Actor row = find(menu, "Sound on");
            Group table = row.getParent();
            // the first vertex of each label that the rows draw, with the batch's transform then
            Matrix4 transform = new Matrix4();
            List<Vector3> drawn = new ArrayList<>();
            Batch batch = mock(Batch.class);
            // The mock keeps its transform in a local matrix, so a group that sets and then
            // restores a transform while drawing is tracked; each textured draw records its first
            // vertex, mapped through the transform of that moment into stage coordinates.
            when(batch.getTransformMatrix()).thenReturn(transform);
            doAnswer(i -> transform.set((Matrix4) i.getArgument(0))).when(batch).setTransformMatrix(any());
            doAnswer(i -> drawn.add(new Vector3(i.<float[]>getArgument(1)[0], i.<float[]>getArgument(1)[1], 0).mul(transform)))
                    .when(batch).draw(any(Texture.class), any(float[].class), anyInt(), anyInt());
            TestGdx.onApp(() -> table.draw(batch, 1));
            // Assumes one recorded draw per child, in child order, so the row's index picks out
            // its own label's vertex.
            Vector3 at = drawn.get(table.getChildren().indexOf(row, true));
            TestGdx.onApp(() -> {
                Stage stage = table.getStage();
                // Touching 2 units inside that vertex goes through the stage's hit test, unlike
                // click, so sound turning off proves the row is hit where it is drawn.
                Vector2 screen = stage.stageToScreenCoordinates(new Vector2(at.x + 2, at.y + 2));
                stage.touchDown((int) screen.x, (int) screen.y, 0, 0);
                stage.touchUp((int) screen.x, (int) screen.y, 0, 0);
            });
            assertFalse(Prefs.isSoundEnabled());
        } finally {
            Config.largeLayout = false;
        }
    }

    @Test
    public void debugRowsToggleAndCycle() throws Exception {
        // Two languages make the language row cycle en, de, en; the real list comes back in
        // finally.
        String[] languages = Assets.languages;
        Assets.languages = new String[]{"en", "de"};
        try {
            for (Platform platform : MENUS) {
                BaseScreen menu = open(platform, () -> {
                    // An out-of-range -1 is stored before the menu opens; the next assertion shows
                    // the menu brings it back to 0, the first language.
                    Prefs.putLong("_locale", -1);
                    FillinGame.needDebug = true;
                });
                assertEquals(0, Prefs.getLong("_locale"));
                // The fast level row sets the debug preference and relabels itself ON.
                click(menu, "fast level OFF");
                assertTrue(Prefs.getBoolean("debug"));
                assertNotNull(find(menu, "fast level ON"));
                // Each tap moves the stored index on and wraps: en at 0 goes to 1, then de at 1
                // goes back to 0.
                click(menu, "language en");
                assertEquals(1, Prefs.getLong("_locale"));
                click(menu, "language de");
                assertEquals(0, Prefs.getLong("_locale"));
            }
        } finally {
            Assets.languages = languages;
        }
    }

    @Test
    public void menuOverGameScreenReturnsToItAndTakesPaidResults() throws Exception {
        game = TestGdx.game(Platform.DESKTOP);
        TestGdx.settle(1.5f);
        // Three pack SKUs, of which pack0, pack2 and premium are paid and pack1 is not.
        FillinGame.packSkus = new String[]{"pack0", "pack1", "pack2"};
        FillinGame.premiumSku = "premium";
        StoreStandIn.setPaid(true, "pack0", "pack2", "premium");
        BaseScreen gameScreen = TestGdx.onApp(() -> {
            // Opens pack 0 level 1, whose screen must report GAME_SCREEN.
            ConfirmScreen.play(game, 0, 1);
            return game.getScreen();
        });
        assertEquals(BaseScreen.ScreenId.GAME_SCREEN, gameScreen.getScreenType());
        BaseScreen menu = TestGdx.onApp(() -> {
            game.initScreenView(gameScreen, 600, 120);
            return game.getScreen();
        });
        TestGdx.settle(0.2f);
        // Over a game screen on desktop, the menu is expected to be the IpadSettingsScreen.
        assertTrue(menu instanceof IpadSettingsScreen);
        click(menu, Assets.removeAdsTitle);
        // After a paid remove-ads result the row is gone, the banner placement is closed and
        // adsRemoved is set.
        assertNull(find(menu, Assets.removeAdsTitle));
        assertFalse(game.adManager.canShow("banner"));
        assertTrue(game.adsRemoved);
        TestGdx.onApp(() -> game.adsController.restorePurchases());
        // After restoring, pack 2's open flag is set while pack 0's stays false even though pack0
        // is paid, and the premium SKU gives unlimited hints.
        assertTrue(Prefs.getBoolean("levelpack_open_2"));
        assertFalse(Prefs.getBoolean("levelpack_open_0"));
        assertTrue(GameSettings.getInstance().hasUnlimitedHints());
        TestGdx.onApp(() -> {
            // goBack returns to the same game screen instance, and a second initScreenView gives
            // back the same menu instance rather than a new one.
            menu.goBack();
            assertSame(gameScreen, game.getScreen());
            game.initScreenView(gameScreen, 600, 120);
            assertSame(menu, game.getScreen());
        });
    }
}
