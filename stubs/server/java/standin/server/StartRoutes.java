/*
 * Part of the platform server stand-in: the start's calls. The label's settings (the merged
 * settings files), the language files, the visitor data (the stand-in's own visitor: no geo
 * lookup of the caller is made) and the push tokens it is sent.
 */
package standin.server;

import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class StartRoutes {

	/** the visitor this stand-in reports: country (ISO code) and the language of its region */
	public static String visitorCountry, visitorRegionLanguage;

	/** push token -> device type */
	public static final Map<String, String> pushTokens = new ConcurrentHashMap<>();

	private StartRoutes() {
	}

	static void register() {
		visitorCountry = "GB";
		visitorRegionLanguage = "en";
		pushTokens.clear();
		PlatformServer.route("/mobileSettings.json", r -> Reply.json(State.settings()));
		PlatformServer.route("/Api/language", r -> {
			String dictionary = State.language(String.valueOf(r.param("lang")));
			return dictionary == null ? Reply.status(404, "no language " + r.param("lang")) : Reply.json(dictionary);
		});
		PlatformServer.route("/Api/visitorData", r -> Reply.json(new JSONObject().put("country", visitorCountry)
				.put("regionLanguage", visitorRegionLanguage)));
		PlatformServer.route("/rpcwp/setNotificationToken", r -> {
			if (r.param("token") == null || r.param("token").isEmpty())
				return Reply.json(new JSONObject().put("status", false).put("errors", "token"));
			pushTokens.put(r.param("token"), String.valueOf(r.param("deviceType")));
			return Reply.json(new JSONObject().put("status", true));
		});
	}
}
