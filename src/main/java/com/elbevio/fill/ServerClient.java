package com.elbevio.fill;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.net.HttpParametersUtils;
import com.elbevio.fill.util.Logger;
import com.elbevio.fill.util.Prefs;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

public class ServerClient {
	/**
	 * parseResponse and the failure path set these statuses; in this file CANCEL only gets its
	 * message text here.
	 */
	public enum ResultStatus {
		INVALID, VALID_SUCCESS, VALID_FAIL, INTERNET_ERROR, CANCEL
	}

	public static class ServerResponse {
		public JSONObject json;
		public ResultStatus status;
		public String message;
		public boolean show;

		/**
		 * The message depends on status. CANCEL gets its own text, the three error statuses share
		 * Assets.errorMessage, and VALID_SUCCESS keeps "". show starts false, and parseResponse
		 * may overwrite both message and show.
		 */
		public ServerResponse(JSONObject json, ResultStatus status) {
			super();
			this.json = json;
			this.status = status;
			this.show = false;
			this.message = "";
			switch (status) {
				case CANCEL:
					this.message = "Canceled Request";
					break;
				case INTERNET_ERROR:
				case INVALID:
				case VALID_FAIL:
					this.message = Assets.errorMessage;
					break;
				default:
					break;
			}
		}
	}

	public interface ResponseListener {
		public void onResponse(ServerResponse response);
	}

	private static ServerClient instance;

	public ServerClient() {
	}
	
	public static void sendInstall(final ResponseListener listener, String guid){
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("action", "install_new");
		params.put("guid", guid);
		post(FillinGame.serverUrl, listener, params, false);
	}

	public static void sendConfirm (boolean gdpr, String mopubTime, String serverTime) {
		// Once confirm_end is stored, this method does nothing, and sendEvent posts directly.
		if (!Prefs.getBoolean("confirm_end")) {
			// Only the first call stores its arguments. Later calls ignore them and resend the
			// stored values.
			if (!Prefs.getBoolean("confirm_start")) {
				Prefs.putString("mopub_time", mopubTime);
				Prefs.putString("server_time", serverTime);
				Prefs.putBoolean("gdpr", gdpr);
				Prefs.putBoolean("confirm_start", true);
			}
			HashMap<String, String> params = new HashMap<String, String>();
			if (FillinGame.platform == FillinGame.Platform.IPHONE) {
				params.put("action", "confirm");
			} else {
				params.put("action", "confirm_new");
			}
			params.put("guid", Prefs.getString("guid"));
			// The boolean goes out as the text "true" or "false".
			params.put("gdpr", "" + Prefs.getBoolean("gdpr"));
			params.put("mopub_time", Prefs.getString("mopub_time"));
			params.put("server_time", Prefs.getString("server_time"));

			post(FillinGame.serverUrl, new ResponseListener() {

				@Override
				public void onResponse(ServerResponse response) {
					if (response != null) {
						if (response.status == ResultStatus.VALID_SUCCESS) {
							try {
								// confirm_end is set only when isNull("success") is false and
								// getInt("success") equals 1. Any other reply leaves it unset, so the
								// next sendEvent sends the confirmation again.
								if (!response.json.isNull("success") && response.json.getInt("success") == 1) {
									Prefs.putBoolean("confirm_end", true);
								}
							} catch (Exception e) {

							}
						}
					}
				}
			}, params, true);
		}
	}

	// Until the install confirmation has reached the server, the confirmation is retried instead of sending the event.
	public static void sendEvent(final ResponseListener listener, HashMap<String, String> params) {
		// In that case the given listener and params are dropped, and the listener is never
		// called.
		if (!Prefs.getBoolean("confirm_end")) {
			sendConfirm(Prefs.getBoolean("gdpr"), Prefs.getString("mopub_time"), Prefs.getString("server_time"));
		} else {
			post(FillinGame.serverUrl, listener, params, true);
		}

	}

	public static void post(String url, final ResponseListener listener, HashMap<String, String> params,
			boolean addDeviceInfo) {

		// One shared instance is created on first use and reused for every post.
		if (instance == null) {
			instance = new ServerClient();
		}
		instance.executePost(url, listener, params, addDeviceInfo);
	}

