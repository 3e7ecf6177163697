/*
 * Drives the account-opening form end to end against the local platform server whose records live
 * in State and SignUpRoutes. Each test reaches the form through the app's own start, picks a
 * country, fills the fields, submits, and then checks either the screen started next together with
 * the stored customer, or the message that was shown. The helpers must run in a set order:
 * pickCountry and openForm wait for the captcha to finish loading before fill reads its code from
 * the server session, and submit dismisses the last alert so that waitForAlert matches the new
 * one. The private form field is shared by openForm, currencies and the currency test.
 */
package com.ellebex.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.ellebex.net.adapters.PickerObject;
import com.ellebex.net.config.AppConfigAndVars;
import com.ellebex.net.datamng.Country;
import com.ellebex.net.datamng.DataManager;
import com.ellebex.net.datamng.DeviceStorageManager;
import com.ellebex.net.dialogs.ListPickerDialog;
import com.ellebex.net.lang.LanguageManager;
import com.ellebex.net.utils.Validator;
import com.ellebex.net.utils.ValuesAndPreferencesManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpCookie;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import standin.server.SignUpRoutes;
import standin.server.State;

public class SignUpTest extends AppTestCase {

	@Test
	public void signUpFromTheLoginScreenOpensTheAccountAndLogsIn() {
		// Runs the normal start first, so settings, the dictionary and visitor data exist before
		// the login screen opens.
		startedApp();
		LoginActivity login = start(LoginActivity.class, null);
		// The login screen's top action button leads to the form, and follow takes the activity
		// that this click started.
		login.findViewById(R.id.topActionButton1).performClick();
		OpenAccountActivity form = follow(OpenAccountActivity.class);
		// The captcha image has to be loaded before fill can read a valid code for the session.
		waitForCaptcha(form);
		assertNotNull(((ImageView) form.findViewById(R.id.capchaImageView)).getDrawable());

		pickCountry(form, "Germany");
		fill(form, "grace@example.com", "Hopper42", "Hopper42");
		submit(form);

		// Success shows as MainTabActivity being the next started screen, which means sign-up was
		// followed by login.
		assertEquals(MainTabActivity.class.getName(), nextStarted().getComponent().getClassName());
		State.Customer grace = State.byEmail("grace@example.com");
		assertEquals("Hopper42", grace.password);
		// Germany is stored as ISO code DE with prefix 49 (no plus sign) and currency EUR, and the
		// campaign is sent as an empty string, not omitted.
		assertEquals("DE", grace.country);
		assertEquals("49", grace.phonePrefix);
		assertEquals("EUR", grace.currency);
		assertEquals("", grace.campaign);
		// The saved customer id and token prove the login half ran with the new account.
		assertEquals(grace.id, ValuesAndPreferencesManager.getCustomerId());
		assertNotNull(ValuesAndPreferencesManager.getToken());
	}

