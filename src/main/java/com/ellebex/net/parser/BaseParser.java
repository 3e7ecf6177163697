package com.ellebex.net.parser;

import com.ellebex.net.datamng.StatusObj;
import com.ellebex.net.utils.mLogger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the common part of the platform's JSON replies: {"status":bool, "errors":"code", ...}.
 */
public class BaseParser {

	public static StatusObj parseStatus(String body) {
		StatusObj statusObj = new StatusObj();
		try {
			statusObj.isOperationStatusOK = new JSONObject(body).optBoolean("status");
			statusObj.isConnectionSuccessful = true;
		} catch (JSONException | NullPointerException e) {
			mLogger.printError("status not readable: " + body);
		}
		return statusObj;
	}

	public static boolean parseJsonStatus(String body) {
		return parseStatus(body).isOperationStatusOK;
	}

	/**
	 * The error code of a refused operation, a language key such as "notLoggedIn"; null if none.
	 */
	public static String parsePlatformJsonErrorMessage(String body) {
		try {
			JSONObject json = new JSONObject(body);
			return json.isNull("errors") ? null : json.getString("errors");
		} catch (JSONException | NullPointerException e) {
			return null;
		}
	}
}
