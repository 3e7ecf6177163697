package com.ellebex.net.utils;

import android.app.Activity;

import com.ellebex.net.config.AppConfigAndVars;
import com.ellebex.net.config.AppConfigDataObject;
import com.ellebex.net.datamng.DeviceStorageManager;
import com.ellebex.net.lang.LanguageManager;

/**
 * After the process was restarted on a screen past the splash, the server settings and the
 * language are no longer in memory: they are read again from what the device stored.
 */
public class DataAndSettingStateLoader {

	public static void reObtainDataAndSettingsState(Activity activity) {
		loadSettingsAndLanguageDataFromLocalStorage(activity);
	}

	public static void loadSettingsAndLanguageDataFromLocalStorage(Activity activity) {
		if (!AppConfigDataObject.isSettingsLoaded) {
			AppConfigDataObject stored = DeviceStorageManager.getSerializedConfigObjectFromInternalStorage(activity);
			if (stored != null)
				AppConfigAndVars.configData.applyConfiguration(stored);
		}
		if (!LanguageManager.isLanguageLoaded)
			LanguageManager.initLanguageManager(activity);
	}
}
