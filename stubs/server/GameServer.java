// A stand-in for the game's server: answers ServerClient's form posts with JSON, on 127.0.0.1 only.
package server;

import com.sun.net.httpserver.HttpServer;
import org.json.JSONObject;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class GameServer {

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		start(port);
		System.out.println("Game server at http://127.0.0.1:" + port + "/");
	}

	/** Starts the server on 127.0.0.1 and returns it, so that the caller can stop it. */
	public static HttpServer start(int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", exchange -> {
			Map<String, String> params = parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			System.out.println("request " + params.get("action") + " " + params);
			byte[] body = answer(params).toString().getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "application/json");
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		return server;
	}

	static Map<String, String> parse(String form) {
		Map<String, String> params = new HashMap<>();
		for (String pair : form.split("&")) {
			int i = pair.indexOf('=');
			if (i > 0) {
				params.put(pair.substring(0, i), decode(pair.substring(i + 1)));
			}
		}
		return params;
	}

	static String decode(String value) {
		try {
			return URLDecoder.decode(value, StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			// ServerClient does not encode its values: keep a stray '%' as it came
			return value;
		}
	}

	static JSONObject answer(Map<String, String> params) {
		String action = String.valueOf(params.get("action"));
		JSONObject json = new JSONObject().put("success", 1);
		switch (action) {
			case "install_new":
				return json.put("guid", params.get("guid"));
			case "confirm":
			case "confirm_new":
			case "game":
			case "daily_start":
			case "daily_finish":
				return json;
			case "session_start":
				// times are in milliseconds, prizes and prices in hints
				return json.put("banner_cover", 0).put("need_debug", 0)
						.put("fairy_config", new JSONObject().put("timingBonusInterval", 45000)
								.put("timingBonusShowTime", 8000).put("fairy_show_time", 90000)
								.put("fairy_show_time_fast", 45000).put("fairy_request_time", 30000))
						.put("prize_fairy_hint", 3).put("prize_daily_hint", 2).put("price_for_win", 5)
						.put("prize_rewarded_hint", 2).put("initial_hint", 3)
						.put("rate_interval", 5).put("rate_start", 4);
			default:
				return new JSONObject().put("success", 0).put("message", "Unknown action: " + action).put("show", 1);
		}
	}
}
