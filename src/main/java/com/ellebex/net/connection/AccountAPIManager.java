/*
 * Builds the form requests for the account calls and hands them to GeneralRestClient, which brings
 * each reply back through a callback. The token check posts the stored customer id and token to
 * the api host and reduces the reply to one status flag. The two sign-up calls share one parameter
 * builder and post to the site host's open-account controller, the external one on its "/external"
 * path. Sign-up replies reach the caller's callback unparsed.
 */
package com.ellebex.net.connection;

import android.app.Activity;

import com.ellebex.net.config.AppConfigAndVars;
import com.ellebex.net.parser.BaseParser;
import com.ellebex.net.utils.UtilityFunctions;
import com.ellebex.net.utils.ValuesAndPreferencesManager;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.List;

/**
 * The account calls: the token check and the internal and external sign-up.
 */
public class AccountAPIManager {

	/**
	 * The activity is neither stored nor used.
	 */
	public AccountAPIManager(Activity activity) {
	}

	/**
	 * Asks the server whether the stored token is still valid. It is not once expired, or once a
	 * later login (on this or another device) has replaced it. The callback runs on the main thread
	 * and gets true for a valid token.
	 */
	public static void checkIfTokenExpired(Activity activity, final UtilityFunctions.ExecutionCallback callback) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("customerId", String.valueOf(ValuesAndPreferencesManager.getCustomerId())));
		params.add(new BasicNameValuePair("token", ValuesAndPreferencesManager.getToken()));
		// Unlike the sign-ups, this call gets three attempts, so a server that can't be reached is
		// tried again before the status is read.
		GeneralRestClient.makePostRequest(GeneralRestClient.apiUrl("checkToken"), 3, params, new GeneralRestClient.DoneCallback() {
			@Override
			public void onDone(RestResponse response) {
				// The reply becomes only BaseParser's status flag of the body, and the HTTP code
				// is not looked at here. When no connection was made, the body passed on is null.
				callback.onExecute(BaseParser.parseJsonStatus(response.getResponseString()));
			}
		});
	}

	public void openNewAccount(String firstName, String lastName, String email, String password, String confirmPassword,
			String captcha, String phonePrefix, String phoneArea, String phoneNumber, String countryCode, String currency,
			String campaign, String subCampaign, List<NameValuePair> extraFields, String lang, String session,
			boolean newsletter, String invitationCode, GeneralRestClient.DoneCallback callback) {
		// The shared builder fixes the order of the fields. The spotsession and newsletter pairs
		// are appended only for this internal sign-up.
		List<NameValuePair> params = accountParams(firstName, lastName, email, password, confirmPassword, captcha,
				phonePrefix, phoneArea, phoneNumber, countryCode, currency, campaign, subCampaign, extraFields, lang,
				invitationCode);
		params.add(new BasicNameValuePair("spotsession", session));
		// The flag is sent as "1" or "0", so newsletter true puts newsletter=1 in the form.
		params.add(new BasicNameValuePair("newsletter", newsletter ? "1" : "0"));
		// There is one attempt only: if the server can't be reached, the callback gets a response
		// with a null code and the form is not sent again.
		GeneralRestClient.makePostRequest(GeneralRestClient.siteUrl(AppConfigAndVars.configData.openAccountController), 1,
				params, callback);
	}

	public void openNewExternalAccount(String firstName, String lastName, String email, String password,
			String confirmPassword, String captcha, String phonePrefix, String phoneArea, String phoneNumber,
			String countryCode, String currency, String campaign, String subCampaign, List<NameValuePair> extraFields,
			String lang, String invitationCode, GeneralRestClient.DoneCallback callback) {
		// Sends the same fields as openNewAccount without the session and newsletter pairs, with
		// one attempt, to the controller's "/external" path.
		GeneralRestClient.makePostRequest(
				GeneralRestClient.siteUrl(AppConfigAndVars.configData.openAccountController + "/external"), 1,
				accountParams(firstName, lastName, email, password, confirmPassword, captcha, phonePrefix, phoneArea,
						phoneNumber, countryCode, currency, campaign, subCampaign, extraFields, lang, invitationCode),
				callback);
	}

	private static List<NameValuePair> accountParams(String firstName, String lastName, String email, String password,
			String confirmPassword, String captcha, String phonePrefix, String phoneArea, String phoneNumber,
			String countryCode, String currency, String campaign, String subCampaign, List<NameValuePair> extraFields,
			String lang, String invitationCode) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("firstName", firstName));
		params.add(new BasicNameValuePair("lastName", lastName));
		params.add(new BasicNameValuePair("email", email));
		params.add(new BasicNameValuePair("password", password));
		params.add(new BasicNameValuePair("confirmPassword", confirmPassword));
		params.add(new BasicNameValuePair("captcha", captcha));
		params.add(new BasicNameValuePair("phonePrefix", phonePrefix));
		params.add(new BasicNameValuePair("phoneArea", phoneArea));
		params.add(new BasicNameValuePair("phoneNumber", phoneNumber));
		params.add(new BasicNameValuePair("countryCode", countryCode));
		params.add(new BasicNameValuePair("currency", currency));
		params.add(new BasicNameValuePair("campaign", campaign));
		params.add(new BasicNameValuePair("subCampaign", subCampaign));
		// A null extraFields adds nothing. Otherwise its pairs land between subCampaign and lang
		// in their own order, and a name repeated there is sent twice rather than replacing the
		// earlier pair.
		if (extraFields != null)
			params.addAll(extraFields);
		params.add(new BasicNameValuePair("lang", lang));
		params.add(new BasicNameValuePair("invitationCode", invitationCode));
		return params;
	}
}
