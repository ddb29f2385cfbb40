/*
 * Starts one headless libGDX app on first use and keeps it for every test; its render loop draws
 * whichever game is current. Graphics and GL are Mockito mocks. onApp moves work onto the app
 * thread and blocks for the result. game() resets Prefs, the GameSettings singleton and
 * FillinGame's static flags before building a game, since all of these outlive a test.
 */
package com.elbevio.fill;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.graphics.GL20;
import com.elbevio.fill.desktop.DesktopPlatform;
import com.elbevio.fill.level.GameSettings;

import java.lang.reflect.Field;
import java.nio.IntBuffer;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;
import static org.mockito.Mockito.withSettings;

/** One headless libGDX app for all tests, with a mocked GL and a 720x1280 screen; the game renders on its thread. */
public class TestGdx {
    /**
     * Read by the render loop on every update; null draws nothing.
     */
    private static volatile FillinGame current;

    private static synchronized void start() throws Exception {
        // Synchronized and guarded so only the first call builds the app.
        if (Gdx.app != null) return;
        HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
        // A temporary directory keeps test prefs apart from any real ones.
        config.preferencesDirectory = Files.createTempDirectory("fill-prefs").toString();
        config.updatesPerSecond = 30;
        new HeadlessApplication(new ApplicationAdapter() {
            @Override
            public void render() {
                if (current != null) current.render();
            }
        }, config);
        GL20 gl = mock(GL20.class, withSettings().stubOnly());
        // Shader compile and program link report status 1 and the create calls return handle 1, so
        // libGDX treats shaders as built.
        doAnswer(i -> { ((IntBuffer) i.getArgument(2)).put(0, 1); return null; })
                .when(gl).glGetShaderiv(anyInt(), eq(GL20.GL_COMPILE_STATUS), any());
        doAnswer(i -> { ((IntBuffer) i.getArgument(2)).put(0, 1); return null; })
                .when(gl).glGetProgramiv(anyInt(), eq(GL20.GL_LINK_STATUS), any());
        when(gl.glCreateShader(anyInt())).thenReturn(1);
        when(gl.glCreateProgram()).thenReturn(1);
        Graphics graphics = mock(Graphics.class, withSettings().stubOnly());
        when(graphics.getWidth()).thenReturn(720);
        when(graphics.getHeight()).thenReturn(1280);
        when(graphics.getBackBufferWidth()).thenReturn(720);
        when(graphics.getBackBufferHeight()).thenReturn(1280);
        when(graphics.getPpiX()).thenReturn(320f);
        when(graphics.getPpiY()).thenReturn(320f);
        // Density 2 makes Logger.dpToPx(10) return 20.
        when(graphics.getDensity()).thenReturn(2f);
        when(graphics.getDeltaTime()).thenReturn(1 / 30f);
        when(graphics.getGL20()).thenReturn(gl);
        // Set after the HeadlessApplication is built, since its constructor installs its own
        // Gdx.graphics.
        Gdx.gl = Gdx.gl20 = gl;
        Gdx.graphics = graphics;
    }

    /** A new game on fresh Prefs, started as the desktop start does, with no server reachable. */
    public static FillinGame game(FillinGame.Platform platform) {
        return onApp(() -> {
            // Cleared first so the render loop skips the old game while the new one is built, and
            // set again only once create() has run.
            current = null;
            Gdx.app.getPreferences("fill").clear();
            Gdx.app.getPreferences("fill").flush();
            // Nulling the singleton field makes the next getInstance() build fresh settings.
            Field instance = GameSettings.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
            FillinGame.serverUrl = "http://127.0.0.1:9/";
            FillinGame.needDebug = FillinGame.bannerCover = FillinGame.fairyRewardPending = FillinGame.showPendingScreen = false;
            FillinGame game = new FillinGame(platform);
            DesktopPlatform desktop = new DesktopPlatform(game);
            // One DesktopPlatform serves as both event tracker and ads controller.
            game.eventTracker = desktop;
            game.adsController = desktop;
            game.create();
            current = game;
            return game;
        });
    }

    public static void onApp(Runnable runnable) {
        onApp(() -> { runnable.run(); return null; });
    }

    public static <T> T onApp(Callable<T> callable) {
        try {
            start();
            FutureTask<T> task = new FutureTask<>(callable);
            Gdx.app.postRunnable(task);
            // Waits at most 20 seconds; the task's own exception is unwrapped from
            // ExecutionException, while a timeout has no cause and is wrapped itself.
            return task.get(20, TimeUnit.SECONDS);
        } catch (Exception e) {
            throw new RuntimeException(e.getCause() != null ? e.getCause() : e);
        }
    }

    /** Lets Timer tasks, actions and posted runnables run for the given time. */
    public static void settle(float seconds) {
        try {
            Thread.sleep((long) (seconds * 1000));
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        // An empty task waits until the app thread has run its queue, so runnables posted before
        // it have run.
        onApp(() -> { });
    }
}
