package com.ellebex.net;

import android.app.Application;

import com.ellebex.net.config.ConfigParser;
import com.ellebex.net.datamng.DataManager;
import com.ellebex.net.lang.LanguageManager;
import com.ellebex.net.utils.ValuesAndPreferencesManager;

/**
 * Prepares what SplashActivity reads before its onCreate: the preferences, the device database,
 * the bundled settings (res/raw/config_data_file) and the stored UI language.
 */
public class TradingApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		ValuesAndPreferencesManager.initPrefManager(this);
		DataManager.initDataBase(this);
		ConfigParser.initAppConfigurationFile(this);
		LanguageManager.initLanguageManager(this);
	}
}
