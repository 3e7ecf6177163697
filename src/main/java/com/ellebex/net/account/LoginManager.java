/*
 * Runs two chained POST requests. The login (or loginByToken) call returns an id, a token and an
 * expiry, which are saved before customerData is requested. loadCustomer reads that id and token
 * back from preferences, so it only works after saveLoginData. The listener brackets the whole
 * chain: onPreLogin runs before the first request, and onPostLogin runs after success or after any
 * failure. On success the hosting activity is always finished; fromAppCall only decides whether
 * MainTabActivity is started first.
 */
package com.ellebex.net.account;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.ellebex.net.MainTabActivity;
import com.ellebex.net.config.ValidationNewPlatformObject;
import com.ellebex.net.connection.GeneralRestClient;
import com.ellebex.net.connection.RestResponse;
import com.ellebex.net.datamng.Customer;
import com.ellebex.net.datamng.DataManager;
import com.ellebex.net.dialogs.AlertDialogBuilder;
import com.ellebex.net.lang.LanguageManager;
import com.ellebex.net.parser.BaseParser;
import com.ellebex.net.utils.ValuesAndPreferencesManager;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Logs a customer in: the login call, the token and customer stored on the device, the customer
 * loaded, then the main screen. A refusal is shown in a dialog and the screen stays.
 */
public class LoginManager {

	/**
	 * Lets a screen show and hide its wait indicator. Each call is skipped when no listener is
	 * set.
	 */
	public interface LoginListener {
		void onPreLogin();

		void onPostLogin();
	}

	private Activity activity;
	private LoginListener loginListener;
	/** The login was asked for from inside the app: on success the screen returns to its caller. */
	private boolean fromAppCall = false;

	public LoginManager(Activity activity) {
		this.activity = activity;
	}

	public void setFromAppCall(boolean fromAppCall) {
		this.fromAppCall = fromAppCall;
	}

	public void setLoginListener(LoginListener loginListener) {
		this.loginListener = loginListener;
	}

	/**
	 * Logs in with e-mail and password or, when mobileToken is given, with that token for the
	 * customer id given as user. saveUserLogin keeps the e-mail and password on the device.
	 */
	public void startLoginProccess(final String user, final String password, String mobileToken, final boolean saveUserLogin) {
		if (loginListener != null)
			loginListener.onPreLogin();

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// The token picks the mode. With a null token the request sends email and password to
		// login; otherwise it sends customerId and mobileToken to loginByToken. For example,
		// LoginActivity's (id, null, token, false) sends customerId and mobileToken.
		params.add(new BasicNameValuePair(mobileToken == null ? "email" : "customerId", user));
		params.add(mobileToken == null ? new BasicNameValuePair("password", password) : new BasicNameValuePair("mobileToken", mobileToken));
		GeneralRestClient.makePostRequest(GeneralRestClient.apiUrl(mobileToken == null ? "login" : "loginByToken"), 3, params,
				new GeneralRestClient.DoneCallback() {
					@Override
					public void onDone(RestResponse response) {
						// A null body, invalid JSON, a false status or a missing required field
						// all make parseLoginData return null, which ends in the failure dialog.
						ValidationNewPlatformObject loginData = parseLoginData(response.getResponseString());
						if (loginData == null) {
							onLoginFailed(response.getResponseString());
							return;
						}
						// Stored before loadCustomer, because loadCustomer takes the id and token
						// from preferences rather than from loginData.
						ValuesAndPreferencesManager.saveLoginData(loginData.id, loginData.AndroidToken, loginData.AndroidTokenExpiry);
						// LoginActivity's token login passes false here, so its null password is
						// not saved.
						if (saveUserLogin)
							ValuesAndPreferencesManager.saveCurrentUserLogin(user, password);
						loadCustomer();
					}
				});
	}

	private void loadCustomer() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("customerId", String.valueOf(ValuesAndPreferencesManager.getCustomerId())));
		params.add(new BasicNameValuePair("token", ValuesAndPreferencesManager.getToken()));
		GeneralRestClient.makePostRequest(GeneralRestClient.apiUrl("customerData"), 3, params, new GeneralRestClient.DoneCallback() {
			@Override
			public void onDone(RestResponse response) {
				Customer customer = parseCustomer(response.getResponseString());
				if (customer == null) {
					onLoginFailed(response.getResponseString());
					return;
				}
				// Becomes the app's current customer and is written to the device database before
				// the listener runs, so the screens opened next find it set.
				DataManager.currentCustomer = customer;
				DataManager.saveCustomerToDB(customer);
				if (loginListener != null)
					loginListener.onPostLogin();

				if (!fromAppCall) {
					Intent intent = new Intent(activity, MainTabActivity.class);
					// SINGLE_TOP with CLEAR_TOP reuses a running MainTabActivity and removes the
					// activities above it, instead of stacking a second copy.
					intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					activity.startActivity(intent);
				}
				// Runs in both modes. With fromAppCall set, no new screen is started, so this
				// returns to whichever activity opened the login.
				activity.finish();
			}
		});
	}

	/** The server's refusal (a language key), or "server unreachable" when there is no reply. */
	private void onLoginFailed(String body) {
		// onPostLogin runs first, so the wait dialog is gone before the alert appears.
		if (loginListener != null)
			loginListener.onPostLogin();
		// The parsed message is used as a language key. When it is null, the dialog uses
		// errorServerUnreachable instead.
		String error = BaseParser.parsePlatformJsonErrorMessage(body);
		AlertDialogBuilder dialog = new AlertDialogBuilder(activity, LanguageManager.getLanguageStringValue("loginFailedTitle"),
				LanguageManager.getLanguageStringValue(error != null ? error : "errorServerUnreachable"), -1);
		dialog.setNeutralButton(LanguageManager.getLanguageStringValue("ok"), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	private static ValidationNewPlatformObject parseLoginData(String body) {
		try {
			JSONObject json = new JSONObject(body);
			// getBoolean throws when status is missing, and the catch turns that into null, the
			// same result as a false status.
			if (!json.getBoolean("status"))
				return null;
			ValidationNewPlatformObject loginData = new ValidationNewPlatformObject();
			loginData.status = true;
			loginData.result = json.optString("result");
			loginData.AndroidToken = json.getString("AndroidToken");
			loginData.AndroidTokenExpiry = json.getLong("AndroidTokenExpiry");
			loginData.id = json.getInt("id");
			// optString gives empty text when the field is absent, so only the token, expiry and
			// id are required here.
			loginData.appRequlationStatus = json.optString("appRequlationStatus");
			return loginData;
		} catch (Exception e) {
			return null;
		}
	}

	private static Customer parseCustomer(String body) {
		try {
			JSONObject json = new JSONObject(body);
			if (!json.getBoolean("status"))
				return null;
			Customer customer = new Customer();
			// id, the names, email, balance and currency are required, because a missing one
			// throws and the catch returns null. Country and phone default to empty text.
			customer.id = json.getInt("id");
			customer.FirstName = json.getString("FirstName");
			customer.LastName = json.getString("LastName");
			customer.email = json.getString("email");
			customer.accountBalance = json.getString("accountBalance");
			customer.currency = json.getString("currency");
			customer.country = json.optString("country");
			customer.phone = json.optString("phone");
			return customer;
		} catch (Exception e) {
			return null;
		}
	}
}
