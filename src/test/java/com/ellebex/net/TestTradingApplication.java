package com.ellebex.net;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.Signature;

import com.ellebex.net.config.AppConfigAndVars;
import com.ellebex.net.config.AppConfigDataObject;
import com.ellebex.net.connection.StreamerManager;
import com.ellebex.net.datamng.DataManager;
import com.ellebex.net.lang.LanguageManager;
import com.ellebex.net.parser.GeneralDataParser;

import java.net.CookieHandler;
import java.util.ArrayList;

import standin.server.PlatformServer;

/**
 * The app as each test starts it: a fresh process (static state back to its start values) on a
 * device whose platform server is the stand-in, reset to its first state.
 */
public class TestTradingApplication extends TradingApplication {

	@Override
	public void onCreate() {
		// An installed app is signed; SplashActivity reads the signature.
		shadowOf(getPackageManager()).getInternalMutablePackageInfo(getPackageName()).signatures = new Signature[] {
				new Signature("00") };
		PlatformServer.ensureStarted();
		PlatformServer.reset();
		CookieHandler.setDefault(null);
		AppConfigAndVars.configData = new AppConfigDataObject();
		AppConfigDataObject.isSettingsLoaded = false;
		LanguageManager.setNewLanguage(null);
		LanguageManager.isLanguageLoaded = false;
		GeneralDataParser.regulationData = null;
		MainTabActivity.activityInstance = null;
		StreamerManager.disconnect();
		DataManager.clearCustomerPrivateData();
		DataManager.currentProductType = 0;
		DataManager.assets = new ArrayList<>();
		DataManager.assetsCurrenltyInView = new ArrayList<>();
		StreamerManager.prepareValidPortsList(null, null);
		super.onCreate();
	}
}
