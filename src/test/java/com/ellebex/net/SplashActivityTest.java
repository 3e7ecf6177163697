/*
 * Runs the app's start screen against the local platform server: loading settings and language,
 * expiry of stored settings, missing network and unreachable server, forced updates, login deep
 * links and stored crash traces. A test either calls startedApp or starts SplashActivity itself
 * after changing device or server state, then checks the dialog shown, the next started activity
 * or what was saved. The dialog helper waits for a showing alert before a test presses its
 * buttons, and ada builds a customer record that tests save to the database to act as a returning
 * user.
 */
package com.ellebex.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.ellebex.net.config.AppConfigAndVars;
import com.ellebex.net.config.AppConfigDataObject;
import com.ellebex.net.config.ConfigParser;
import com.ellebex.net.datamng.Customer;
import com.ellebex.net.datamng.DataManager;
import com.ellebex.net.datamng.DeviceStorageManager;
import com.ellebex.net.lang.LanguageManager;
import com.ellebex.net.utils.CrushReportManager;
import com.ellebex.net.utils.ValuesAndPreferencesManager;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.ServerSocket;

import standin.server.StartRoutes;
import standin.server.State;

public class SplashActivityTest extends AppTestCase {

	@Test
	public void freshDeviceLoadsSettingsAndLanguageThenOpensHomeAndLoginOnceACustomerIsStored() {
		startedApp();
		// The protocol comes from the fetched settings, and the api host is read back from the
		// settings saved to internal storage, which shows they were stored.
		assertEquals("https", AppConfigAndVars.configData.site_http_protocol);
		assertEquals("localhost:47080", DeviceStorageManager.getSerializedConfigObjectFromInternalStorage(app()).api_host);
		assertEquals("Retry", LanguageManager.getLanguageStringValue("retry"));
		assertEquals("en", ValuesAndPreferencesManager.getUILanguage());

		// With a customer stored, the splash screen goes to login, and no deep link means no token
		// extra.
		DataManager.saveCustomerToDB(ada());
		start(SplashActivity.class, null);
		assertNull(follow(LoginActivity.class).getIntent().getStringExtra(SplashActivity.MOBILE_TOKEN));
	}

	@Test
	public void noNetworkOffersToRetry() {
		startedApp();
		ConnectivityManager connectivity = app().getSystemService(ConnectivityManager.class);
		// The real network info is kept so it can be restored before retry.
		NetworkInfo network = connectivity.getActiveNetworkInfo();
		shadowOf(connectivity).setActiveNetworkInfo(null);

		start(SplashActivity.class, null);
		AlertDialog dialog = dialog();
		assertEquals("No internet connection. Please check your connection and try again.", shadowOf(dialog).getMessage());
		assertEquals("Cancel", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText());
		// The network is restored before Retry is tapped, so the second attempt succeeds and opens
		// MainTabActivity.
		shadowOf(connectivity).setActiveNetworkInfo(network);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		follow(MainTabActivity.class);
	}

	@Test
	public void unreachableServerWithoutStoredSettingsOffersToClose() throws Exception {
		// Binding port 0 gets a free port, and closing it leaves a port with no listener, so
		// fetching settings fails with nothing stored to fall back on.
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		AppConfigAndVars.configData.settings_host = "localhost:" + closed.getLocalPort();
		SplashActivity splash = start(SplashActivity.class, null);
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitUntil("the splash to close", splash::isFinishing);
		// Closing the splash starts no other activity.
		assertNull(shadowOf(app()).getNextStartedActivity());
	}

