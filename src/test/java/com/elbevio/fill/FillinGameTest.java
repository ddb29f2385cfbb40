package com.elbevio.fill;

import com.badlogic.gdx.utils.Timer;
import com.elbevio.fill.level.GameSettings;
import com.elbevio.fill.util.Prefs;
import com.sun.net.httpserver.HttpServer;
import org.junit.Test;

import java.net.InetSocketAddress;

import static org.junit.Assert.*;

public class FillinGameTest {

    @Test
    public void sessionReplyWithoutBannerCoverStillAppliesTheOtherSettings() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = "{\"success\":1,\"prize_fairy_hint\":7}".getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            FillinGame game = TestGdx.game(FillinGame.Platform.DESKTOP);
            TestGdx.onApp(() -> {
                Timer.instance().clear();
                Prefs.putBoolean("confirm_end", true);
                FillinGame.serverUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
                game.onSessionStart();
            });
            for (int i = 0; i < 50 && TestGdx.onApp(() -> GameSettings.getInstance().getPrizeFairy()) != 7; i++) TestGdx.settle(0.1f);
            assertEquals(7, (int) TestGdx.onApp(() -> GameSettings.getInstance().getPrizeFairy()));
            assertFalse(FillinGame.bannerCover);
        } finally {
            server.stop(0);
        }
    }
}
