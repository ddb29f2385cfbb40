/*
 * Runs ServerClient against two local HTTP servers: standIn, a GameServer, and fake, which answers
 * each post with the current reply string and keeps each body it receives. One headless game
 * serves the whole class. Tests share the static reply, posts and FillinGame.serverUrl, so each
 * test sets serverUrl itself and any test that changes reply puts it back.
 */
package com.elbevio.fill;

import com.elbevio.fill.level.GameSettings;
import com.elbevio.fill.util.Prefs;
import com.sun.net.httpserver.HttpServer;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import server.GameServer;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.*;

public class ServerClientTest {
	static FillinGame game;
	static HttpServer standIn, fake;
	static String standInUrl, fakeUrl;
	/**
	 * Read on the server's handler thread and written by the tests, hence volatile; posts is
	 * copy-on-write for the same reason.
	 */
	static volatile String reply = "{\"success\":1}";
	static final List<String> posts = new CopyOnWriteArrayList<>();

	@BeforeClass
	public static void startServers() throws Exception {
		// Port 0 lets the system pick a free port; url() reads the one chosen.
		standIn = GameServer.start(0);
		standInUrl = url(standIn);
		// answers every post with reply and keeps the bodies it got
		fake = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		fake.createContext("/", e -> {
			posts.add(new String(e.getRequestBody().readAllBytes()));
			byte[] b = reply.getBytes();
			e.sendResponseHeaders(200, b.length);
			e.getResponseBody().write(b);
			e.close();
		});
		fake.start();
		fakeUrl = url(fake);
		game = TestGdx.game(FillinGame.Platform.DESKTOP);
		// Gives the game's startup a second to finish before any test runs.
		TestGdx.settle(1);
	}

	@AfterClass
	public static void stopServers() {
		standIn.stop(0);
		fake.stop(0);
	}

	static String url(HttpServer s) {
		return "http://127.0.0.1:" + s.getAddress().getPort() + "/";
	}

	static void waitFor(BooleanSupplier done) {
		// At most 200 rounds of 0.05 s, about ten seconds; it returns even if done never holds,
		// leaving the assertions to fail.
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) TestGdx.settle(0.05f);
	}

	static ServerClient.ServerResponse post(String url, String action) {
		AtomicReference<ServerClient.ServerResponse> got = new AtomicReference<>();
		HashMap<String, String> params = new HashMap<>();
		params.put("action", action);
		// The response comes through the callback, so post waits for it to be set; null means none
		// came in time.
		ServerClient.post(url, got::set, params, true);
		waitFor(() -> got.get() != null);
		return got.get();
	}

	@Test
	public void installIsAnsweredWithSuccess() {
		FillinGame.serverUrl = standInUrl;
		AtomicReference<ServerClient.ServerResponse> got = new AtomicReference<>();
		ServerClient.sendInstall(got::set, "guid-1");
		waitFor(() -> got.get() != null);
		assertEquals(ServerClient.ResultStatus.VALID_SUCCESS, got.get().status);
		assertEquals("guid-1", got.get().json.getString("guid"));
		assertEquals("", got.get().message);
		assertFalse(got.get().show);
	}

	@Test
	public void failureCarriesMessageAndShow() {
		ServerClient.ServerResponse r = post(standInUrl, "unknown");
		assertEquals(ServerClient.ResultStatus.VALID_FAIL, r.status);
		assertEquals("Unknown action: unknown", r.message);
		assertTrue(r.show);
	}

	@Test
	public void unparsableReplyIsInvalid() {
		reply = "<html>oops";
		ServerClient.ServerResponse r = post(fakeUrl, "game");
		// reply is put back before the assertions so a failure here cannot leave later tests with
		// the bad body.
		reply = "{\"success\":1}";
		assertEquals(ServerClient.ResultStatus.INVALID, r.status);
		assertEquals(Assets.errorMessage, r.message);
		assertEquals(0, r.json.length());
	}

	@Test
	public void noServerIsInternetError() throws Exception {
		int port;
		// Opening and closing a socket finds a port nobody listens on, so the post fails to
		// connect.
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		ServerClient.ServerResponse r = post("http://127.0.0.1:" + port + "/", "game");
		assertEquals(ServerClient.ResultStatus.INTERNET_ERROR, r.status);
		assertEquals(Assets.errorMessage, r.message);
	}

	@Test
	public void eventsWaitUntilTheServerConfirms() {
		FillinGame.serverUrl = fakeUrl;
		// With confirm_end false, sendEvent posts action=confirm_new instead of the event.
		Prefs.putBoolean("confirm_end", false);
		HashMap<String, String> event = new HashMap<>();
		event.put("action", "game");
		AtomicReference<ServerClient.ServerResponse> got = new AtomicReference<>();
		posts.clear();
		reply = "{\"success\":0,\"message\":\"busy\"}";
		ServerClient.sendEvent(got::set, event);
		waitFor(() -> posts.size() == 1);
		// A failed confirmation must leave the flag false; the wait gives any late handling time
		// to run.
		TestGdx.settle(0.3f);
		assertFalse(Prefs.getBoolean("confirm_end"));
		reply = "{\"success\":1}";
		ServerClient.sendEvent(got::set, event);
		waitFor(() -> Prefs.getBoolean("confirm_end"));
		assertTrue(Prefs.getBoolean("confirm_end"));
		assertEquals(2, posts.size());
		for (String p : posts) {
			assertTrue(p, p.contains("action=confirm_new"));
		}
		// Neither confirmation round called the callback.
		assertNull(got.get());
		// Once confirmed, the next event goes out as itself and its response reaches the callback.
		ServerClient.sendEvent(got::set, event);
		waitFor(() -> got.get() != null);
		assertEquals(ServerClient.ResultStatus.VALID_SUCCESS, got.get().status);
		assertTrue(posts.get(2).contains("action=game"));
	}

	@Test
	public void sessionStartAppliesTheServerSettings() {
		FillinGame.serverUrl = standInUrl;
		Prefs.putBoolean("confirm_end", true);
		GameSettings s = GameSettings.getInstance();
		// These values start away from what the server sends, so each assertion shows it was
		// changed.
		FillinGame.bannerCover = true;
		FillinGame.needDebug = true;
		s.setBonusRequestTime(1);
		s.setPrizeFairy(1);
		Prefs.putLong("initial_hint", 0);
		s.setRateStart(1);
		TestGdx.onApp(game::onSessionStart);
		// rate_start turning 4 marks that the reply was applied.
		waitFor(() -> s.getRateStart() == 4);
		assertFalse(FillinGame.bannerCover);
		assertFalse(FillinGame.needDebug);
		assertFalse(Prefs.getBoolean("need_debug"));
		assertEquals(30000, s.getBonusRequestTime());
		assertEquals(3, s.getPrizeFairy());
		assertEquals(3, Prefs.getLong("initial_hint"));
		assertEquals(4, s.getRateStart());
	}

	@Test
	public void settingsApplyWithoutBannerCover() {
		FillinGame.serverUrl = fakeUrl;
		Prefs.putBoolean("confirm_end", true);
		GameSettings s = GameSettings.getInstance();
		FillinGame.bannerCover = true;
		s.setRateStart(1);
		// The reply carries only the rate fields, so bannerCover, set true above, must stay true.
		reply = "{\"success\":1,\"rate_interval\":7,\"rate_start\":6}";
		TestGdx.onApp(game::onSessionStart);
		waitFor(() -> s.getRateStart() == 6);
		reply = "{\"success\":1}";
		assertEquals(6, s.getRateStart());
		assertEquals(7, s.getRateInterval());
		assertTrue(FillinGame.bannerCover);
	}
}
