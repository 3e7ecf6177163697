package com.ellebex.net.parser;

import com.ellebex.net.config.AppConfigAndVars;
import com.ellebex.net.config.VisitorData;
import com.ellebex.net.lang.LanguageObj;
import com.ellebex.net.utils.mLogger;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Parses the server's general replies: language files, visitor data and regulation data.
 * Bad JSON gives null.
 */
public class GeneralDataParser {

	/** language files and visitor data are reloaded from the server a day after they arrive */
	private static final long DATA_TTL_MILLIS = 24 * 60 * 60 * 1000L;

	/** the regulation data of the last parseRegulation, read by the regulation screen */
	public static JSONObject regulationData;

	/** a flat JSON object {key: text} */
	public static LanguageObj parseLanguage(String body, String locale) {
		try {
			JSONObject json = new JSONObject(body);
			HashMap<String, String> dictionary = new HashMap<String, String>();
			Iterator<String> keys = json.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				dictionary.put(key, json.getString(key));
			}
			return new LanguageObj(locale, dictionary, nowUTC() + DATA_TTL_MILLIS);
		} catch (JSONException e) {
			mLogger.printError("bad language file " + locale + ": " + e.getMessage());
			return null;
		}
	}

	/** {"country": iso code, "regionLanguage": locale} */
	public static VisitorData parseVisitorData(String body) {
		try {
			JSONObject json = new JSONObject(body);
			return new VisitorData(json.getString("country"), json.getString("regionLanguage"), nowUTC() + DATA_TTL_MILLIS);
		} catch (JSONException e) {
			mLogger.printError("bad visitor data: " + e.getMessage());
			return null;
		}
	}

	public static JSONObject parseRegulation(String body) {
		try {
			regulationData = new JSONObject(body);
		} catch (JSONException e) {
			mLogger.printError("bad regulation data: " + e.getMessage());
			regulationData = null;
		}
		return regulationData;
	}

	private static long nowUTC() {
		return Calendar.getInstance(AppConfigAndVars.DEVICE_CALENDAR_TIME_ZONE_UTC).getTimeInMillis();
	}
}
