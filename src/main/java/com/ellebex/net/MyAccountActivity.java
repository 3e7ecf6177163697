/*
 * Builds the account screen: it shows the signed-in customer's name, account number and balance,
 * and a menu whose entries are rebuilt from the loaded configuration on every resume. Each menu
 * entry carries a numeric id from 1 to 9. The item click handler switches on that id to open
 * deposit, history, portfolio, settings, FAQ, withdrawal or regulation screens, or a web page.
 * onCreate must bind the views and adapter before onResume fills them, and resume also asks the
 * server whether the session token is still valid, logging out through returnToLogin when it is
 * not. The regulation entry chains two POST requests before opening its screen, and two static
 * helpers fetch a page over TLS trusting one certificate read from a file.
 */
package com.ellebex.net;

import android.annotation.TargetApi;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ellebex.net.adapters.MyAccountListAdapter;
import com.ellebex.net.config.AppConfigAndVars;
import com.ellebex.net.connection.AccountAPIManager;
import com.ellebex.net.connection.GeneralRestClient;
import com.ellebex.net.connection.RestResponse;
import com.ellebex.net.custom.AutofitTextView;
import com.ellebex.net.datamng.DataManager;
import com.ellebex.net.dialogs.DepositPickerDialogManager;
import com.ellebex.net.facebook.FaceBookManager;
import com.ellebex.net.lang.LanguageManager;
import com.ellebex.net.parser.GeneralDataParser;
import com.ellebex.net.utils.AnalyticsManager;
import com.ellebex.net.utils.DataAndSettingStateLoader;
import com.ellebex.net.utils.UtilityFunctions;
import com.ellebex.net.utils.ValuesAndPreferencesManager;
import com.ellebex.net.utils.mLogger;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * The activity is click listener only for the back-to-trading button; the menu list and the logout
 * button use their own listeners.
 */
