/*
 * Drives login, login by a link's token, logout, the token check and the home screen's tabs
 * through real activities, and reads the outcome from DataManager's statics,
 * ValuesAndPreferencesManager and the server's State.customers. Screens are built directly, and
 * follow or nextStarted check which activity the app asked to start next. Replies arrive
 * asynchronously, so checks that need a server answer wait with waitUntil, while refusals made on
 * the device are read at once. Several tests log in twice on purpose: the second login replaces
 * the server's token, leaving the first one stale.
 */
package com.ellebex.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ellebex.net.config.AppConfigAndVars;
import com.ellebex.net.connection.AccountAPIManager;
import com.ellebex.net.datamng.Asset;
import com.ellebex.net.datamng.DataManager;
import com.ellebex.net.utils.ValuesAndPreferencesManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.server.State;

/** Login, token login, logout, the token check and the home screen's tabs. */
public class LoginTest extends AppTestCase {

	/**
	 * startedApp runs the splash through to the home screen, so the settings, language and ports
	 * it loads are in place before each test builds its own screens.
	 */
	@Before
	public void started() {
		startedApp();
	}

	@Test
	public void loginOpensTheHomeScreenWithTheCustomer() {
		LoginActivity login = start(LoginActivity.class, null);
		type(login, "ada@example.com", "Secret123");

		// follow waits for the app's request to open home after the server's reply, checks its
		// class and builds it.
		follow(MainTabActivity.class);
		assertEquals("Ada", DataManager.currentCustomer.FirstName);
		assertEquals("5000.00", DataManager.currentCustomer.accountBalance);
		// The token stored on the device must be the very one the server holds for customer 1001.
		assertEquals(State.customers.get(1001).token, ValuesAndPreferencesManager.getToken());
		assertEquals("ada@example.com", ValuesAndPreferencesManager.getCurrentUserLoginName());
		assertEquals(1, DataManager.getNumOfCutomersRegistered());
		// The login screen closes itself once it hands on to home.
		assertTrue(login.isFinishing());
	}

	@Test
	public void anEmptyFieldOrAWrongPasswordIsRefusedOnTheSameScreen() {
		LoginActivity login = start(LoginActivity.class, null);
		type(login, "ada@example.com", "");
		// An empty password is refused before any call is made, so the dialog is already showing
		// and no wait is needed.
		assertEquals("Please enter your e-mail and password.", shownMessage());

		type(login, "ada@example.com", "Wrong123");
		// A wrong password needs the server's answer, so the dialog text is polled until it
		// appears.
		waitUntil("the refusal", () -> "The e-mail or password is wrong.".equals(shownMessage()));
		assertNothingStarted(login);
		assertNull(ValuesAndPreferencesManager.getToken());
	}

	@Test
	public void theTokenOfALinkLogsInWithEitherExpiryForm() {
		// The expiry is given once with a space and once with a T between date and time, and both
		// must parse. Each round logs in afresh and then drops the stored token and customer, so
		// only the link's extras can log in again.
		for (String expiry : new String[] { "2099-01-01 10:00:00", "2099-01-01T10:00:00" }) {
			loggedInAsAda();
			String token = ValuesAndPreferencesManager.getToken();
			ValuesAndPreferencesManager.clearToken();
			DataManager.currentCustomer = null;

			start(LoginActivity.class, tokenLink(token, expiry));
			assertEquals(MainTabActivity.class.getName(), nextStarted().getComponent().getClassName());
			assertEquals("Lovelace", DataManager.currentCustomer.LastName);
			assertEquals(token, ValuesAndPreferencesManager.getToken());
		}
	}

	@Test
	public void anExpiredOrReplacedLinkTokenIsRefused() {
		loggedInAsAda();
		String token = ValuesAndPreferencesManager.getToken();
		DataManager.currentCustomer = null;

		// The link's expiry is checked on the device: no call is made.
		LoginActivity login = start(LoginActivity.class, tokenLink(token, "2000-01-01T10:00:00"));
		// No call is made, so the message is already on screen.
		assertEquals("Your login has expired. Please log in again.", shownMessage());
		assertNothingStarted(login);

		// A later login replaces the token on the server.
		loggedInAsAda();
		DataManager.currentCustomer = null;
		// The expiry dialog from the first half is still the latest one; dismissing it stops
		// shownMessage from returning its identical text and passing the wait below too early.
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		login = start(LoginActivity.class, tokenLink(token, "2099-01-01T10:00:00"));
		waitUntil("the refusal", () -> "Your login has expired. Please log in again.".equals(shownMessage()));
		assertNothingStarted(login);
		// A refused link must not set the customer again.
		assertNull(DataManager.currentCustomer);
	}

	@Test
	public void logoutFromMyAccountReturnsToLoginWithTheTokenGone() {
		loggedInAsAda();
		MyAccountActivity account = start(MyAccountActivity.class, null);

		// On the account screen this top button logs out.
		account.findViewById(R.id.topActionButton1).performClick();
		assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertNull(ValuesAndPreferencesManager.getToken());
		assertNull(DataManager.currentCustomer);
	}

	@Test
	public void theTokenCheckRefusesAReplacedOrExpiredToken() {
		loggedInAsAda();
		// The first token is kept; the next login makes it stale on the server.
		String replaced = ValuesAndPreferencesManager.getToken();
		loggedInAsAda();
		assertTrue(isTokenValid());

		long expiry = State.customers.get(1001).tokenExpiry;
		// Moving the server's expiry to one millisecond in the past must make the check fail even
		// though the token still matches.
		State.customers.get(1001).tokenExpiry = System.currentTimeMillis() - 1;
		assertFalse(isTokenValid());

		State.customers.get(1001).tokenExpiry = expiry;
		// With the expiry restored, the device is given the stale token, so only the token
		// mismatch can make the check fail.
		ValuesAndPreferencesManager.saveLoginData(1001, replaced, expiry);
		assertFalse(isTokenValid());
	}

