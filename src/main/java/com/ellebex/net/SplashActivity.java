/*
 * Runs the startup sequence behind a splash screen. It first reads the launch URI for analytics
 * events and auto-login tokens. It then loads the app configuration, the UI language and the
 * visitor data, each from a copy in internal storage while that copy is fresh, or else from the
 * server through GeneralAPIManager callbacks. The steps run in a fixed chain: getAppConfigData,
 * then loadPlatformDefaultLanguage when localization is allowed, then loadVisitorDataInfo,
 * optionally loadLanguageByIP, and finally startNextAcitivty, which hands off to
 * launchProperAppActivity. When a step fails, the code falls back to the stored copy, shows a
 * retry-or-close dialog, or moves on to the next step. Shared state lives in the static
 * AppConfigAndVars.configData, whose Play Services flag checkPlayServices sets in onCreate and the
 * later lifecycle methods read.
 */
package com.ellebex.net;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Bundle;
import android.support.multidex.MultiDex;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.ellebex.net.config.AppConfigAndVars;
import com.ellebex.net.config.AppConfigDataObject;
import com.ellebex.net.config.ConfigParser;
import com.ellebex.net.config.VisitorData;
import com.ellebex.net.connection.GeneralAPIManager;
import com.ellebex.net.connection.GeneralRestClient;
import com.ellebex.net.connection.RestResponse;
import com.ellebex.net.connection.StreamerManager;
import com.ellebex.net.datamng.DataManager;
import com.ellebex.net.datamng.DeviceStorageManager;
import com.ellebex.net.dialogs.AlertDialogBuilder;
import com.ellebex.net.dialogs.CustomProgressBar;
import com.ellebex.net.facebook.FaceBookManager;
import com.ellebex.net.lang.LanguageManager;
import com.ellebex.net.lang.LanguageObj;
import com.ellebex.net.parser.GeneralDataParser;
import com.ellebex.net.services.RegistrationIntentService;
import com.ellebex.net.utils.AnalyticsManager;
import com.ellebex.net.utils.ConnectionChangeManager;
import com.ellebex.net.utils.CrushReportManager;
import com.ellebex.net.utils.FormaterManager;
import com.ellebex.net.utils.UtilityFunctions;
import com.ellebex.net.utils.ValuesAndPreferencesManager;
import com.ellebex.net.utils.mLogger;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SplashActivity extends Activity {

	/**
	 * Minimum time the splash stays visible, measured from startSplashTimeStamp. startNextAcitivty
	 * delays the hand-off by whatever part of this time has not yet passed.
	 */
	private static final int SPLASH_SCREEN_TIMEOUT_MILLIS = 1500;

	// This is the Android application framework URI scheme
	private static final String SCHEME_ANDROID_APP = "android-app";
	// * This is the Android App URI for the top level of the activity
	// *  hierarchy (landing screen). This should match the "android:path" entry
	// *  for the top level activity in the app's manifest.
	private static final String ellebexAppUrl = "/ellebex/binary/";
	/**
	 * Built only in onCreate, and only when the Play Services flag is true. googleIndexStart and
	 * googleIndexStop use it only under that same flag.
	 */
	private GoogleApiClient mClient;

	/**
	 * Set on every onStart from the package name followed by ellebexAppUrl. It is then passed as
	 * the app URI of the indexing actions.
	 */
	static Uri APP_URI;

	// This is the URI for a web page describing the data for the app.
	static final Uri WEB_URL = Uri.parse("http://www.trading-platform.example");

	private CustomProgressBar splashProgressBar;
	/**
	 * Reset on every getAppConfigData attempt that finds a network. A retry therefore starts a new
	 * minimum splash period.
	 */
	private long startSplashTimeStamp;
	/**
	 * Cached so that the no-configuration dialog is built only once. Later retries show that same
	 * instance again.
	 */
	private AlertDialogBuilder dialogBuilder;

	// ----------------------Deep link data constants----------------------
	public static final String OPEN_ACCOUNT = "OpenAccount";

	public static final String DEPOSIT = "Deposit";

	public static final String LOGIN = "Login";

	public static final String LANG = "lang";
	public static final String USER_ID = "userid";
	public static final String CUSTOMER_ID = "customerId";
	public static final String MOBILE_TOKEN = "mobileToken";
	public static final String TOKEN_EXPIRY = "tokenExpiry";
	public static final String EMAIL = "email";
	public static final String NAME = "name";
	public static final String MOBILE_TYPE = "mobileType";
	public static final String PASSWORD = "password";
	public static final String AMOUNT = "amount";
	public static final String CURRENCY = "currency";

	/**
	 * Key/value pairs taken from the deep-link path segments. It stays null when the launch intent
	 * carries no data, and launchProperAppActivity reads it only when enableAutomaticLogin is
	 * true.
	 */
	private HashMap<String, String> details;
	/**
	 * Becomes true only for a Deposit or Login deep link that carries a mobile token, a token
	 * expiry and a customer id. Those three values are then forwarded to LoginActivity.
	 */
	private boolean enableAutomaticLogin = false;
	private GeneralAPIManager generalAPIManager;
	private TextView versionTextView;

	private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;


	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// Installs the secondary dex files before any class in them is loaded. For that reason
		// this runs inside attachBaseContext, ahead of onCreate.
		MultiDex.install(this);

	}

	@Override
	public void onStart() {
		super.onStart();
		AnalyticsManager.googleAnalyticsStart(this,this);
		APP_URI = Uri.parse(SCHEME_ANDROID_APP + "://" + getApplicationContext().getPackageName() + ellebexAppUrl);

		// The flag has already been set by checkPlayServices, because onCreate runs before
		// onStart. That ordering guarantees mClient exists whenever this branch is taken.
		if (AppConfigAndVars.configData.checkGooglePlayServices)
			googleIndexStart();
	}

	@Override
	public void onStop() {
		// The indexing session is ended before super.onStop, while the client is still connected.
		if (AppConfigAndVars.configData.checkGooglePlayServices)
			googleIndexStop();
		super.onStop();
		if (AppConfigAndVars.configData.checkGooglePlayServices)
			AnalyticsManager.googleAnalyticsStop(this,this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// check google services and handle result
		AnalyticsManager.initializeAppsFlyer(this);
		AnalyticsManager.initializeMAT(this);
		// Must run before the flag checks below, because it overwrites checkGooglePlayServices
		// with the result for the current device.
		checkPlayServices();

		if (AppConfigAndVars.configData.checkGooglePlayServices) {
			mClient = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
		}
		// Check for GCM support and add if supported.
		if (AppConfigAndVars.configData.gcmProjectNumber != null && 
				AppConfigAndVars.configData.checkGooglePlayServices) {
			// Starts push registration only when a project number is configured and Play Services
			// are available.
			Intent pushService = new Intent(this, RegistrationIntentService.class);
			startService(pushService);

			ValuesAndPreferencesManager.initPrefManager(this);

			// Sets the registration indicator the first time only. Once the flag is stored, it is
			// not written again.
			if (!ValuesAndPreferencesManager.getIndicateAboutGCMRegisteration()) {
				ValuesAndPreferencesManager.saveIndicateAboutGCMRegisteration();
			}
		}

		// Logs the signing-key hashes only when global logging is on.
		if (mLogger.isGlobalShow)
			makeAndPrintHashKey(this);

		// Deep link resolving
		if (getIntent().getData() != null) {
			Uri data = getIntent().getData();
			String event = data.getHost();

			// A URI containing the af_deeplink=true marker goes to one attribution call. Every
			// other URI is sent as campaign data.
			if (data.toString().contains("af_deeplink=true")) {
				AnalyticsManager.AppsFlyerDeepLinkin(this,data.toString());
			} else {
				AnalyticsManager.googleAnalyticsSendCompaignAttributionData(this,data);
			}

			details = new HashMap<String, String>();
			List<String> pathSegments = data.getPathSegments();

			for (int i = 0; i < pathSegments.size(); i++) {
				if (pathSegments.get(i).contains("=")) {
					// The limit of 2 splits only at the first "=". For example, the segment
					// "amount=50" stores amount→50, and "a=b=c" stores a→"b=c". Segments without
					// "=" are skipped.
					String[] entity = pathSegments.get(i).split("=", 2);
					details.put(entity[0], entity[1]);

				}
			}

			String amount = details.get(AMOUNT);
			// A missing amount makes Double.valueOf throw NullPointerException, and text such as
			// "abc" throws NumberFormatException. Both are caught and the amount becomes "0". A
			// value such as "12.5" is kept unchanged.
			try {
				// only validates that the amount is numeric
				Double.valueOf(amount);

			} catch (Exception e) {
				amount = "0";
			}

			// The URI host names the event: Deposit, Login or OpenAccount. Any other host only
			// records the analytics calls above.
			if (event == null) {
				mLogger.printInfo("event is null probebly is deepLinknig feature");
			} else {
				if (event.equals(DEPOSIT)) {
					// The event is sent through this call only when an analytics key is
					// configured. The other deposit reports below are sent unconditionally.
					if (AppConfigAndVars.configData.flurryAnalyticsKey != null) {
						Map<String, String> eventParams = new HashMap<String, String>();
						eventParams.put("Amount", amount);
						eventParams.put("Currency", DataManager.getCustomerCurrency());

						AnalyticsManager.flurryAnalyticsSendEvent(DEPOSIT,
								eventParams, false);
					}
					
					AnalyticsManager.sendMATAnalitycsDepositEvent("successfulDeposit",
							details.get(USER_ID), amount, 
							details.get(CURRENCY), details.get(NAME));
					
					AnalyticsManager.AppsFlyerAnalyticsSendEventDeposit(this,"successfulDeposit", amount, details.get(CURRENCY));
					AnalyticsManager.FOXDeposit(details.get(USER_ID), amount);
					// The non-short-circuit & still evaluates all three checks. Auto-login is
					// enabled only when every key is present.
					if ((details.containsKey(MOBILE_TOKEN) & details
							.containsKey(TOKEN_EXPIRY) & details
							.containsKey(CUSTOMER_ID)))
						enableAutomaticLogin = true;

				} else if (event.equals(LOGIN)) {
					if ((details.containsKey(MOBILE_TOKEN) & details
							.containsKey(TOKEN_EXPIRY) & details
							.containsKey(CUSTOMER_ID)))
						enableAutomaticLogin = true;

				} else if (event.equals(OPEN_ACCOUNT)) {

					AnalyticsManager.AppsFlyerAnalyticsSendEventOpenAccount(this,"newCustomerRegistered",
							"XXX", 
							details.get(CUSTOMER_ID));
					AnalyticsManager.MAtAnalyticsSendEventOpenAccount("newCustomerRegistered",
							details.get(USER_ID),
							details.get(EMAIL));

					AnalyticsManager.flurryAnalyticsSendEvent("Open Account",null, false);
					AnalyticsManager.FOXRegistration();

				}

			}
		}
		// Created before onResume, which starts the network chain that uses this manager.
		generalAPIManager = new GeneralAPIManager(this);
		setContentView(R.layout.splash_activity_layout);
		splashProgressBar = findViewById(R.id.customProgressBar1);
		versionTextView = findViewById(R.id.currentVersionTextView);

		try {
			// Shows the installed versionName with a "v" prefix. If the package cannot be found,
			// the label is left as laid out.
			String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			versionTextView.setText("v" + version);
		} catch (PackageManager.NameNotFoundException e) {
			mLogger.printError(e.getMessage());
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The app logger is activated only when the configured id matches the app_id string
		// resource.
		if (AppConfigAndVars.configData.faceBookAppID != null && AppConfigAndVars.configData.faceBookAppID.equals(getString(R.string.app_id)))
			FaceBookManager.activateFBAppLogger(this);

		final CrushReportManager crushReportManager = new CrushReportManager(this,
				"stucktrace.txt");
		// Dismissing the crash-report dialog with cancel continues startup through
		// getAppConfigData.
		crushReportManager.setCrushReportDialogActionCallback(new CrushReportManager.OnReportActionDialogCallback() {
			@Override
			public void onCancel() {
				getAppConfigData();
			}
		});

		// The crash-report prompt is offered only when the named package is installed and a report
		// is pending. Every other path goes straight to getAppConfigData.
		if (isAppInstalled("com.google.android.gm"))
		{
			if (crushReportManager.isToShowCrushNotification()) {

				crushReportManager.startCrushNotificationDialog();
			} else {
				getAppConfigData();
			}
		} else {
			getAppConfigData();
		}

		AnalyticsManager.startFOX(this,getIntent());
	}

	/**
	 * Returns true when the package manager knows the package and false when it throws
	 * NameNotFoundException.
	 */
	private boolean isAppInstalled(String packageName) {
		PackageManager packageManager = getPackageManager();
		boolean installed = false;
		try {
			packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
			installed = true;
		} catch (PackageManager.NameNotFoundException e) {
			installed = false;
		}
		return installed;
	}

	/**
	 * Entry point of the loading chain. Without a network it shows the retry dialog; otherwise it
	 * tries the stored configuration first.
	 */
	private void getAppConfigData() {

		if (ConnectionChangeManager.isNetworkAvailable(this)) {
			startSplashTimeStamp = System.currentTimeMillis();
			splashProgressBar.setVisibility(View.VISIBLE);
			// Start lengthy operation
			splashProgressBar.startLoadingAnimation();

			class MyRunnable implements Runnable {
				@Override
				public void run() {
					AppConfigDataObject appData = DeviceStorageManager
							.getSerializedConfigObjectFromInternalStorage(SplashActivity.this);

					if (appData != null) {
						Calendar GMTtime = Calendar.getInstance(AppConfigAndVars.DEVICE_CALENDAR_TIME_ZONE_UTC);
						// Stored configuration counts as expired once the current UTC time in
						// millis passes its expiryTTL. Expired configuration is refetched from the
						// server.
						if (GMTtime.getTimeInMillis() > appData.expiryTTL) {
							// info has been expired need to reload from
							// server
							getAppPerLabelConfiguration();

						} else {
							// Fresh stored configuration is applied as-is. The chain then
							// continues with the language when localization is allowed, or goes
							// straight to visitor data.
							AppConfigAndVars.configData.applyConfiguration(appData);

							if (AppConfigAndVars.configData.allowLocalization) {
								loadPlatformDefaultLanguage();
							} else {
								loadVisitorDataInfo();
							}

						}
					} else {

						getAppPerLabelConfiguration();
					}
				}
			}

			(new Thread(new MyRunnable())).run();

		} else {
			StartNoInternetConnectionDialog();
		}
	}

	/**
	 * Enforces the minimum splash time. For example, at 600 ms elapsed the launch is posted 900 ms
	 * later, and at 1600 ms elapsed it happens at once. Exactly 1500 ms takes the delayed branch
	 * with a zero delay.
	 */
	private void startNextAcitivty() {
		long nowTimeStamp = System.currentTimeMillis();
		if ((nowTimeStamp - startSplashTimeStamp) > SPLASH_SCREEN_TIMEOUT_MILLIS) {
			launchProperAppActivity();
		} else {
			new UtilityFunctions.GeneralHandler().postDelayed(new Runnable() {
				@Override
				public void run() {

					// The delayed launch is routed onto the UI thread because it starts activities
					// and may show a dialog.
					SplashActivity.this.runOnUiThread(new Runnable() {
						public void run() {

							launchProperAppActivity();							
						}
					});

				}
			}, SPLASH_SCREEN_TIMEOUT_MILLIS - (nowTimeStamp - startSplashTimeStamp));
		}
	}

	/**
	 * Fetches the configuration from the server. A valid response with a response code is parsed,
	 * applied and saved before the chain continues.
	 */
	private void getAppPerLabelConfiguration() {

		generalAPIManager
				.getApplicationConfigrutaionData(new GeneralRestClient.DoneCallback() {
					public void onDone(RestResponse result) {

						if (result.isValidResponse()) {
							// A valid response without a response code is treated the same as a
							// failure: the no-configuration dialog is shown.
							if (result.getResponseCode() != null) {
								class MyRunnable implements Runnable {
									public void run() {
										boolean ok = false;
										AppConfigDataObject appData = ConfigParser
												.parseAppConfigData(result
														.getResponseString());
										if (appData != null) {
											ok = true;
											AppConfigAndVars.configData
													.applyConfiguration(appData);
											DeviceStorageManager
													.saveSerializedConfigObjectToInternalStorage(
															SplashActivity.this,
															appData);

											if (AppConfigAndVars.configData.allowLocalization) {
												loadPlatformDefaultLanguage();
											} else {
												loadVisitorDataInfo();
											}
										}

										// When the server reply cannot be parsed, the stored copy
										// is used even if expired. Only when there is no stored
										// copy does the app show the error dialog.
										if (!ok) {
											appData = DeviceStorageManager
													.getSerializedConfigObjectFromInternalStorage(SplashActivity.this);
											if (appData != null) {

												AppConfigAndVars.configData
														.applyConfiguration(appData);

												if (AppConfigAndVars.configData.allowLocalization) {
													loadPlatformDefaultLanguage();
												} else {
													loadVisitorDataInfo();
												}
											} else {
												SplashActivity.this
														.runOnUiThread(new Runnable() {
															public void run() {
																NoConfigurationFileAvailbleDialog();
															}
														});

											}
										}
									}
								}

								(new Thread(new MyRunnable())).run();
							} else {

								NoConfigurationFileAvailbleDialog();

							}
						} else
						{
							NoConfigurationFileAvailbleDialog();

						}
					}
				});

	}

	private void StartNoInternetConnectionDialog() {
		// Hides and stops the progress indicator so it does not keep animating behind the dialog.
		splashProgressBar.setVisibility(View.INVISIBLE);
		splashProgressBar.stopLoadingAnimation();
		// This local builder shadows the cached field, so every call builds a new dialog.
		final AlertDialogBuilder dialogBuilder = new AlertDialogBuilder(this,
				-1, LanguageManager.getLanguageStringValue("errorCheckInternetConnection"), -1);

		dialogBuilder.setPositiveButton(LanguageManager.getLanguageStringValue("retry"),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

						dialogBuilder.dismiss();
						getAppConfigData();

					}
				});

		dialogBuilder.setNegativeButton(LanguageManager.getLanguageStringValue("cancel"),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

						dialogBuilder.dismiss();
						//No Internet connection forced the user to close the app
						finish();
					}
				});
		// With cancel disabled, the dialog closes only through retry, which reruns
		// getAppConfigData, or cancel, which finishes the activity.
		dialogBuilder.setCanceble(false);
		dialogBuilder.show();
	}

	/**
	 * Here the positive button closes the app and the negative button retries. Both buttons
	 * dismiss the shared cached instance.
	 */
	private void NoConfigurationFileAvailbleDialog() {

		if (dialogBuilder == null) {
			dialogBuilder = new AlertDialogBuilder(this,
					LanguageManager.getLanguageStringValue("errorServerUnreachable"),
					LanguageManager.getLanguageStringValue("errorCommunicationProblem"), -1);
			dialogBuilder.setPositiveButton(LanguageManager.getLanguageStringValue("closeApp"),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (dialogBuilder != null)
								dialogBuilder.dismiss();
							// No configuration file was retrieved
							finish();
						}
					});

			dialogBuilder.setNegativeButton(LanguageManager.getLanguageStringValue("retry"),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {

							if (dialogBuilder != null)
								dialogBuilder.dismiss();

							getAppConfigData();

						}
					});

			dialogBuilder.setCanceble(false);

		}
		if (dialogBuilder != null)
			dialogBuilder.show();
	}

	/**
	 * Picks the saved UI language, falling back to the configured default. A non-empty stored
	 * dictionary is used while fresh; otherwise the language is loaded from the server.
	 */
	private void loadPlatformDefaultLanguage() {

		String languageLocal = ValuesAndPreferencesManager.getUILanguage();

		if (languageLocal == null) {
			languageLocal = AppConfigAndVars.configData.defaultLanguage;

		}

		LanguageObj languageObj = null;

		// When the server forces the language, the stored copy is skipped. In that case
		// languageObj stays null and the server path is taken.
		if (!AppConfigAndVars.configData.forcedLanguageFromServer) {
			languageObj = DeviceStorageManager.getLanguageFromInternalStorage(
					this, languageLocal);
		}

		if (languageObj != null && !languageObj.isDictionaryEmpty()) {
			Calendar GMTtime = Calendar.getInstance(AppConfigAndVars.DEVICE_CALENDAR_TIME_ZONE_UTC);
			// An expired dictionary stays in use for this launch. The refresh only rewrites
			// storage, so the new copy takes effect the next time this method reads it.
			if (GMTtime.getTimeInMillis() > languageObj.getTTL()) {
				// language expired
				updateLanguageFromServerInBackGround(languageLocal);
				loadVisitorDataInfo();

			} else {
				// The dictionary is swapped only when its locale differs from the one already
				// active.
				if (!LanguageManager.isSameLocale(languageObj.getLanguageLocale())) {
					LanguageManager.setNewLanguage(languageObj);
				}

				loadVisitorDataInfo();

			}
		} else {
			loadLanguageFromServer(languageLocal);
		}
	}

	/**
	 * Applies the downloaded dictionary, saves its locale as the UI language and stores it. Every
	 * outcome, including a bad response, still continues to loadVisitorDataInfo.
	 */
	private void loadLanguageFromServer(String languageLocal) {

		generalAPIManager.getLanguage(languageLocal,
				new GeneralRestClient.DoneCallback() {
					public void onDone(final RestResponse result) {

						if (result.isValidResponse()) {
							if (result.getResponseString() != null) {
								class MyRunnable implements Runnable {
									public void run() {
										LanguageObj languageObj = GeneralDataParser
												.parseLanguage(
														result.getResponseString(),
														languageLocal);

										if (languageObj != null
												&& !languageObj
												.isDictionaryEmpty()) {
											LanguageManager
											.setNewLanguage(languageObj);

											ValuesAndPreferencesManager
											.saveUILanguage(languageObj
													.getLanguageLocale());
											DeviceStorageManager
											.saveLanguageToInternalStorage(
													SplashActivity.this,
													languageObj);
										}

										loadVisitorDataInfo();

									}
								}

								(new Thread(new MyRunnable())).run();
							} else {
								// here there is no language file in server
								loadVisitorDataInfo();
							}
						} else {
							// here in server there is not such language file
							// or server is not available
							// anyway start application
							loadVisitorDataInfo();

						}

					}
				});
	}

	/**
	 * Only writes a valid non-empty dictionary to storage without applying it. Failed responses
	 * are ignored, and the caller does not wait for this call.
	 */
	private void updateLanguageFromServerInBackGround(String languageLocal) {
		generalAPIManager.getLanguage(languageLocal,
				new GeneralRestClient.DoneCallback() {
					public void onDone(final RestResponse result) {

						if (result.isValidResponse()) {
							if (result.getResponseString() != null) {
								class MyRunnable implements Runnable {
									public void run() {
										LanguageObj languageObj = GeneralDataParser
												.parseLanguage(
														result.getResponseString(),
														languageLocal);

										if (languageObj != null
												&& !languageObj
												.isDictionaryEmpty()) {

											DeviceStorageManager
											.saveLanguageToInternalStorage(
													SplashActivity.this,
													languageObj);

										}

									}
								}

								(new Thread(new MyRunnable())).run();
							}
						}

					}
				});
	}

	/**
	 * Stored visitor data is used while the current UTC time has not passed its timestamp.
	 * Otherwise the data is fetched, parsed and stored before the next step is chosen.
	 */
	private void loadVisitorDataInfo() {

		VisitorData visitorData = DeviceStorageManager
				.getVisitorDataFromInternalStorage(this);

		Calendar GMTtime = Calendar.getInstance(AppConfigAndVars.DEVICE_CALENDAR_TIME_ZONE_UTC);
		if (visitorData != null
				&& GMTtime.getTimeInMillis() <= visitorData.getTimeStamp()) {
			startNextAcitivty();// okay to continue
		} else {
			generalAPIManager
			.getVisitorData(new GeneralRestClient.DoneCallback() {
				public void onDone(final RestResponse result) {

					if (result.isValidResponse()) {
						if (result.getResponseString() != null) {
							class MyRunnable implements Runnable {
								public void run() {

									final VisitorData visitorData = GeneralDataParser
											.parseVisitorData(result
													.getResponseString());
									if (visitorData != null) {

										DeviceStorageManager
										.saveVisitorDataToInternalStorage(
												SplashActivity.this,
												visitorData);

									}

									SplashActivity.this
									.runOnUiThread(new Runnable() {
										public void run() {
											// Switches language by IP only when the feature is on
											// and the region language is a key of
											// localizationsLanguages. In every other case the app
											// goes straight to the next screen.
											if (AppConfigAndVars.configData.allowLanguageByIP
													&& visitorData != null
													&& AppConfigAndVars.configData.localizationsLanguages
														.containsKey(visitorData
																.getRegionLanguage())) {
												loadLanguageByIP(visitorData
														.getRegionLanguage());

											} else {
												startNextAcitivty();
											}
										}
									});

								}
							}

							(new Thread(new MyRunnable())).run();
						} else {
							// start next activity
							startNextAcitivty();
						}
					} else {
						// A failed visitor request does not stop startup; it proceeds to the next
						// screen.
						startNextAcitivty();
					}
				}
			});

		}
	}

	/**
	 * Prepares formatters and streamer ports, then chooses the target screen. LoginActivity is
	 * used when customers are registered, when auto-login data came in, or when a start screen is
	 * forced; MainTabActivity is used otherwise.
	 */
	private void launchProperAppActivity() {
		FormaterManager.initFormater();
		StreamerManager.prepareValidPortsList(
				AppConfigAndVars.configData.streamerUrl, this);

		Intent intent;

		if (DataManager.getNumOfCutomersRegistered() > 0) {
			intent = new Intent(SplashActivity.this, LoginActivity.class);

			if (enableAutomaticLogin) {
				// A "T" between date and time in the expiry value is replaced by a space. The
				// expiry is forwarded together with the token and the customer id.
				intent.putExtra(TOKEN_EXPIRY,
						details.get(TOKEN_EXPIRY).replace("T", " "));
				intent.putExtra(MOBILE_TOKEN, details.get(MOBILE_TOKEN));
				intent.putExtra(CUSTOMER_ID, details.get(CUSTOMER_ID));
			}

		} else {
			if (enableAutomaticLogin) {
				intent = new Intent(SplashActivity.this, LoginActivity.class)
				.putExtra(TOKEN_EXPIRY, details.get(TOKEN_EXPIRY).replace("T", " "))
				.putExtra(MOBILE_TOKEN, details.get(MOBILE_TOKEN))
				.putExtra(CUSTOMER_ID, details.get(CUSTOMER_ID));
			}
			else {
				if(AppConfigAndVars.configData.forcedStartScreen){//show start screen
					intent = new Intent(SplashActivity.this, LoginActivity.class);

				}else{
					intent = new Intent(SplashActivity.this, MainTabActivity.class);
				}

			}

		}
		// A required update takes priority over everything else. The intent built above is then
		// dropped and the update dialog is shown instead.
		if (AppConfigAndVars.isMustUpdateApplication(SplashActivity.this)) {

			showUpdateApplicationDialog();

		} else {
			startActivity(intent);

			finish();
		}
	}

	/**
	 * Either button ends the splash. Update first opens the app's own market page from its package
	 * name, then finishes; cancel simply finishes.
	 */
	private void showUpdateApplicationDialog() {
		splashProgressBar.setVisibility(View.INVISIBLE);
		splashProgressBar.stopLoadingAnimation();
		final AlertDialogBuilder dialogBuilder = new AlertDialogBuilder(this,
				LanguageManager
				.getLanguageStringValue("UpdateAppTitle"),
				LanguageManager.getLanguageStringValue("loginFailedMustUpdateAndroidAppMessage"),
				android.R.drawable.stat_sys_warning);

		dialogBuilder.setPositiveButton(LanguageManager.getLanguageStringValue("update"),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						final String APP_PACKAGE_NAME = getApplicationInfo().packageName;
						startActivity(new Intent(
								Intent.ACTION_VIEW,
								Uri.parse("market://details?id="+ APP_PACKAGE_NAME)));
						dialogBuilder.dismiss();
						finish();

					}
				});
		dialogBuilder.setNegativeButton(LanguageManager.getLanguageStringValue("cancel"),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialogBuilder.dismiss();
						finish();

					}

				});
		dialogBuilder.setCanceble(false);
		dialogBuilder.show();
	}

	/**
	 * Left empty, so Back does nothing while the splash runs.
	 */
	@Override
	public void onBackPressed() {
	}

	/**
	 * For every signing certificate, logs the Base64 of its SHA digest. Lookup and algorithm
	 * exceptions are swallowed.
	 */
	private void makeAndPrintHashKey(Context context) {
		try {

			PackageInfo info = getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
			for (Signature signature : info.signatures) {
				MessageDigest md = MessageDigest.getInstance("SHA");
				md.update(signature.toByteArray());

				mLogger.printWarning("KeyHash:   " + Base64.encodeToString(md.digest(), Base64.DEFAULT));
			}
		} catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException e) {

		}

	}

	/**
	 * Parses the reply inside the callback. A valid non-empty dictionary is applied, saved as the
	 * UI language and stored.
	 */
	private void loadLanguageByIP(String languageLocal) {
		generalAPIManager.getLanguage(languageLocal,
				new GeneralRestClient.DoneCallback() {
					public void onDone(final RestResponse result) {

						if (result.isValidResponse()) {
							if (result.getResponseString() != null) {

								LanguageObj languageObj = GeneralDataParser
										.parseLanguage(
												result.getResponseString(),
												languageLocal);

								if (languageObj != null
										&& !languageObj
										.isDictionaryEmpty()) {
									LanguageManager
									.setNewLanguage(languageObj);

									ValuesAndPreferencesManager
									.saveUILanguage(languageObj
											.getLanguageLocale());

									DeviceStorageManager
									.saveLanguageToInternalStorage(
											SplashActivity.this,
											languageObj);
								}
							}
						}
						else {
							mLogger.printError("this langauge dosen't downloaded ----" +
									"splashActivity->713");
						}
						//when server return  a ban response or error ignored here
						startNextAcitivty();
					}
				});

	}
	/**
	 * Connects the client before starting the view action. That action pairs WEB_URL with the
	 * APP_URI set in onStart.
	 */
	private void googleIndexStart(){
		mClient.connect();
		String TITLE="Trading Platform mobile App for binary option trading ";
		Action viewAction = Action.newAction(
				Action.TYPE_VIEW,
				TITLE,
				WEB_URL,
				APP_URI
				);
		AppIndex.AppIndexApi.start(mClient, viewAction);
	}
	/**
	 * Ends the view action with the same URLs before disconnecting, which is the reverse of
	 * googleIndexStart.
	 */
	private void googleIndexStop(){
		String TITLE="App Indexing API Title";
		Action viewAction = Action.newAction(
				Action.TYPE_VIEW,
				TITLE,
				WEB_URL,
				APP_URI
				);
		AppIndex.AppIndexApi.end(mClient, viewAction);
		mClient.disconnect();
	}

	/**
	 * Any result other than SUCCESS turns off every step that depends on Play Services. That
	 * includes indexing, push registration and the analytics stop in onStop.
	 */
	private void checkPlayServices() {
		GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
		int resultCode = apiAvailability.isGooglePlayServicesAvailable(this);
		if (resultCode != ConnectionResult.SUCCESS) {

			mLogger.printError("This device is not supported googleServices.");

			AppConfigAndVars.configData.checkGooglePlayServices = false;
		}
		else{
			AppConfigAndVars.configData.checkGooglePlayServices = true ;	
		}
	}

}