public class MyAccountActivity extends BaseLoadingDialogActivity implements
		View.OnClickListener {
	/**
	 * Bound in onCreate and filled in onResume from DataManager.currentCustomer.
	 */
	private AutofitTextView customerName, accountNum, balance;
	private AutofitTextView balanceTitle;
	private ImageView customerImage;

	private MyAccountListAdapter myAccountListAdapter;
	private ListView selectionListView;

	private Button backToTraidingBt;
	private TextView actionTitle;
	private Button topViewBarButton;

	/**
	 * Created in onCreate; its pick listener turns a picked type into either a deposit screen or a
	 * wallet web page.
	 */
	private DepositPickerDialogManager depositPickerDialogManager;

	@Override
	public void onStart() {
		// Analytics trackers are started here and stopped in onStop, so each start has a matching
		// stop.
		mLogger.printInfo("%%%%%%%%%%%%   MY ACCOUNT ACTIVITY ON START  %%%%%%%%%%%%");
		super.onStart();

		// START ANALYTICS TRACKER !!!!
		AnalyticsManager.googleAnalyticsStart(this, this);

		// Flurry connection
		AnalyticsManager.flurryAnalyticsStart(this);

	}

	@Override
	public void onStop() {
		mLogger.printInfo("%%%%%%%%%%%%   MY ACCOUNT ACTIVITY ON STOP  %%%%%%%%%%%%");
		super.onStop();

		// STOP ANALYTICS TRACKER !!!!
		AnalyticsManager.googleAnalyticsStop(this, this);

		// Flurry connection
		AnalyticsManager.flurryAnalyticsStop(this);

	}

	@Override
	protected void onResume() {
		super.onResume();

		// The app logger is activated only when the configured app id is non-null and equals the
		// app's own string resource.
		if (AppConfigAndVars.configData.faceBookAppID != null
				&& AppConfigAndVars.configData.faceBookAppID.equals(
						getString(R.string.app_id)))
			FaceBookManager.activateFBAppLogger(this);

		// Set customer details
		if (DataManager.isCurrentActiveUserExist()) {
			// The header is filled only when an active user and a customer object both exist;
			// otherwise the old text stays and the logout button stays invisible, as
			// initTopViewBar left it.
			if (DataManager.currentCustomer != null) {
				customerName.setText(DataManager.currentCustomer.FirstName
						+ " " + DataManager.currentCustomer.LastName);
				accountNum.setText(LanguageManager
						.getLanguageStringValue("accountNumber")
						+ " "
						+ DataManager.currentCustomer.id);
				balance.setText(DataManager.getCustomerCurrencySign()
						+ DataManager.currentCustomer.accountBalance);
				balanceTitle.setText(LanguageManager
						.getLanguageStringValue("currentBalance"));
				topViewBarButton.setVisibility(View.VISIBLE);
			}

			// Check if the token is still valid of if the user have another
			// login (duplicate connection)
			AccountAPIManager.checkIfTokenExpired(this,
					new UtilityFunctions.ExecutionCallback() {
						@Override
						public void onExecute(boolean isValid) {
							// A false result means the token expired or the account is logged in
							// elsewhere.
							if (!isValid) {
								// need to logout the user
								returnToLogin();
							}
						}
					});

		}

		// The menu is cleared first because onResume runs on every return to the screen, and
		// refilling without clearing would duplicate entries; the adapter shows items in the order
		// they are added.
		myAccountListAdapter.clearMenusList();
		// Banking history appears only off the alternate platform and only for the exact string
		// "1"; null or any other value hides it.
		if (!AppConfigAndVars.configData.isMetaTraderPlatform
				&& AppConfigAndVars.configData.bankingHistory != null
				&& AppConfigAndVars.configData.bankingHistory.equals("1")) {
			// if show banking history bankingHistory = 1 in settings
			myAccountListAdapter.addMenuItem(
					LanguageManager.getLanguageStringValue("bankingHistory"),
					R.drawable.account_banking_history_icon, 2);
		}

		// Deposit appears when either the deposit type list or the wallet map is non-empty; click
		// case 1 tries the redirect URL before falling back to the same test.
		if ((AppConfigAndVars.configData.depositTypes != null && !AppConfigAndVars.configData.depositTypes
				.isEmpty())
				|| (AppConfigAndVars.configData.wallets != null && !AppConfigAndVars.configData.wallets
						.isEmpty())) {
			myAccountListAdapter.addMenuItem(
					LanguageManager.getLanguageStringValue("depositFunds"),
					R.drawable.account_deposit_icon, 1);
		}
		myAccountListAdapter.addMenuItem(
				LanguageManager.getLanguageStringValue("portfolio"),
				R.drawable.porfolio_a_icon, 3);
		if (AppConfigAndVars.configData.hasEditUserDetails) {
			myAccountListAdapter.addMenuItem(
					LanguageManager.getLanguageStringValue("personalDetails"),
					R.drawable.personal_details_icon, 4);
		}
		myAccountListAdapter.addMenuItem(
				LanguageManager.getLanguageStringValue("settings"),
				R.drawable.settings_icon, 5);
		// Only nullness is checked here, not the match with the app id used in onResume.
		if (AppConfigAndVars.configData.faceBookAppID != null)
			// show social settings only if faceBookAppID!=null
			myAccountListAdapter
					.addMenuItem(
							LanguageManager
									.getLanguageStringValue("socialSettingsTitle"),
							R.drawable.social_settings_icon, 6);

		// The regulation entry reuses the banking history icon under its own id 7.
		if (AppConfigAndVars.configData.hasNativeRegulationRegistration) {
			myAccountListAdapter.addMenuItem(
					LanguageManager.getLanguageStringValue("tabRegulation"),
					R.drawable.account_banking_history_icon, 7);
		}

		if (AppConfigAndVars.configData.redirectFAQURL != null)
			// if there is faq in setting so show the item
			myAccountListAdapter.addMenuItem(
					LanguageManager.getLanguageStringValue("faq"),
					R.drawable.account_faq_icon, 8);

		// At most one id-9 entry is added: the custom withdrawal flag wins over the redirect URL,
		// and click case 9 checks them in the same order.
		if (AppConfigAndVars.configData.withdrawalEnabled != null) { // Custome
			// withdrawal
			myAccountListAdapter.addMenuItem(
					LanguageManager
							.getLanguageStringValue("withdrawalRequest"),
					R.drawable.withdrawal_my_account_icon, 9);
		} else
		// reirect link
		if (AppConfigAndVars.configData.redirectWithdrawURL != null)
			myAccountListAdapter.addMenuItem(
					LanguageManager
							.getLanguageStringValue("withdrawalRequest"),
					R.drawable.withdrawal_my_account_icon, 9);

		// Called once after all adds so the list redraws with the complete menu.
		myAccountListAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// First check if there is a need to read again the states from the
		// file.
		DataAndSettingStateLoader.reObtainDataAndSettingsState(this);

		// The layout is set only after the stored state has been reloaded.
		setContentView(R.layout.my_account_activity_layout);

		// Init top module view
		initTopViewBar();

		customerName = findViewById(R.id.customerNameView1);
		accountNum = findViewById(R.id.accountNumView1);
		balance = findViewById(R.id.balanceView1);
		balanceTitle = findViewById(R.id.myAccountBalanceTitle1);
		customerImage = findViewById(R.id.customerImageView1);

		selectionListView = findViewById(R.id.selectionListView1);
		// The adapter is created once here and reused; onResume only clears and refills it.
		myAccountListAdapter = new MyAccountListAdapter(this);
		selectionListView.setAdapter(myAccountListAdapter);
		depositPickerDialogManager = new DepositPickerDialogManager(this);
		depositPickerDialogManager
				.setOnDepositTypePickListener(new DepositPickerDialogManager.DepositTypePickListener() {
					@Override
					public void OnDepositTypePick(int type) {
						// Types 0 to 7 are deposit types passed to DepositFundsActivity; higher
						// values index the wallet keys from 8, so type 9 opens the URL stored in
						// wallets under walletKeys.get(1).
						if (type > 7) {
							Intent i = new Intent(MyAccountActivity.this,
									WebRegistrationActivity.class);
							i.putExtra(
									"url",
									AppConfigAndVars.configData.wallets.get(
											DepositPickerDialogManager.walletKeys
													.get(type - 8)))
									.putExtra("is_need_login", true);

							startActivity(i);
						} else {
							Intent i = new Intent(MyAccountActivity.this,
									DepositFundsActivity.class);
							i.putExtra("depositType", type);
							i.putExtra("isFromTrade", false);
							startActivity(i);
						}

					}
				});
		selectionListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent i = null;
						String url = "";
						// The switch uses the id stored with the item, not the row position,
						// because optional entries shift positions: with banking history shown,
						// row 0 is id 2 and row 1 is id 1, but with it hidden, row 0 is id 1.
						switch (myAccountListAdapter.getItemID(position)) {
						case 1:

							// The redirect is used only when the redirect flag is on and the URL
							// is non-null, non-empty and not the literal text "null".
							if (AppConfigAndVars.configData.redirect
									&& AppConfigAndVars.configData.redirectDepositURL != null
									&& !AppConfigAndVars.configData.redirectDepositURL
											.equals("")
									&& !AppConfigAndVars.configData.redirectDepositURL
											.equals("null")) {
								if (AppConfigAndVars.configData.classicURL) {
									// The classic form appends query pairs straight onto the base,
									// so the base must already end with a separator: a base ending
									// in "?", customer 42, token T and no UI language with default
									// "en" give "?customerId=42&mobileToken=T&lang=en" after it.
									url = AppConfigAndVars.configData.redirectDepositURL
											+ "customerId"
											+ "="
											+ DataManager.currentCustomer.id
											+ "&"
											+ "mobileToken"
											+ "="
											+ ValuesAndPreferencesManager
													.getToken()
											+ "&"
											+ "lang"
											+ "="
											+ (ValuesAndPreferencesManager
													.getUILanguage() == null ? AppConfigAndVars.configData.defaultLanguage
													: ValuesAndPreferencesManager
															.getUILanguage());
								} else {
									// The path form gives base/42/T for customer 42 and token T.
									url = AppConfigAndVars.configData.redirectDepositURL
											+ "/"
											+ DataManager.currentCustomer.id
											+ "/"
											+ ValuesAndPreferencesManager
													.getToken();
								}
								// With internalWebView the page opens in the app's web screen with
								// a slide animation; otherwise ACTION_VIEW hands the URL to
								// whichever app handles it.
								if (AppConfigAndVars.configData.internalWebView) {
									i = new Intent(MyAccountActivity.this,
											WebRegistrationActivity.class);
									i.putExtra("url", url);
									startActivity(i);
									overridePendingTransition(
											R.anim.slide_in_up,
											R.anim.slide_out_up);
								} else {

									i = new Intent(Intent.ACTION_VIEW);
									i.setData(Uri.parse(url));
									startActivity(i);
								}
							} else if ((AppConfigAndVars.configData.depositTypes != null && !AppConfigAndVars.configData.depositTypes
									.isEmpty())
									|| (AppConfigAndVars.configData.wallets != null && !AppConfigAndVars.configData.wallets
											.isEmpty())) {

								// When neither a redirect nor any deposit option exists, tapping
								// deposit does nothing.
								depositPickerDialogManager
										.showDepositTypesDialog();

							}
							break;
						case 2:
							i = new Intent(MyAccountActivity.this,
									BankingHistoryActivity.class);
							startActivity(i);
							break;
						case 3:
							i = new Intent(MyAccountActivity.this,
									PositionsActivity.class);
							i.putExtra("lounhcMode", 0);
							i.putExtra("viewMode", 1);
							startActivity(i);
							break;
						case 4:
							i = new Intent(MyAccountActivity.this,
									PersonalDetailsActivity.class);
							startActivity(i);
							break;
						case 5:
							i = new Intent(MyAccountActivity.this,
									SettingsActivity.class);
							startActivity(i);
							break;
						case 6:
							i = new Intent(MyAccountActivity.this,
									SocialSettingsActivity.class);
							startActivity(i);
							break;
						case 7:
							// Runs two chained requests before RegulationRegistrationActivity
							// opens.
							loginNativeRegulationRegistration();
							break;
						case 8:
							// The FAQ URL gets the same lang pair appended directly, falling back
							// to the default language when no UI language is set.
							i = new Intent(MyAccountActivity.this,
									WebRegistrationActivity.class)
									.putExtra(
											"url",
											AppConfigAndVars.configData.redirectFAQURL
													+ "lang"
													+ "="
													+ (ValuesAndPreferencesManager
															.getUILanguage() == null ? AppConfigAndVars.configData.defaultLanguage
															: ValuesAndPreferencesManager
																	.getUILanguage()));
							startActivity(i);
							overridePendingTransition(R.anim.slide_in_up,
									R.anim.slide_out_up);
							break;
						case 9:
							// Mirrors onResume: the custom withdrawal screen is used when its flag
							// is set, otherwise the redirect URL gets customerId, mobileToken,
							// mobileType and lang pairs appended in that order.
							if (AppConfigAndVars.configData.withdrawalEnabled != null) {
								// Custome withdrawal
								i = new Intent(MyAccountActivity.this,
										WithDrawalActivity.class);
								startActivity(i);
							} else if (AppConfigAndVars.configData.redirectWithdrawURL != null) {
								// reirect link
								i = new Intent(
										MyAccountActivity.this,
										WebRegistrationActivity.class)
										.putExtra(
												"url",
												AppConfigAndVars.configData.redirectWithdrawURL
														+ "customerId"
														+ "="
														+ DataManager.currentCustomer.id
														+ "&"
														+ "mobileToken"
														+ "="
														+ ValuesAndPreferencesManager
																.getToken()
														+ "&"
														+ "mobileType"
														+ "="
														+ "Android"
														+ "&"
														+ "lang"
														+ "="
														+ (ValuesAndPreferencesManager
																.getUILanguage() == null ? AppConfigAndVars.configData.defaultLanguage
																: ValuesAndPreferencesManager
																		.getUILanguage()));
								startActivity(i);
								overridePendingTransition(R.anim.slide_in_up,
										R.anim.slide_out_up);
							}
							break;
						}

					}

				});

		backToTraidingBt = findViewById(R.id.backToTraidingBt1);
		backToTraidingBt.setOnClickListener(this);
	}

	private void initTopViewBar() {
		topViewBarButton = findViewById(R.id.topActionButton1);
		// Hidden until onResume finds a current customer, so logout, which reads that customer, is
		// only reachable after it was seen.
		topViewBarButton.setVisibility(View.INVISIBLE);

		// Add action functionality
		topViewBarButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Logout sends two analytics events with the customer's id and full name, then
				// runs the shared logout path.
				AnalyticsManager.MAtAnalyticsSendEventLogout("successfulLogout",
						String.valueOf(DataManager.currentCustomer.id),
						DataManager.currentCustomer.FirstName + " "
								+ DataManager.currentCustomer.LastName);

				AnalyticsManager.AppsFlyerAnalyticsSendEventLogout(
						MyAccountActivity.this, "successfulLogout", "");

				returnToLogin();
			}
		});

		actionTitle = findViewById(R.id.actionTitle1);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	protected void returnToLogin() {
		// The base logout runs before the session is closed and customer data cleared, and all of
		// this happens before the login screen starts.
		super.returnToLogin();

		// Close the Facebook session
		FaceBookManager.closeSession();

		// clear user detail
		DataManager.clearCustomerPrivateData();
		// Start the login activity again
		Intent i;
		// Above GINGERBREAD_MR1 means API 11 or later, where FLAG_ACTIVITY_CLEAR_TASK exists and
		// removes every activity of the task, so no explicit finish calls are needed.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
			i = new Intent(this, LoginActivity.class);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(i);
		} else {
			i = new Intent(this, LoginActivity.class);
			// On older versions the tab activity and this one are finished explicitly, since
			// CLEAR_TOP only removes activities above an existing LoginActivity.
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_SINGLE_TOP);
			MainTabActivity.activityInstance.finish();
			startActivity(i);

			finish();
		}

	}

	@Override
	public void onClick(View v) {
		// Only the back button is routed here; finishing returns to the previous activity in the
		// stack.
		if (v == backToTraidingBt) {
			this.finish();
		}
	}

	@Override
	void initiateViewsWithProperTextLanguage() {
		// All three labels come from the language manager, so they follow the current UI language.
		actionTitle.setText(LanguageManager.getLanguageStringValue("myAccount"));
		topViewBarButton
				.setText(LanguageManager.getLanguageStringValue("logout"));
		backToTraidingBt.setText(LanguageManager
				.getLanguageStringValue("backToTrade"));

	}

	/**
	 * Immutable menu entry holding a label, a URL, an icon resource and an id; toString returns
	 * the label so list views that print items show it.
	 */
	public static class Item {
		public final String text;
		public final String url;
		public final int icon;
		public final int id;

		public Item(String text, String url, int icon, int id) {

			this.text = text;
			this.url = url;
			this.icon = icon;
			this.id = id;
		}

		@Override
		public String toString() {
			return text;
		}
	}

	public void loginNativeRegulationRegistration() {
		// The loading dialog stays up until the second request in startRequlationProcces
		// completes.
		showLoadingDialog(
				LanguageManager.getLanguageStringValue("processing"), false);

		String link = "https://"
				+ AppConfigAndVars.configData.settings_host
				+ "/Login/login/1";

		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		// The stored login name, password and current session are posted as form fields.
		nameValuePairs.add(new BasicNameValuePair("email",
				ValuesAndPreferencesManager.getCurrentUserLoginName()));
		nameValuePairs.add(new BasicNameValuePair("password",
				ValuesAndPreferencesManager.getCurrentUserLoginPass()));
		nameValuePairs.add(new BasicNameValuePair("spotsession", this
				.getSession()));

		// The callback only logs the reply and always continues to the second request, whatever
		// the response says.
		GeneralRestClient.makePostRequest(link,
				3, nameValuePairs,
				new GeneralRestClient.DoneCallback() {

					@Override
					public void onDone(RestResponse response) {

						mLogger.printDebug("@@@@@"
								+ "Regulation Login"
								+ " @@@@@  "
								+ "Respond :" + response.getResponseString());

						// The customer id is read when the reply arrives, not when the request was
						// made.
						startRequlationProcces(DataManager.currentCustomer.id);

					}
				});

	}

	private void startRequlationProcces(int customer_id) {

		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

		nameValuePairs.add(new BasicNameValuePair("spotsession",
				this.getSession()));
		String link = "https://" + AppConfigAndVars.configData.settings_host
				+ "/" + AppConfigAndVars.configData.platformAjax + "/"
				+ AppConfigAndVars.configData.myAccountData + "/" + customer_id
				+ "/" + AppConfigAndVars.configData.myAccountData + ".json";

		GeneralRestClient.makePostRequest(link,
				3, nameValuePairs,
				new GeneralRestClient.DoneCallback() {

					@Override
					public void onDone(RestResponse response) {

						mLogger.printDebug("@@@@@"
								+ "Regulation Phase1 Status"
								+ " @@@@@  "
								+ "Respond :" + response.getResponseString());
						// The reply is parsed before the dialog is removed and the regulation
						// screen starts, so that screen opens after parsing has run.
						GeneralDataParser.parseRegulation(response
								.getResponseString());
						removeLoadingDialog();

						startActivity(new Intent(MyAccountActivity.this,
								RegulationRegistrationActivity.class));

					}
				});

	}

	/**
	 * Fetches a page over TLS with a trust manager that accepts only the one certificate read from
	 * a file, and writes the body to standard output.
	 */
	static void printPageWithPinnedCertificate(String link) throws CertificateException,
			IOException, KeyStoreException, NoSuchAlgorithmException,
			KeyManagementException {
		CertificateFactory cf = CertificateFactory.getInstance("X.509");
		// The path is relative to the process's working directory; the stream is closed in finally
		// even when parsing the certificate throws.
		InputStream caInput = new BufferedInputStream(new FileInputStream(
				"load-der.crt"));
		Certificate ca;
		try {
			ca = cf.generateCertificate(caInput);
		} finally {
			caInput.close();
		}

		// Create a KeyStore containing our trusted CAs
		String keyStoreType = KeyStore.getDefaultType();
		KeyStore keyStore = KeyStore.getInstance(keyStoreType);
		// Loading with null creates an empty key store, which then holds only the single "ca"
		// entry.
		keyStore.load(null, null);
		keyStore.setCertificateEntry("ca", ca);

		// Create a TrustManager that trusts the CAs in our KeyStore
		String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
		TrustManagerFactory tmf = TrustManagerFactory
				.getInstance(tmfAlgorithm);
		tmf.init(keyStore);

		// Create an SSLContext that uses our TrustManager
		SSLContext context = SSLContext.getInstance("TLS");
		// Null key managers mean no client certificate is offered, and a null random source
		// selects the default.
		context.init(null, tmf.getTrustManagers(), null);

		// Tell the URLConnection to use a SocketFactory from our SSLContext
		URL url = new URL(link);
		HttpsURLConnection urlConnection = (HttpsURLConnection) url
				.openConnection();
		urlConnection.setSSLSocketFactory(context.getSocketFactory());
		InputStream in = urlConnection.getInputStream();
		// Only the response body is copied; headers and status are not printed.
		copyInputStreamToOutputStream(in, System.out);
	}

	/**
	 * Copies until end of stream through a 1024-byte buffer without closing either stream.
	 */
	public static void copyInputStreamToOutputStream(InputStream in,
			OutputStream out) throws IOException {
		int read = 0;
		byte[] buffer = new byte[1024];
		// Only the bytes actually read are written: a 2500-byte stream is written as 1024, 1024
		// and then 452 bytes.
		while ((read = in.read(buffer)) != -1) {
			out.write(buffer, 0, read);
		}
	}

}
