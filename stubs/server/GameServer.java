// A stand-in for the game's server: answers ServerClient's form posts with JSON, on 127.0.0.1 only.
package server;

import com.sun.net.httpserver.HttpServer;
import org.json.JSONObject;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

public class GameServer {

	/** The file whose settings session_start answers by default: times are in milliseconds, prizes and prices in hints. */
	static final String SETTINGS = "stubs/server/session_start.json";

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		start(port, args.length > 1 ? args[1] : SETTINGS);
		System.out.println("Game server at http://127.0.0.1:" + port + "/");
	}

	public static HttpServer start(int port) throws IOException {
		return start(port, SETTINGS);
	}

	/** Starts the server on 127.0.0.1 with the session settings of the given JSON file and returns it, so that the caller can stop it. */
	public static HttpServer start(int port, String settingsFile) throws IOException {
		JSONObject settings = new JSONObject(Files.readString(Path.of(settingsFile)));
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", exchange -> {
			Map<String, String> params = parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			System.out.println("request " + params.get("action") + " " + params);
			byte[] body = answer(params, settings).toString().getBytes(StandardCharsets.UTF_8);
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

	static JSONObject answer(Map<String, String> params, JSONObject settings) {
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
				for (String key : settings.keySet()) {
					json.put(key, settings.get(key));
				}
				return json;
			default:
				return new JSONObject().put("success", 0).put("message", "Unknown action: " + action).put("show", 1);
		}
	}
}
