/*
 * Checks the account screen's menu and the screens its rows open, for customer 1001 logged in
 * before each test, comparing results with DataManager.currentCustomer and with the server's
 * State. The controller of one MyAccountActivity is kept so a test can change
 * AppConfigAndVars.configData and rebuild the menu with pause and resume. Rows are found by their
 * item ids, because the settings drop and reorder them. Calls that answer later are awaited with
 * waitUntil on flags or counters set in their callbacks.
 */
package com.ellebex.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import com.ellebex.net.adapters.MyAccountListAdapter;
import com.ellebex.net.config.AppConfigAndVars;
import com.ellebex.net.config.AppConfigDataObject;
import com.ellebex.net.connection.DepositAPIManager;
import com.ellebex.net.datamng.BankingHistoryData;
import com.ellebex.net.datamng.DataManager;
import com.ellebex.net.datamng.Position;
import com.ellebex.net.lang.LanguageManager;
import com.ellebex.net.utils.ValuesAndPreferencesManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import standin.server.State;

/** The account menu and each of its jobs against the stand-in, and the rules under them. */
public class MyAccountTest extends AppTestCase {

	/**
	 * Kept so that pause().resume() can rerun the menu build after a settings change.
	 */
	private ActivityController<MyAccountActivity> controller;
	private MyAccountActivity account;

	@Before
	public void startedAndLoggedIn() {
		startedApp();
		loggedInAsAda();
		controller = Robolectric.buildActivity(MyAccountActivity.class).setup();
		account = controller.get();
	}

	/**
	 * The adapter's item id for each row, in list order; positions shift as settings hide rows,
	 * the ids do not.
	 */
	private List<Integer> menuIds() {
		MyAccountListAdapter menu = (MyAccountListAdapter) list(account, R.id.selectionListView1).getAdapter();
		List<Integer> ids = new ArrayList<>();
		for (int i = 0; i < menu.getCount(); i++)
			ids.add(menu.getItemID(i));
		return ids;
	}

	/** Taps the menu row that carries this id. */
	private void clickMenu(int id) {
		// A row hidden by the settings fails the test here instead of tapping the wrong row.
		int position = menuIds().indexOf(id);
		if (position < 0)
			fail("no menu item " + id);
		list(account, R.id.selectionListView1).performItemClick(null, position, position);
	}

	private static ListView list(android.app.Activity screen, int id) {
		return (ListView) screen.findViewById(id);
	}

	/**
	 * BigDecimal.equals also compares scale, so checks against this value need the two decimals,
	 * as in 5000.00.
	 */
	private static BigDecimal serverBalance() {
		return State.customers.get(1001).balance;
	}

	@Test
	public void headerAndMenuFollowTheCustomerAndTheSettings() {
		assertEquals("Ada Lovelace", text(account, R.id.customerNameView1));
		assertEquals("Account number 1001", text(account, R.id.accountNumView1));
		assertEquals("$5000.00", text(account, R.id.balanceView1));
		// With the settings loaded at start all nine items show, the deposit item 1 placed after
		// item 2.
		assertEquals(Arrays.asList(2, 1, 3, 4, 5, 6, 7, 8, 9), menuIds());

		AppConfigAndVars.configData.bankingHistory = "0";
		AppConfigAndVars.configData.depositTypes = null;
		AppConfigAndVars.configData.wallets = new HashMap<>();
		AppConfigAndVars.configData.hasEditUserDetails = false;
		AppConfigAndVars.configData.faceBookAppID = null;
		AppConfigAndVars.configData.hasNativeRegulationRegistration = false;
		AppConfigAndVars.configData.redirectFAQURL = null;
		AppConfigAndVars.configData.withdrawalEnabled = null;
		controller.pause().resume();
		// Each setting cleared above removes its item, leaving 3, 5 and 9.
		assertEquals("the withdrawal redirect keeps item 9", Arrays.asList(3, 5, 9), menuIds());

		AppConfigAndVars.configData.redirectWithdrawURL = null;
		AppConfigAndVars.configData.wallets.put("Wallet", "https://localhost:47443/pages/wallet");
		controller.pause().resume();
		// Dropping the withdrawal redirect removes item 9, and a wallet alone brings back item 1
		// although depositTypes is null.
		assertEquals("a wallet alone shows the deposit item", Arrays.asList(1, 3, 5), menuIds());
	}

	@Test
	public void afterAProcessRestartTheStoredSettingsAndLanguageAreReadAgain() {
		// Resetting the settings object, its loaded flag and the language acts like a new process:
		// building the screen must read the stored settings and language again, giving the full
		// menu and the translated title.
		AppConfigAndVars.configData = new AppConfigDataObject();
		AppConfigDataObject.isSettingsLoaded = false;
		LanguageManager.setNewLanguage(null);
		LanguageManager.isLanguageLoaded = false;
		account = Robolectric.buildActivity(MyAccountActivity.class).setup().get();
		assertEquals(Arrays.asList(2, 1, 3, 4, 5, 6, 7, 8, 9), menuIds());
		assertEquals("My account", text(account, R.id.actionTitle1));
	}

