/*
 * Routes the app's analytics and attribution calls to per-service helpers. Each helper passes one
 * on/off test from AppConfigAndVars.configData to report, which writes "service: event" through
 * mLogger.printInfo only when the test passes. Google Analytics, Flurry and AppsFlyer are on when
 * their config value is non-null; MAT and FOX follow boolean flags, and the sign-up pixel follows
 * its own flag. The Activity and Context parameters and Flurry's timed flag are not read by these
 * bodies; only the strings go into the event text.
 */
package com.ellebex.net.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.ellebex.net.config.AppConfigAndVars;
import com.ellebex.net.config.AppConfigDataObject;

import java.util.Map;

/**
 * The app's analytics and attribution events (Google Analytics, Flurry, AppsFlyer, MAT, FOX).
 * Each service reports only when the label's settings turn it on. None of their SDKs is on this
 * build: the events go to the log as a stand-in.
 */
public class AnalyticsManager {

	/**
	 * Read on every call, so a configuration applied later changes which services report.
	 */
	private static AppConfigDataObject config() {
		return AppConfigAndVars.configData;
	}

	/**
	 * Nothing is logged when enabled is false, and mLogger also drops the output when its global
	 * switch is off.
	 */
	private static void report(boolean enabled, String service, String event) {
		if (enabled)
			mLogger.printInfo(service + ": " + event);
	}

	private static void googleAnalytics(String event) {
		// Enabled by presence: any non-null useGoogleAnalytics value turns it on, whatever its
		// content.
		report(config().useGoogleAnalytics != null, "Google Analytics", event);
	}

	private static void flurry(String event) {
		report(config().flurryAnalyticsKey != null, "Flurry", event);
	}

	private static void appsFlyer(String event) {
		report(config().appsFlyerAnalyticsKey != null, "AppsFlyer", event);
	}

	private static void mat(String event) {
		report(config().tracking, "MAT", event);
	}

	private static void fox(String event) {
		report(config().useFOXAnalytics, "FOX", event);
	}

	public static void googleAnalyticsStart(Activity activity, Activity screen) {
		// Only the screen's local class name goes into the event; the activity argument is not
		// read.
		googleAnalytics("start " + screen.getLocalClassName());
	}

	public static void googleAnalyticsStop(Activity activity, Activity screen) {
		googleAnalytics("stop " + screen.getLocalClassName());
	}

	public static void googleAnalyticsSendCompaignAttributionData(Activity activity, Uri data) {
		googleAnalytics("campaign " + data);
	}

	public static void flurryAnalyticsStart(Context context) {
		flurry("session start");
	}

	public static void flurryAnalyticsStop(Context context) {
		flurry("session end");
	}

	public static void flurryAnalyticsSendEvent(String event, Map<String, String> params, boolean timed) {
		// A null params map adds nothing; otherwise the map's text form is appended, for example
		// "deposit {amount=10}".
		flurry(event + (params == null ? "" : " " + params));
	}

	public static void initializeAppsFlyer(Activity activity) {
		appsFlyer("init");
	}

	public static void AppsFlyerDeepLinkin(Activity activity, String link) {
		appsFlyer("deep link " + link);
	}

	public static void AppsFlyerAnalyticsSendEventDeposit(Activity activity, String event, String amount, String currency) {
		appsFlyer(event + " " + amount + " " + currency);
	}

	public static void AppsFlyerAnalyticsSendEventOpenAccount(Activity activity, String event, String currency, String customerId) {
		appsFlyer(event + " " + currency + " " + customerId);
	}

	public static void AppsFlyerAnalyticsSendEventLogout(Activity activity, String event, String value) {
		appsFlyer(event + " " + value);
	}

	public static void AppsFlyerAnalyticsSendEventWithdrawal(Activity activity, String event, String amount, String currency) {
		appsFlyer(event + " " + amount + " " + currency);
	}

	public static void AppsFlyerAfterSignUpSuccesInternovusPixel(String query) {
		report(config().internovus, "Internovus", "sign-up " + query);
	}

	public static void initializeMAT(Activity activity) {
		mat("init");
	}

	public static void sendMATAnalitycsDepositEvent(String action, String userId, String amount, String currency, String name) {
		mat(action + " " + userId + " " + amount + " " + currency + " " + name);
	}

	public static void MAtAnalyticsSendEventOpenAccount(String event, String userId, String email) {
		mat(event + " " + userId + " " + email);
	}

	/**
	 * All eight arguments are joined with single spaces in the order given, and a null one appears
	 * as "null".
	 */
	public static void sendMATAnalitycsOpenPositionEvent(String action, String customerId, String name, String position,
			String product, String assetName, String amount, String currency) {
		mat(action + " " + customerId + " " + name + " " + position + " " + product + " " + assetName + " " + amount + " " + currency);
	}

	public static void MAtAnalyticsSendEventLogout(String event, String customerId, String name) {
		mat(event + " " + customerId + " " + name);
	}

	public static void sendMATAnalitycsWithdrawalEvent(String event, String customerId, String amount, String currency, String name) {
		mat(event + " " + customerId + " " + amount + " " + currency + " " + name);
	}

	public static void startFOX(Activity activity, Intent intent) {
		// getData() may return null, which then shows as "null" in the event text.
		fox("start " + intent.getData());
	}

	public static void FOXDeposit(String userId, String amount) {
		fox("deposit " + userId + " " + amount);
	}

	public static void FOXRegistration() {
		fox("registration");
	}
}