	@Test
	public void installedVersionBelowTheForcedOneAsksToUpdate() {
		// A version name below the forced version from settings triggers the update dialog, whose
		// positive button opens the store page for this package.
		shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName()).versionName = "0.9";
		start(SplashActivity.class, null);
		AlertDialog dialog = dialog();
		assertEquals("Update required", shadowOf(dialog).getTitle());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals(Uri.parse("market://details?id=com.ellebex.net"), nextStarted().getData());
	}

	@Test
	public void loginDeepLinkHandsTheTokenToLogin() {
		Intent link = new Intent(Intent.ACTION_VIEW,
				Uri.parse("android-app://Login/customerId=1001/mobileToken=abc123/tokenExpiry=2030-01-01T10:00:00"));
		start(SplashActivity.class, link);
		Intent login = follow(LoginActivity.class).getIntent();
		assertEquals("1001", login.getStringExtra(SplashActivity.CUSTOMER_ID));
		assertEquals("abc123", login.getStringExtra(SplashActivity.MOBILE_TOKEN));
		assertEquals("2030-01-01 10:00:00", login.getStringExtra(SplashActivity.TOKEN_EXPIRY));
		start(SplashActivity.class, new Intent(Intent.ACTION_VIEW,
				Uri.parse("android-app://Login/customerId=1001/mobileToken=/tokenExpiry=2030-01-01T10:00:00")));
		assertEquals("", follow(LoginActivity.class).getIntent().getStringExtra(SplashActivity.MOBILE_TOKEN));

		// A stored customer does not stop the deep link's token from being passed on.
		DataManager.saveCustomerToDB(ada());
		start(SplashActivity.class, link);
		assertEquals("2030-01-01 10:00:00", follow(LoginActivity.class).getIntent().getStringExtra(SplashActivity.TOKEN_EXPIRY));
	}

	@Test
	public void settingsWithAZoneWestOfUtcOrEmptyMapsAreRead() throws Exception {
		startedApp();
		// The timezone is given in seconds: -18000 s is -5 h, giving a raw offset of -5 × 3600000
		// = -18000000 ms.
		JSONObject settings = State.settings().put("timezone", "-18000");
		// An empty wallets object parses to an empty list, while an empty languages object leaves
		// the field null.
		settings.getJSONObject("mobileSettings").getJSONObject("tradeSettings").put("wallets", new JSONObject());
		settings.getJSONObject("mobileSettings").getJSONObject("localization").put("languages", new JSONObject());
		AppConfigDataObject parsed = ConfigParser.parseAppConfigData(settings.toString());
		assertEquals(-5 * 3600000, parsed.lable_timeZone.getRawOffset());
		assertTrue(parsed.wallets.isEmpty());
		assertNull(parsed.localizationsLanguages);
	}

	@Test
	public void storedSettingsAreUsedUntilTheyExpire() {
		AppConfigDataObject stored = new AppConfigDataObject();
		stored.labelName = "Stored label";
		// Expiry set 60 s ahead, so start uses the stored object instead of fetching.
		stored.expiryTTL = System.currentTimeMillis() + 60000;
		DeviceStorageManager.saveSerializedConfigObjectToInternalStorage(app(), stored);
		startedApp();
		assertEquals("Stored label", AppConfigAndVars.configData.labelName);

		// Expired by 1 ms, so start fetches again, takes the server's label, and saves a copy with
		// a new expiry in the future.
		stored.expiryTTL = System.currentTimeMillis() - 1;
		DeviceStorageManager.saveSerializedConfigObjectToInternalStorage(app(), stored);
		startedApp();
		assertEquals("Trading Platform", AppConfigAndVars.configData.labelName);
		assertTrue(DeviceStorageManager.getSerializedConfigObjectFromInternalStorage(app()).expiryTTL > System.currentTimeMillis());
	}

	@Test
	public void visitorsRegionLanguageIsLoadedWhenTheSettingsListIt() {
		// When the server reports a region language that the settings list, it replaces the
		// default English.
		StartRoutes.visitorRegionLanguage = "de";
		startedApp();
		assertEquals("de", ValuesAndPreferencesManager.getUILanguage());
		assertEquals("Erneut versuchen", LanguageManager.getLanguageStringValue("retry"));
	}

	@Test
	public void storedCrashTraceIsOfferedByMailAtTheNextStart() {
		// Creating the manager installs the default uncaught-exception handler, which writes the
		// trace to this file.
		new CrushReportManager(app(), "stucktrace.txt");
		Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
		PackageInfo mailApp = new PackageInfo();
		// A mail app package is installed so the send intent has an app to go to.
		mailApp.packageName = "com.google.android.gm";
		shadowOf(app().getPackageManager()).installPackage(mailApp);

		start(SplashActivity.class, null);
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Intent mail = nextStarted();
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("IllegalStateException: boom"));
		// The trace file is deleted once it has been offered.
		assertFalse(app().getFileStreamPath("stucktrace.txt").exists());
	}

	private static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/**
	 * Id 1001 and the email that the signup tests find already taken on the server.
	 */
	private static Customer ada() {
		Customer ada = new Customer();
		ada.id = 1001;
		ada.FirstName = "Ada";
		ada.LastName = "Lovelace";
		ada.email = "ada@example.com";
		ada.currency = "USD";
		return ada;
	}

	private static AlertDialog dialog() {
		// Alerts appear asynchronously, so the test waits for one that is showing before it
		// touches its buttons.
		waitUntil("a dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		return ShadowAlertDialog.getLatestAlertDialog();
	}
}