	@Test
	public void depositThroughThePickedTypeRaisesTheBalance() {
		clickMenu(1);
		AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
		// The picker lists the deposit types in order; its first item starts the deposit screen
		// with depositType 1.
		assertEquals("[Credit card, Wallet]", Arrays.toString(shadowOf(picker).getItems()));
		shadowOf(picker).clickOnItem(0);
		Intent intent = nextStarted();
		assertEquals(1, intent.getIntExtra("depositType", 0));
		DepositFundsActivity deposit = start(DepositFundsActivity.class, intent);

		// Both 50 and a lone dot are refused with the minimum message, before any call.
		for (String belowTheMinimum : new String[] { "50", "." }) {
			type(deposit, R.id.depositAmountEditText, belowTheMinimum);
			deposit.findViewById(R.id.depositSendButton).performClick();
			assertEquals(belowTheMinimum, "The minimum deposit is $100", shownMessage());
		}

		type(deposit, R.id.depositAmountEditText, "250");
		deposit.findViewById(R.id.depositSendButton).performClick();
		// A valid amount with no card chosen is still refused on the device.
		assertEquals("no card yet", "Please choose a card type and enter the card number and CVV.", shownMessage());

		deposit.findViewById(R.id.depositCardTypeView).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		type(deposit, R.id.depositCardNumberEditText, "4111111111111111");
		type(deposit, R.id.depositCvvEditText, "123");
		deposit.findViewById(R.id.depositSendButton).performClick();
		// The balance the app holds is a string; 5000.00 plus 250 must read 5250.00 once the reply
		// arrives.
		waitUntil("the deposit", () -> "5250.00".equals(DataManager.currentCustomer.accountBalance));
		assertEquals("Your deposit was received.", shownMessage());
		assertEquals(new BigDecimal("5250.00"), serverBalance());
	}