	@Test
	public void theTabsFollowTheSettingsOrElseTheDefault() {
		// tabs() compares the tags of the bar's buttons, not their labels, so this holds in any
		// language.
		assertEquals(Arrays.asList("products", "myProtfolio", "deposit", "myAccount"), tabs(start(MainTabActivity.class, null)));

		AppConfigAndVars.configData.arrayTabs = new String[] { "myAccount", "contactUs", "assets", "withdraw" };
		MainTabActivity home = start(MainTabActivity.class, null);
		assertEquals(Arrays.asList("myAccount", "contactUs", "assets", "withdraw"), tabs(home));
		// The second button's label is the text for the contactUs key.
		assertEquals("Contact us", ((android.widget.Button) tabsBar(home).getChildAt(1)).getText().toString());
	}

	@Test
	public void aGuestsCustomerTabsOpenTheLoginAndAfterItTheirScreens() {
		AppConfigAndVars.configData.arrayTabs = new String[] { "myAccount", "myProtfolio", "deposit", "withdraw", "contactUs" };
		MainTabActivity home = start(MainTabActivity.class, null);
		// Before login, each of the first four tabs sends the guest to the login screen.
		for (int i = 0; i < 4; i++) {
			tabsBar(home).getChildAt(i).performClick();
			assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
		}
		tabsBar(home).getChildAt(4).performClick();
		assertEquals(WebRegistrationActivity.class.getName(), nextStarted().getComponent().getClassName());

		// The same home screen, not rebuilt, now opens the real screens, so the login check
		// happens at each tap.
		loggedInAsAda();
		tabsBar(home).getChildAt(0).performClick();
		assertEquals(MyAccountActivity.class.getName(), nextStarted().getComponent().getClassName());
		tabsBar(home).getChildAt(1).performClick();
		assertEquals(PositionsActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void aPickedAssetOpensTheTradeScreenOfItsProductWithThatProductsAssets() {
		MainTabActivity home = start(MainTabActivity.class, null);
		ListView list = (ListView) home.findViewById(R.id.assetsListView1);
		// The asset list is filled asynchronously; its adapter is null or empty until then.
		waitUntil("the assets", () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);

		for (int productType : new int[] { DataManager.PRODUCT_FOREX, DataManager.PRODUCT_PAIRS }) {
			List<Asset> ofProduct = new ArrayList<Asset>();
			for (Asset asset : DataManager.assets)
				if (asset.productType == productType)
					ofProduct.add(asset);
			// The last asset of its product is picked; the tap uses its index in the whole
			// DataManager.assets list, which assumes the list shows the assets in that order.
			Asset picked = ofProduct.get(ofProduct.size() - 1);
			list.performItemClick(null, DataManager.assets.indexOf(picked), 0);

			Intent intent = nextStarted();
			assertEquals((productType == DataManager.PRODUCT_FOREX ? ForexTradeActivity.class : PairsOptionTradeActivity.class).getName(),
					intent.getComponent().getClassName());
			assertEquals(picked.id, intent.getIntExtra("assetId", -1));
			assertEquals(productType, DataManager.currentProductType);
			// The screen being opened is handed exactly that product's assets, in the same order.
			assertEquals(ofProduct, DataManager.assetsCurrenltyInView);
		}
	}

	/**
	 * Fills both fields and taps login; checks made on the device show their dialog before this
	 * returns.
	 */
	private static void type(LoginActivity login, String email, String password) {
		((EditText) login.findViewById(R.id.emailET1)).setText(email);
		((EditText) login.findViewById(R.id.passET1)).setText(password);
		login.findViewById(R.id.loginButton1).performClick();
	}

	/**
	 * Carries what a deep link hands on: customer id 1001 as text, the token and the expiry, under
	 * SplashActivity's extra keys.
	 */
	private static Intent tokenLink(String token, String expiry) {
		return new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra(SplashActivity.CUSTOMER_ID, "1001")
				.putExtra(SplashActivity.MOBILE_TOKEN, token).putExtra(SplashActivity.TOKEN_EXPIRY, expiry);
	}

	/**
	 * A refused login must neither ask for another screen nor close the login screen.
	 */
	private static void assertNothingStarted(LoginActivity login) {
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
		assertFalse(login.isFinishing());
	}

	/**
	 * checkIfTokenExpired answers through a callback; the one-element array stays null until then,
	 * waitUntil polls it, and the Boolean is unboxed on return.
	 */
	private static boolean isTokenValid() {
		Boolean[] valid = new Boolean[1];
		AccountAPIManager.checkIfTokenExpired(null, result -> valid[0] = result);
		waitUntil("the token check", () -> valid[0] != null);
		return valid[0];
	}

	private static LinearLayout tabsBar(MainTabActivity home) {
		return (LinearLayout) home.findViewById(R.id.tabsBar1);
	}

	/**
	 * One tag for each button in the bar, in the order shown.
	 */
	private static List<Object> tabs(MainTabActivity home) {
		List<Object> tabs = new ArrayList<Object>();
		for (int i = 0; i < tabsBar(home).getChildCount(); i++)
			tabs.add(tabsBar(home).getChildAt(i).getTag());
		return tabs;
	}
}
