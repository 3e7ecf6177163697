/*
 * Builds the money requests, each carrying a customer id and the stored token, and posts them to
 * the api host. Withdrawals and deposits go through updatingBalance, which writes the new balance
 * onto DataManager.currentCustomer before the caller's callback runs. The history request passes
 * its reply on unchanged.
 */
package com.ellebex.net.connection;

import android.app.Activity;

import com.ellebex.net.datamng.DataManager;
import com.ellebex.net.parser.BaseParser;
import com.ellebex.net.utils.ValuesAndPreferencesManager;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Deposits, withdrawals and the banking history of the logged-in customer.
 */
public class DepositAPIManager {

	public DepositAPIManager(Activity activity) {
	}

	/**
	 * Here the customer id comes from the caller, while depositMoney and getBankingHistory read
	 * DataManager.currentCustomer, which must then be non-null.
	 */
	public void withdrawalMoney(String method, int customerId, String amount, GeneralRestClient.DoneCallback callback) {
		List<NameValuePair> params = loggedInParams(customerId);
		params.add(new BasicNameValuePair("method", method));
		params.add(new BasicNameValuePair("amount", amount));
		// There is one attempt only, so a withdrawal is posted at most once.
		GeneralRestClient.makePostRequest(GeneralRestClient.apiUrl("withdrawal"), 1, params, updatingBalance(callback));
	}

	public void depositMoney(int depositType, String amount, String cardType, String cardNumber, String cvv,
			GeneralRestClient.DoneCallback callback) {
		List<NameValuePair> params = loggedInParams(DataManager.currentCustomer.id);
		params.add(new BasicNameValuePair("depositType", String.valueOf(depositType)));
		params.add(new BasicNameValuePair("amount", amount));
		params.add(new BasicNameValuePair("cardType", cardType));
		params.add(new BasicNameValuePair("cardNumber", cardNumber));
		params.add(new BasicNameValuePair("cvv", cvv));
		GeneralRestClient.makePostRequest(GeneralRestClient.apiUrl("deposit"), 1, params, updatingBalance(callback));
	}

	public void getBankingHistory(GeneralRestClient.DoneCallback callback) {
		// Up to three attempts are made while the server can't be reached.
		GeneralRestClient.makePostRequest(GeneralRestClient.apiUrl("bankingHistory"), 3,
				loggedInParams(DataManager.currentCustomer.id), callback);
	}

	private List<NameValuePair> loggedInParams(int customerId) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("customerId", String.valueOf(customerId)));
		params.add(new BasicNameValuePair("token", ValuesAndPreferencesManager.getToken()));
		return params;
	}

	/**
	 * A successful reply carries the new balance, which the screens read from currentCustomer.
	 * The trade calls' replies carry it too.
	 */
	static GeneralRestClient.DoneCallback updatingBalance(final GeneralRestClient.DoneCallback callback) {
		return new GeneralRestClient.DoneCallback() {
			@Override
			public void onDone(RestResponse response) {
				// The balance is copied only when the code is 2xx and the body's status is true. A
				// body without an accountBalance string leaves the old balance in place. The
				// wrapped callback is called in every case, after any update.
				if (response.isValidResponse() && BaseParser.parseJsonStatus(response.getResponseString())) {
					try {
						DataManager.currentCustomer.accountBalance = new JSONObject(response.getResponseString())
								.getString("accountBalance");
					} catch (JSONException e) {
					}
				}
				callback.onDone(response);
			}
		};
	}
}