	@Test
	public void depositUrlForms() {
		String token = ValuesAndPreferencesManager.getToken();
		AppConfigAndVars.configData.redirect = true;
		AppConfigAndVars.configData.classicURL = true;
		AppConfigAndVars.configData.internalWebView = true;
		// With classicURL a base ending in a question mark gets customerId, mobileToken and lang
		// appended, and with internalWebView the page opens in the app's web screen through its
		// url extra.
		AppConfigAndVars.configData.redirectDepositURL = "https://localhost:47443/pages/deposit?";
		clickMenu(1);
		Intent page = nextStarted();
		assertEquals(WebRegistrationActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("https://localhost:47443/pages/deposit?customerId=1001&mobileToken=" + token + "&lang=en",
				page.getStringExtra("url"));

		// Without classicURL the id and token become path segments, and without internalWebView
		// the app asks for an ACTION_VIEW intent carrying the address as data.
		AppConfigAndVars.configData.classicURL = false;
		AppConfigAndVars.configData.internalWebView = false;
		AppConfigAndVars.configData.redirectDepositURL = "https://localhost:47443/pages/deposit";
		clickMenu(1);
		Intent browser = nextStarted();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("https://localhost:47443/pages/deposit/1001/" + token, browser.getDataString());

		// With the text "null" in place of a deposit URL the type picker shows again; its second
		// item opens the wallet's address from the wallets map, marked as needing login.
		AppConfigAndVars.configData.redirectDepositURL = "null";
		clickMenu(1);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent wallet = nextStarted();
		assertEquals("https://localhost:47443/pages/wallet", wallet.getStringExtra("url"));
		assertTrue(wallet.getBooleanExtra("is_need_login", false));
	}

	@Test
	public void theWalletLoginStopsAtABadCertificateAndOnlyBackClosesIt() {
		AppConfigAndVars.configData.redirectDepositURL = "null";
		clickMenu(1);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		WebRegistrationActivity wallet = follow(WebRegistrationActivity.class);
		// A key other than back must leave the wallet screen open.
		wallet.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		assertFalse(wallet.isFinishing());

		WebView web = (WebView) wallet.findViewById(R.id.webview01);
		List<String> handled = new ArrayList<>();
		// The page's WebViewClient is handed an SSL error with a handler that records its calls
		// and a null error; only cancel may be called, and the screen must close.
		shadowOf(web).getWebViewClient().onReceivedSslError(web, new SslErrorHandler() {
			@Override
			public void proceed() {
				handled.add("proceed");
			}

			@Override
			public void cancel() {
				handled.add("cancel");
			}
		}, null);
		assertEquals(Arrays.asList("cancel"), handled);
		assertTrue(wallet.isFinishing());
	}

	/** Records a withdrawal and then a deposit through the app's calls, and opens the history. */
	private BankingHistoryActivity historyOfTwoTransactions() {
		DepositAPIManager funds = new DepositAPIManager(account);
		boolean[] done = new boolean[2];
		// Each call is awaited before the next, so the server records the withdrawal of 100 before
		// the deposit of 250.
		funds.withdrawalMoney("creditCard", 1001, "100", r -> done[0] = true);
		waitUntil("the withdrawal", () -> done[0]);
		funds.depositMoney(1, "250", "Visa", "4111111111111111", "123", r -> done[1] = true);
		waitUntil("the deposit", () -> done[1]);
		clickMenu(2);
		BankingHistoryActivity history = follow(BankingHistoryActivity.class);
		ListView rows = list(history, R.id.accountListView);
		// Both the adapter count and the laid-out rows must reach two, since the tests read row
		// views.
		waitUntil("the history", () -> rows.getAdapter().getCount() == 2 && rows.getChildCount() == 2);
		return history;
	}

	@Test
	public void bankingHistoryListsTheRecordedTransactionsNewestFirst() {
		ListView rows = list(historyOfTwoTransactions(), R.id.accountListView);
		// Newest first: row 0 is the deposit, row 1 the withdrawal.
		View deposit = rows.getChildAt(0), withdrawal = rows.getChildAt(1);
		assertEquals("Deposit", ((TextView) deposit.findViewById(R.id.depositTitleView)).getText().toString());
		assertEquals("$250.00", ((TextView) deposit.findViewById(R.id.deposit)).getText().toString());
		assertEquals("Visa", ((TextView) deposit.findViewById(R.id.method)).getText().toString());
		assertEquals("Withdrawal", ((TextView) withdrawal.findViewById(R.id.depositTitleView)).getText().toString());
		assertEquals("$100.00", ((TextView) withdrawal.findViewById(R.id.bottomAmount)).getText().toString());
		// 5000.00 less 100 plus 250 leaves 5150.00 on the server.
		assertEquals(new BigDecimal("5150.00"), serverBalance());
	}

	@Test
	public void aTapExpandsOneRowAndCollapsesTheOther() {
		ListView rows = list(historyOfTwoTransactions(), R.id.accountListView);
		shadowOf(rows).performItemClick(0);
		assertEquals(Arrays.asList(View.VISIBLE, View.GONE), expanded(rows));
		shadowOf(rows).performItemClick(1);
		assertEquals(Arrays.asList(View.GONE, View.VISIBLE), expanded(rows));
		// Tapping the expanded row again collapses it, so none stays open.
		shadowOf(rows).performItemClick(1);
		assertEquals(Arrays.asList(View.GONE, View.GONE), expanded(rows));
	}

	@Test
	public void aRowThatTookTheViewOfAnExpandedRowKeepsItsOwnData() {
		DepositAPIManager funds = new DepositAPIManager(account);
		int[] done = { 0 };
		// Twelve withdrawals, of 1 to 12, make the list longer than the screen, so row views get
		// reused while scrolling.
		for (int i = 1; i <= 12; i++)
			funds.withdrawalMoney("creditCard", 1001, String.valueOf(i), r -> done[0]++);
		waitUntil("the withdrawals", () -> done[0] == 12);
		clickMenu(2);
		ListView rows = list(follow(BankingHistoryActivity.class), R.id.accountListView);
		waitUntil("the history", () -> rows.getAdapter().getCount() == 12 && rows.getChildCount() > 0);
		// Expanding row 0 and then scrolling half the list's height twice moves its view off
		// screen so another row can take it over.
		shadowOf(rows).performItemClick(0);
		rows.scrollListBy(rows.getHeight() / 2);
		rows.scrollListBy(rows.getHeight() / 2);
		int first = rows.getFirstVisiblePosition();
		rows.performItemClick(rows.getChildAt(0), first, first);
		// Every visible row must show its own adapter item's transaction id, not one left over
		// from the view it took over.
		for (int i = 0; i < rows.getChildCount(); i++)
			assertEquals(((BankingHistoryData) rows.getAdapter().getItem(first + i)).getTransactionId(),
					((TextView) rows.getChildAt(i).findViewById(R.id.transactionID)).getText().toString());
	}

	private static List<Integer> expanded(ListView rows) {
		// Runs the main thread's pending work so the visibility changes from the tap are applied
		// before they are read.
		shadowOf(Looper.getMainLooper()).idle();
		return Arrays.asList(rows.getChildAt(0).findViewById(R.id.extendedRowView).getVisibility(),
				rows.getChildAt(1).findViewById(R.id.extendedRowView).getVisibility());
	}

	@Test
	public void portfolioListsTheOpenPositions() {
		// Positions go straight into local memory; no server call is involved.
		DataManager.setForexOpenPositionsToLocalMemory(position("EUR/USD", "buy", "1.08450"));
		DataManager.setPairsOpenPositionsToLocalMemory(position("Gold/Silver", "call", "80.1"));
		clickMenu(3);
		ListView rows = list(follow(PositionsActivity.class), R.id.accountListView);
		assertEquals(2, rows.getAdapter().getCount());
		// Each row is text: asset, side with a capital, amount and currency, then the rate after
		// an at sign.
		assertEquals("EUR/USD  Buy  100 USD  @ 1.08450", rows.getAdapter().getItem(0));
		assertEquals("Gold/Silver  Call  100 USD  @ 80.1", rows.getAdapter().getItem(1));
	}

	private static Position position(String asset, String side, String rate) {
		Position p = new Position();
		p.assetName = asset;
		p.position = side;
		p.amount = "100";
		p.currency = "USD";
		p.rate = rate;
		return p;
	}

	@Test
	public void regulationShowsTheServersDataForTheCustomer() {
		// Item 7 opens the regulation screen, which fetches the customer's data from the server.
		clickMenu(7);
		String data = text(follow(RegulationRegistrationActivity.class), R.id.accountDetailsText);
		assertTrue(data, data.contains("Regulation status: approved"));
		assertTrue(data, data.contains("First name: Ada"));
	}

	@Test
	public void regulationDataIsRefusedWithoutTheSiteLogin() {
		// With a wrong site password stored, the fetch is refused and the failure text replaces
		// the data.
		ValuesAndPreferencesManager.saveCurrentUserLogin("ada@example.com", "wrong");
		clickMenu(7);
		assertEquals("The operation failed. Please try again.",
				text(follow(RegulationRegistrationActivity.class), R.id.accountDetailsText));
	}

	@Test
	public void webPagesOpenTheirUrls() {
		String token = ValuesAndPreferencesManager.getToken();
		clickMenu(8);
		WebRegistrationActivity faq = follow(WebRegistrationActivity.class);
		// The FAQ page is loaded with the language appended.
		assertEquals("https://localhost:47443/pages/faq?lang=en",
				shadowOf((WebView) faq.findViewById(R.id.webview01)).getLastLoadedUrl());

		// With withdrawalEnabled null, item 9 opens the withdrawal page with id, token,
		// mobileType=Android and lang.
		AppConfigAndVars.configData.withdrawalEnabled = null;
		clickMenu(9);
		assertEquals("https://localhost:47443/pages/withdraw?customerId=1001&mobileToken=" + token
				+ "&mobileType=Android&lang=en", nextStarted().getStringExtra("url"));
	}

	@Test
	public void withdrawalLowersTheBalance() {
		// With the settings from start, item 9 opens the app's own withdrawal screen.
		clickMenu(9);
		WithDrawalActivity withdrawal = follow(WithDrawalActivity.class);
		type(withdrawal, R.id.withdrawal_money_textNumBox, "100");
		withdrawal.findViewById(R.id.deposit_DepositBt).performClick();
		// 5000.00 less 100 leaves 4900.00 on both the device and the server.
		waitUntil("the withdrawal", () -> "4900.00".equals(DataManager.currentCustomer.accountBalance));
		assertEquals("Your withdrawal request was received.", shownMessage());
		assertEquals(new BigDecimal("4900.00"), serverBalance());
	}

	@Test
	public void withdrawalValidations() {
		clickMenu(9);
		WithDrawalActivity withdrawal = follow(WithDrawalActivity.class);
		// Empty, a lone dot and zero are all refused as not above zero; 5000.01 is one cent over
		// the balance.
		String[][] cases = { { "", "Please enter an amount above zero." }, { ".", "Please enter an amount above zero." }, { "0", "Please enter an amount above zero." },
				{ "5000.01", "The amount is higher than your balance." } };
		for (String[] c : cases) {
			type(withdrawal, R.id.withdrawal_money_textNumBox, c[0]);
			withdrawal.findViewById(R.id.deposit_DepositBt).performClick();
			assertEquals(c[0], c[1], shownMessage());
		}

		// a balance the app holds that is higher than the server's: the server refuses
		DataManager.currentCustomer.accountBalance = "9000.00";
		type(withdrawal, R.id.withdrawal_money_textNumBox, "6000");
		// The latest dialog already shows a refusal, so the wait ends only when a new dialog
		// replaces it.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		withdrawal.findViewById(R.id.deposit_DepositBt).performClick();
		waitUntil("the refusal", () -> ShadowAlertDialog.getLatestAlertDialog() != before);
		assertEquals("The operation failed. Please try again.", shownMessage());
		// The server's balance is unchanged by the refused request.
		assertEquals(new BigDecimal("5000.00"), serverBalance());
	}
}
