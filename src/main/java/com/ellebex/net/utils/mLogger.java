package com.ellebex.net.utils;

import android.util.Log;

/**
 * The app's log. isGlobalShow switches all output (and the debug-only work that checks it).
 */
public class mLogger {

	private static final String TAG = "TradingApp";

	public static boolean isGlobalShow = true;

	public static void printInfo(String msg) {
		if (isGlobalShow)
			Log.i(TAG, String.valueOf(msg));
	}

	public static void printError(String msg) {
		if (isGlobalShow)
			Log.e(TAG, String.valueOf(msg));
	}

	public static void printWarning(String msg) {
		if (isGlobalShow)
			Log.w(TAG, String.valueOf(msg));
	}

	public static void printDebug(String msg) {
		if (isGlobalShow)
			Log.d(TAG, String.valueOf(msg));
	}
}