	public void executePost(String url, final ResponseListener listener, HashMap<String, String> params,
			boolean addDeviceInfo) {
		Net.HttpRequest httpRequest = new Net.HttpRequest("POST");
		httpRequest.setUrl(url);
		httpRequest.setHeader("Accept", "application/json");
		httpRequest.setHeader("Content-Type", "application/x-www-form-urlencoded");
		// The timeout is in milliseconds, so this is 15 seconds.
		httpRequest.setTimeOut(15000);
		if (params == null) {
			params = new HashMap<String, String>();
		}
		// addDeviceInfo writes into the same map, so the caller's map gains the device keys.
		if (addDeviceInfo) {
			params = addDeviceInfo(params);
		}
		// Each key and value is URL-encoded and the pairs are joined by "&". For example, action=a
		// and guid=g give "action=a&guid=g", in HashMap iteration order.
		String post = HttpParametersUtils.convertHttpParameters(params);
		Logger.debugLog("events", "request\n" + params.toString());
		httpRequest.setContent(post);
		Gdx.net.sendHttpRequest(httpRequest, new Net.HttpResponseListener() {

			@Override
			public void handleHttpResponse(Net.HttpResponse httpResponse) {
				// A null response reaches no listener; an exception while reading the body is
				// reported as a failure.
				if (httpResponse != null) {
					try {
						final String text = httpResponse.getResultAsString();
						// Parsing and the listener run through postRunnable on the render thread,
						// not on the network thread.
						Gdx.app.postRunnable(new Runnable() {

							@Override
							public void run() {
								ServerResponse result = parseResponse(text);
								if (listener != null) {
									listener.onResponse(result);

								}
							}
						});
					} catch (Exception e) {
						failed(e);
					}
				}
			}

			@Override
			public void failed(final Throwable t) {
				Gdx.app.postRunnable(new Runnable() {
					@Override
					public void run() {
						Logger.debugLog("events", "http failed: " + t.getMessage());
						if (listener != null) {
							// A network failure gives INTERNET_ERROR with an empty JSONObject, so
							// listeners can still read json.
							listener.onResponse(new ServerResponse(new JSONObject(), ResultStatus.INTERNET_ERROR));
						}

					}
				});

			}

			@Override
			public void cancelled() {
				// Nothing cancels a request.
			}
		});
	}


	private ServerResponse parseResponse(String text) {
		Logger.debugLog("events", "answer\n" + text);
		ServerResponse serverResponse;
		try {
			JSONObject response = new JSONObject(text);
			// A failure is recorded only when isNull("success") is false and getInt("success") is 0. Every
			// other reply that parses becomes VALID_SUCCESS.
			if (!response.isNull("success") && response.getInt("success") == 0) {
				serverResponse = new ServerResponse(response, ResultStatus.VALID_FAIL);
				// show is true only when isNull("show") is false and getInt("show") equals 1.
				serverResponse.show = response.isNull("show") ? false : response.getInt("show") == 1;
				// A JSONException raised in this branch reaches the outer handler, and the whole reply
				// becomes INVALID.
				serverResponse.message = response.getString("message");
			} else {
				serverResponse = new ServerResponse(response, ResultStatus.VALID_SUCCESS);
				try {
					// message is read before show, so a JSONException on message leaves show false. The
					// status stays VALID_SUCCESS either way.
					serverResponse.message = response.getString("message");
					serverResponse.show = response.isNull("show") ? false : response.getInt("show") == 1;
				} catch (JSONException ea) {
					// no error message
				}
			}


		} catch (JSONException e) {
			Logger.debugLog("events", e.getMessage());
			Logger.debugLog("events", "server answer\n==============================");
			Logger.debugLog("events", text);
			Logger.debugLog("events", "==============================\nend server answer");
			// Text that fails to parse gives INVALID with an empty JSONObject, and the raw text is logged
			// between markers.
			serverResponse = new ServerResponse(new JSONObject(), ResultStatus.INVALID);
		}
		return serverResponse;
	}


	/**
	 * Adds fixed device and app keys from Config, and overwrites any existing entry with the same
	 * key.
	 */
	private static HashMap<String, String> addDeviceInfo(HashMap<String, String> params) {
		params.put("advertising_id", Config.deviceIdKey);
		params.put("isLimitAdTrackingEnabled", Config.enabled?"1":"0");
		params.put("locale", Config.language);
		params.put("app_ver", Config.version);
		params.put("alt_id", Config.alternate);
		params.put("store", Config.storeKey);
		params.put("device", Config.deviceType);
		params.put("model", Config.deviceName);
		params.put("brand", Config.brand);
		params.put("os", Config.osName);
		params.put("appid", "fillin");
		params.put("package_name", Config.bundleIdKey);
		return params;
	}

}