	@Test
	public void externalSignUpReadsTheJsonReply() {
		OpenAccountActivity form = openForm();
		// The flag is set after the form opened, so it only has to be in place by the time submit
		// reads it.
		AppConfigAndVars.configData.externalOpenAccount = true;
		pickCountry(form, "Germany");
		fill(form, "ada@example.com", "Hopper42", "Hopper42");
		submit(form);
		// The same form is refilled below; fill also types the session's current captcha code.
		waitForAlert("emailAlreadyExists");

		fill(form, "grace@example.com", "Hopper42", "Hopper42");
		submit(form);
		assertEquals(MainTabActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertNotNull(State.byEmail("grace@example.com"));
	}

	@Test
	public void externalSignUpReadsTheXmlReply() {
		OpenAccountActivity form = openForm();
		AppConfigAndVars.configData.externalOpenAccount = true;
		SignUpRoutes.externalReplyXml = true;
		pickCountry(form, "Germany");
		fill(form, "grace@example.com", "Hopper42", "Hopper42");
		// Typing "x" over the code that fill entered makes the server refuse the captcha.
		type(form, R.id.securityCaptchaCodeField1, "x");
		submit(form);
		waitForAlert("pleaseEnterCaptchaCode");

		// The refusal makes the server draw a new captcha, so the test waits for it before fill
		// reads the new code.
		waitForCaptcha(form);
		fill(form, "grace@example.com", "Hopper42", "Hopper42");
		submit(form);
		assertEquals(MainTabActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertNotNull(State.byEmail("grace@example.com"));
	}

	@Test
	public void eachInvalidInputIsRefusedWithItsMessage() {
		OpenAccountActivity form = openForm();
		pickCountry(form, "Germany");
		// Kept to prove that none of the refused submits below reached the server.
		int customers = State.customers.size();

		fill(form, "grace@example.com", "Hopper42", "Hopper42");
		((CheckBox) form.findViewById(R.id.check_box_confirm_policy)).setChecked(false);
		submit(form);
		assertEquals(LanguageManager.getLanguageStringValue("acceptTermsError"), shownMessage());
		fill(form, "grace@example.com", "Hopper42", "Hopper42");
		// An empty last name is refused with the same acceptTermsError text as the unticked box.
		type(form, R.id.lastNameET1, "");
		submit(form);
		assertEquals(LanguageManager.getLanguageStringValue("acceptTermsError"), shownMessage());

		// No "@", so the email check rejects it before the password is looked at.
		fill(form, "grace.example.com", "Hopper42", "Hopper42");
		submit(form);
		assertEquals(LanguageManager.getLanguageStringValue("invalidEmail"), shownMessage());

		fill(form, "grace@example.com", "Hopper42", "Hopper43");
		submit(form);
		assertEquals(LanguageManager.getLanguageStringValue("passwordConfirmationShouldBeTheSame"), shownMessage());

		// "Hopper" is six characters long but has no digit, so the password rule rejects it.
		fill(form, "grace@example.com", "Hopper", "Hopper");
		submit(form);
		assertEquals(LanguageManager.getLanguageStringValue("invalidPassword"), shownMessage());
		assertEquals(customers, State.customers.size());

		// the rule "passwordInstructions" states: 6 characters or more, a letter and a digit
		assertTrue(Validator.isPasswordValid("abc123"));
		// "abc12" fails only on length (5 characters), and "123456" fails only because it has no
		// letter.
		assertFalse(Validator.isPasswordValid("abc12"));
		assertFalse(Validator.isPasswordValid("123456"));
	}

	@Test
	public void aCountryWithoutAPrefixSendsTheTypedOne() {
		OpenAccountActivity form = openForm();
		// Germany fills the prefix with +49 first; picking Bouvet Island afterwards leaves the
		// prefix empty, which the refusal below shows.
		pickCountry(form, "Germany");
		pickCountry(form, "Bouvet Island");
		fill(form, "grace@example.com", "Hopper42", "Hopper42");
		submit(form);
		assertEquals(LanguageManager.getLanguageStringValue("acceptTermsError"), shownMessage());

		// The typed "+47" reaches the server as "47", with the plus sign stripped, just as a
		// picked country's prefix is.
		type(form, R.id.phonePrefix1, "+47");
		submit(form);
		assertEquals(MainTabActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertEquals("47", State.byEmail("grace@example.com").phonePrefix);
	}

	@Test
	public void serverRefusalsShowTheirMessages() {
		OpenAccountActivity form = openForm();
		pickCountry(form, "Germany");
		// The current code is kept so that the redraw after a refused captcha can be proved.
		String captcha = captchaCode();
		fill(form, "grace@example.com", "Hopper42", "Hopper42");
		type(form, R.id.securityCaptchaCodeField1, "x");
		submit(form);
		waitForAlert("pleaseEnterCaptchaCode");
		waitForCaptcha(form);
		assertNotEquals(captcha, captchaCode());

		fill(form, "ada@example.com", "Hopper42", "Hopper42");
		submit(form);
		waitForAlert("emailAlreadyExists");

		// The server refuses this country with countryBlocked, while the form's own checks pass.
		pickCountry(form, "North Korea");
		fill(form, "grace@example.com", "Hopper42", "Hopper42");
		submit(form);
		waitForAlert("countryBlocked");

		// The other fields keep the values from the last fill, so only the country changes between
		// the two refusals.
		pickCountry(form, "Spain");
		submit(form);
		waitForAlert("serverErrorPersonalId");

		// Pointing the site host at port 1 on localhost, where nothing is expected to listen,
		// makes the request fail with errorServerUnreachable.
		AppConfigAndVars.configData.site_host = "localhost:1";
		submit(form);
		waitForAlert("errorServerUnreachable");
		// None of the refused attempts created the account.
		assertNull(State.byEmail("grace@example.com"));
	}

	@Test
	public void countryListHasLetterSeparatorsAndPreselectsTheVisitorsCountry() {
		OpenAccountActivity form = openForm();
		// The visitor data saved during start holds the ISO code that the picker should preselect.
		String visitorCountry = DeviceStorageManager.getVisitorDataFromInternalStorage(form).getCountry();
		form.findViewById(R.id.countryET1).performClick();
		ListView list = waitForPicker();
		ListAdapter rows = list.getAdapter();

		String letter = null;
		int picked = -1;
		// A row must be a separator exactly when its first letter differs from the row before;
		// letter starts as null, so row 0 must be a separator. For rows "A", "Afghanistan", "B"
		// the separators are rows 0 and 2.
		for (int i = 0; i < rows.getCount(); i++) {
			PickerObject row = (PickerObject) rows.getItem(i);
			String first = row.objectName.substring(0, 1);
			assertEquals(row.objectName, !first.equals(letter), row.isSeparator);
			letter = first;
			if (row.isPicked)
				picked = i;
		}
		// The picked row's name is mapped back to its ISO code through the stored country list.
		assertEquals(visitorCountry, isoOf(((PickerObject) rows.getItem(picked)).objectName));
		assertEquals(((PickerObject) rows.getItem(picked)).objectName, text(form, R.id.countryET1));

		// Row 0 is a separator, so clicking it leaves the picker open.
		list.performItemClick(null, 0, 0);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// Picking a real row closes the picker and fills both the name and that country's prefix.
		pickRow(list, "Spain");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("Spain", text(form, R.id.countryET1));
		assertEquals("+34", text(form, R.id.phonePrefix1));
	}

	@Test
	public void currencyListIsAllowedInCurrenciesThenAllowedThenCurrenciesThenDefault() {
		startedApp();
		// The default config gives three currencies, and the field is preselected as the code, two
		// spaces, a colon, two spaces and the symbol.
		assertEquals(Arrays.asList("EUR", "GBP", "USD"), currencies());
		assertEquals("EUR  :  €", text(form, R.id.currencyET1));
		// back on the form (e.g. from the terms page) the list is built again, not appended to
		Robolectric.buildActivity(OpenAccountActivity.class).setup().pause().resume().get().findViewById(R.id.currencyET1).performClick();
		assertEquals(3, waitForPicker().getAdapter().getCount());
		// Dismissed so that the next waitForPicker only passes for a newly opened picker.
		ShadowDialog.getLatestDialog().dismiss();

		// With allowed currencies set and no currency list, the picker shows the allowed ones
		// (sorted here, so CHF comes before EUR).
		AppConfigAndVars.configData.allowedCurrencies = new ArrayList<String>(Arrays.asList("EUR", "CHF"));
		AppConfigAndVars.configData.currencys = new ArrayList<String>();
		assertEquals(Arrays.asList("CHF", "EUR"), currencies());

		AppConfigAndVars.configData.allowedCurrencies = new ArrayList<String>();
		// With only a currency list, the picker shows it; the default EUR is not among them, so
		// the field is left empty.
		AppConfigAndVars.configData.currencys = new ArrayList<String>(Arrays.asList("JPY", "USD"));
		assertEquals(Arrays.asList("JPY", "USD"), currencies());
		assertEquals("", text(form, R.id.currencyET1));

		// With both lists empty, only the default currency is offered; with no default either, USD
		// is offered and preselected.
		AppConfigAndVars.configData.currencys = new ArrayList<String>();
		assertEquals(Arrays.asList("EUR"), currencies());
		AppConfigAndVars.configData.newAccountDefaultCurrency = null;
		assertEquals(Arrays.asList("USD"), currencies());
		assertEquals("USD  :  $", text(form, R.id.currencyET1));
	}

	@Test
	public void languagePickerLoadsTheLanguageAndRelabelsTheForm() {
		OpenAccountActivity form = openForm();
		// The country picker is opened once while English is active, so the country list is first
		// loaded in English, which the later forced-country step relies on.
		form.findViewById(R.id.countryET1).performClick();
		waitForPicker();
		ShadowDialog.getLatestDialog().dismiss();
		form.findViewById(R.id.ls_lanugaePickerBt).performClick();
		AlertDialog languages = ShadowAlertDialog.getLatestAlertDialog();
		// The language dialog lists Deutsch first, and clicking it loads that dictionary.
		assertEquals("Deutsch", languages.getListView().getAdapter().getItem(0));
		shadowOf(languages).clickOnItem(0);

		// Loading the language runs asynchronously, so the test waits until the title carries the
		// German text.
		waitUntil("the German texts", () -> "Konto eröffnen".equals(text(form, R.id.actionTitle1)));
		assertEquals("de", ValuesAndPreferencesManager.getUILanguage());
		// the countries were stored in English, so a forced country is fetched in German
		AppConfigAndVars.configData.forcedCountry = "7";
		OpenAccountActivity forced = start(OpenAccountActivity.class, null);
		waitUntil("the forced country", () -> "Deutschland".equals(text(forced, R.id.countryET1)));
		// Cleared so that the original form's picker shows the full list, now with German names
		// and the matching prefix.
		AppConfigAndVars.configData.forcedCountry = null;
		form.findViewById(R.id.countryET1).performClick();
		pickRow(waitForPicker(), "Deutschland");
		assertEquals("+49", text(form, R.id.phonePrefix1));
	}

	/**
	 * Set by openForm and currencies and read by the currency test, so it always points at the
	 * most recently started form.
	 */
	private OpenAccountActivity form;

	/** The start as on a fresh device (settings, dictionary, visitor data), then the form. */
	private OpenAccountActivity openForm() {
		startedApp();
		form = start(OpenAccountActivity.class, null);
		waitForCaptcha(form);
		return form;
	}

	/** A new form as the config now stands, and its currency picker's rows. */
	private List<String> currencies() {
		// A new form is started on each call so that it reads the config as it currently stands.
		form = start(OpenAccountActivity.class, null);
		form.findViewById(R.id.currencyET1).performClick();
		ListAdapter rows = waitForPicker().getAdapter();
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < rows.getCount(); i++)
			names.add(((PickerObject) rows.getItem(i)).objectName);
		ShadowDialog.getLatestDialog().dismiss();
		// Sorted so that comparisons do not depend on the picker's row order.
		Collections.sort(names);
		return names;
	}

	/**
	 * Searches the stored countries linearly for an exact name match and returns its ISO code, or
	 * null if none matches.
	 */
	private static String isoOf(String name) {
		for (Country country : DataManager.getCountriesListFromDB())
			if (country.name.equals(name))
				return country.iso;
		return null;
	}

	private static ListView waitForPicker() {
		// Passes only once the latest dialog is a showing ListPickerDialog, so a picker dismissed
		// earlier does not count.
		waitUntil("the picker", () -> ShadowDialog.getLatestDialog() instanceof ListPickerDialog && ShadowDialog.getLatestDialog().isShowing());
		return (ListView) ShadowDialog.getLatestDialog().findViewById(android.R.id.list);
	}

	/**
	 * Clicks every row whose name matches, and clicks nothing if no row matches.
	 */
	private static void pickRow(ListView list, String name) {
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (name.equals(((PickerObject) list.getAdapter().getItem(i)).objectName))
				list.performItemClick(null, i, i);
	}

	private static void pickCountry(OpenAccountActivity form, String name) {
		form.findViewById(R.id.countryET1).performClick();
		pickRow(waitForPicker(), name);
		// A country pick can reload the captcha, so the test waits before anything reads its code.
		waitForCaptcha(form);
	}

	private static void waitForCaptcha(OpenAccountActivity form) {
		// The loading circle is hidden once the captcha request has finished.
		waitUntil("the captcha", () -> form.findViewById(R.id.capchaLoadingCircle1).getVisibility() == View.GONE);
	}

	/** The code of the captcha the server last drew for this device's session. */
	private static String captchaCode() {
		// Finds the session cookie in the default CookieManager and looks up the code that
		// SignUpRoutes recorded for it; returns null when there is no session cookie.
		for (HttpCookie cookie : ((CookieManager) CookieHandler.getDefault()).getCookieStore().getCookies())
			if (cookie.getName().equals("spotsession"))
				return SignUpRoutes.captchas.get(cookie.getValue());
		return null;
	}

	private static void fill(OpenAccountActivity form, String email, String pass, String confirm) {
		type(form, R.id.firstNameET1, "Grace");
		type(form, R.id.lastNameET1, "Hopper");
		type(form, R.id.emailET1, email);
		type(form, R.id.phoneArea1, "30");
		type(form, R.id.phoneNumber1, "5551234");
		type(form, R.id.passET1, pass);
		type(form, R.id.confrimPassET1, confirm);
		// Uses the server's own code, so the captcha passes unless a test types over it
		// afterwards.
		type(form, R.id.securityCaptchaCodeField1, captchaCode());
		((CheckBox) form.findViewById(R.id.check_box_confirm_policy)).setChecked(true);
	}

	private static void submit(OpenAccountActivity form) {
		// The previous alert is dismissed so it cannot still be the one that waitForAlert reads.
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		if (alert != null)
			alert.dismiss();
		form.findViewById(R.id.openAccountButton2).performClick();
	}

	private static void waitForAlert(String key) {
		// Waits until the shown message equals this key's text in the currently loaded language.
		waitUntil(key, () -> LanguageManager.getLanguageStringValue(key).equals(shownMessage()));
	}
}
