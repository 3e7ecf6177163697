/*
 * Wraps the single SharedPreferences file "app_prefs", held in a static field. initPrefManager
 * must run before any other method, since the others read that field. Writes use apply, so they
 * return before the disk write ends. Login data is saved in one edit, so customer id, token and
 * expiry change together; clearToken drops only the token pair.
 */
package com.ellebex.net.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.ellebex.net.config.AppConfigAndVars;

/**
 * Values kept in the app's SharedPreferences: the UI language, the login data, the countries
 * table state and the push registration.
 */
public class ValuesAndPreferencesManager {

	/**
	 * One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000.
	 */
	private static final long COUNTRIES_TABLE_TTL_MILLIS = 24L * 60 * 60 * 1000;

	private static final String UI_LANGUAGE = "uiLanguage";
	private static final String COUNTRIES_LANGUAGE = "countriesLanguage";
	private static final String COUNTRIES_UPDATED_ON = "countriesUpdatedOn";
	private static final String GCM_REGISTERED = "gcmRegistered";
	private static final String PUSH_TOKEN = "pushToken";
	private static final String TOKEN = "token";
	private static final String TOKEN_EXPIRY = "tokenExpiry";
	private static final String CUSTOMER_ID = "customerId";
	private static final String LOGIN_NAME = "loginName";
	private static final String LOGIN_PASS = "loginPass";
	private static final String CAMPAIGN = "campaign";
	private static final String SUB_CAMPAIGN = "subCampaign";
	private static final String TOKEN_EXPIRATION_INTERVAL = "tokenExpirationInterval";

	/**
	 * Built from the application context, so it holds no screen.
	 */
	private static SharedPreferences prefs;

	public static void initPrefManager(Context context) {
		prefs = context.getApplicationContext().getSharedPreferences("app_prefs", Context.MODE_PRIVATE);
	}

	public static String getUILanguage() {
		return prefs.getString(UI_LANGUAGE, null);
	}

	public static void saveUILanguage(String language) {
		prefs.edit().putString(UI_LANGUAGE, language).apply();
	}

	/**
	 * True when the countries table was filled in the current UI language (or the default one
	 * when no UI language is saved).
	 */
	public static boolean isSameLang() {
		// With no saved UI language and a default of "en", for example, the table counts as
		// current only if it was saved with "en".
		String lang = getUILanguage() == null ? AppConfigAndVars.configData.defaultLanguage : getUILanguage();
		// equals is called on lang, so a table never saved compares against null and gives false.
		return lang.equals(prefs.getString(COUNTRIES_LANGUAGE, null));
	}

	/**
	 * True when forced, when the table was never filled or when it is older than a day.
	 */
	public static boolean isToRefreshCountriesTable(boolean force) {
		long updatedOn = prefs.getLong(COUNTRIES_UPDATED_ON, 0);
		// For example, a table updated at T is refreshed at T + 86,400,001 ms. Exactly one day
		// later still gives false, because the test is strictly greater.
		return force || updatedOn == 0 || System.currentTimeMillis() - updatedOn > COUNTRIES_TABLE_TTL_MILLIS;
	}

	public static void saveCountriesTableState(String lang) {
		// Stores language and time together, which is what isSameLang and
		// isToRefreshCountriesTable read back.
		prefs.edit().putString(COUNTRIES_LANGUAGE, lang).putLong(COUNTRIES_UPDATED_ON, System.currentTimeMillis()).apply();
	}

	/**
	 * Defaults to false until saveIndicateAboutGCMRegisteration has run; no method here resets it.
	 */
	public static boolean getIndicateAboutGCMRegisteration() {
		return prefs.getBoolean(GCM_REGISTERED, false);
	}

	public static void saveIndicateAboutGCMRegisteration() {
		prefs.edit().putBoolean(GCM_REGISTERED, true).apply();
	}


	public static void savePushToken(String token) {
		prefs.edit().putString(PUSH_TOKEN, token).apply();
	}

	public static String getToken() {
		return prefs.getString(TOKEN, null);
	}

	public static int getCustomerId() {
		// -1 means no customer id has been saved.
		return prefs.getInt(CUSTOMER_ID, -1);
	}

	public static void saveLoginData(int customerId, String token, long tokenExpiry) {
		prefs.edit().putInt(CUSTOMER_ID, customerId).putString(TOKEN, token).putLong(TOKEN_EXPIRY, tokenExpiry).apply();
	}

	public static void clearToken() {
		// The customer id and the saved login name and pass stay stored.
		prefs.edit().remove(TOKEN).remove(TOKEN_EXPIRY).apply();
	}

	public static String getCurrentUserLoginName() {
		return prefs.getString(LOGIN_NAME, null);
	}

	public static String getCurrentUserLoginPass() {
		return prefs.getString(LOGIN_PASS, null);
	}

	public static void saveCurrentUserLogin(String email, String pass) {
		prefs.edit().putString(LOGIN_NAME, email).putString(LOGIN_PASS, pass).apply();
	}

	public static String getCampaign() {
		return prefs.getString(CAMPAIGN, null);
	}

	public static String getSubCampaign() {
		return prefs.getString(SUB_CAMPAIGN, null);
	}

	public static void saveTokenExpirationDate(int millis) {
		// Kept as an int under its own key, separate from the tokenExpiry long written by
		// saveLoginData.
		prefs.edit().putInt(TOKEN_EXPIRATION_INTERVAL, millis).apply();
	}

}
