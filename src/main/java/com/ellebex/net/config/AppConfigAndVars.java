package com.ellebex.net.config;

import android.content.Context;
import android.content.pm.PackageManager;

import com.ellebex.net.utils.mLogger;

import java.util.TimeZone;

/**
 * Process-wide configuration: the merged settings and the time zone used for expiry checks.
 */
public class AppConfigAndVars {

	public static AppConfigDataObject configData = new AppConfigDataObject();

	public static TimeZone DEVICE_CALENDAR_TIME_ZONE_UTC = TimeZone.getTimeZone("UTC");

	/**
	 * True when the installed versionName is below the settings' forced-update version. Both are
	 * compared as dotted numbers, part by part; a missing part counts as 0.
	 */
	public static boolean isMustUpdateApplication(Context ctx) {
		String required = configData.appForceUpdateVersionStr;
		if (required == null || required.equals(""))
			return false;
		try {
			String installed = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
			String[] have = installed.split("\\.");
			String[] need = required.split("\\.");
			for (int i = 0; i < Math.max(have.length, need.length); i++) {
				int h = i < have.length ? Integer.parseInt(have[i].trim()) : 0;
				int n = i < need.length ? Integer.parseInt(need[i].trim()) : 0;
				if (h != n)
					return h < n;
			}
		} catch (PackageManager.NameNotFoundException | NumberFormatException e) {
			mLogger.printError("version check failed: " + e.getMessage());
		}
		return false;
	}
}
