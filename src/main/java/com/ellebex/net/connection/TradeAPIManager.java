/*
 * Builds the trade requests for the api host. Assets and chart history are plain GETs. The
 * position calls are POST forms that start from the stored customer id and token and add the
 * call's own fields. Except for the click report, each wraps the callback in
 * DepositAPIManager.updatingBalance, so the customer's balance is refreshed before the caller sees
 * the reply.
 */
package com.ellebex.net.connection;

import android.app.Activity;

import com.ellebex.net.utils.ValuesAndPreferencesManager;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.List;

/**
 * The trade calls: assets, chart history and positions. Position calls carry the logged-in
 * customer's id and token, and their replies the customer's new balance.
 */
public class TradeAPIManager {

	/**
	 * The activity is neither stored nor used.
	 */
	public TradeAPIManager(Activity activity) {
	}

	public void getAssets(GeneralRestClient.DoneCallback callback) {
		GeneralRestClient.makeGetRequest(GeneralRestClient.apiUrl("assets"), callback);
	}

	public void getAssetGraphHistory(int assetId, GeneralRestClient.DoneCallback callback) {
		// The id is appended to the query, so assetId 12 gives "assetHistory?assetId=12".
		GeneralRestClient.makeGetRequest(GeneralRestClient.apiUrl("assetHistory?assetId=" + assetId), callback);
	}

	public void getSinglePositionData(String positionId, GeneralRestClient.DoneCallback callback) {
		List<NameValuePair> params = customerParams();
		params.add(new BasicNameValuePair("positionId", positionId));
		// This call gets up to three attempts, unlike the position opens and the cancel, which are
		// posted once.
		GeneralRestClient.makePostRequest(GeneralRestClient.apiUrl("position"), 3, params,
				DepositAPIManager.updatingBalance(callback));
	}

	/**
	 * Reports a put or call click before the position is confirmed.
	 */
	public void clickedAssetsSixtySecondPosition(String assetId, String negativeAssetId, String type,
			GeneralRestClient.DoneCallback callback) {
		List<NameValuePair> params = customerParams();
		params.add(new BasicNameValuePair("assetId", assetId));
		params.add(new BasicNameValuePair("negativeAssetId", negativeAssetId));
		params.add(new BasicNameValuePair("type", type));
		// The reply goes straight to the caller, and no balance is read from it.
		GeneralRestClient.makePostRequest(GeneralRestClient.apiUrl("clickedAsset"), 1, params, callback);
	}

	public void openForexPosition(String ruleId, String assetId, String contract, String amount, String takeProfit,
			String rate, String type, GeneralRestClient.DoneCallback callback) {
		List<NameValuePair> params = customerParams();
		params.add(new BasicNameValuePair("ruleId", ruleId));
		params.add(new BasicNameValuePair("assetId", assetId));
		params.add(new BasicNameValuePair("contract", contract));
		params.add(new BasicNameValuePair("amount", amount));
		params.add(new BasicNameValuePair("takeProfit", takeProfit));
		params.add(new BasicNameValuePair("rate", rate));
		params.add(new BasicNameValuePair("type", type));
		// There is one attempt only, so an open is posted at most once, and the caller learns the
		// outcome from the reply.
		GeneralRestClient.makePostRequest(GeneralRestClient.apiUrl("openForexPosition"), 1, params,
				DepositAPIManager.updatingBalance(callback));
	}

	/**
	 * expiry is in seconds from the opening.
	 */
	public void openPairsPosition(String assetId, String amount, String rate, String type, String expiry,
			GeneralRestClient.DoneCallback callback) {
		List<NameValuePair> params = customerParams();
		params.add(new BasicNameValuePair("assetId", assetId));
		params.add(new BasicNameValuePair("amount", amount));
		params.add(new BasicNameValuePair("rate", rate));
		params.add(new BasicNameValuePair("type", type));
		params.add(new BasicNameValuePair("expiry", expiry));
		GeneralRestClient.makePostRequest(GeneralRestClient.apiUrl("openPairsPosition"), 1, params,
				DepositAPIManager.updatingBalance(callback));
	}

	/**
	 * Cancels a position of either product, while the server's cancel window is open.
	 */
	public void cancelForexPosition(int customerId, String positionId, GeneralRestClient.DoneCallback callback) {
		// Unlike customerParams, this takes the id from the caller, while the token still comes
		// from ValuesAndPreferencesManager.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("customerId", String.valueOf(customerId)));
		params.add(new BasicNameValuePair("token", ValuesAndPreferencesManager.getToken()));
		params.add(new BasicNameValuePair("positionId", positionId));
		GeneralRestClient.makePostRequest(GeneralRestClient.apiUrl("cancelPosition"), 1, params,
				DepositAPIManager.updatingBalance(callback));
	}

	private static List<NameValuePair> customerParams() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// The id and token are read on each call, so later requests use a new login's values
		// without rebuilding the manager.
		params.add(new BasicNameValuePair("customerId", String.valueOf(ValuesAndPreferencesManager.getCustomerId())));
		params.add(new BasicNameValuePair("token", ValuesAndPreferencesManager.getToken()));
		return params;
	}
}
