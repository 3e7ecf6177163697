/*
 * Fetches the device's GCM token for the configured project number on the IntentService worker
 * thread. It posts the token with deviceType "android" to the push controller address, and saves
 * it through ValuesAndPreferencesManager.savePushToken only when the response is valid. An
 * IOException from getToken ends the attempt with a log line and nothing saved.
 */
package com.ellebex.net.services;

import android.app.IntentService;
import android.content.Intent;

import com.google.android.gms.iid.InstanceID;
import com.ellebex.net.config.AppConfigAndVars;
import com.ellebex.net.connection.GeneralRestClient;
import com.ellebex.net.connection.RestResponse;
import com.ellebex.net.utils.ValuesAndPreferencesManager;
import com.ellebex.net.utils.mLogger;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Push registration: gets this device's push token for the label's project number and sends it
 * to the platform; the token is kept once the platform has it.
 */
public class RegistrationIntentService extends IntentService {

	public RegistrationIntentService() {
		super("RegistrationIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		try {
			// getToken can block and can throw IOException; onHandleIntent runs off the main
			// thread.
			final String token = InstanceID.getInstance(this).getToken(AppConfigAndVars.configData.gcmProjectNumber, "GCM");
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("token", token));
			params.add(new BasicNameValuePair("deviceType", "android"));
			// The first character of pushNotificationController is dropped before siteUrl builds
			// the address.
			GeneralRestClient.makePostRequest(
					GeneralRestClient.siteUrl(AppConfigAndVars.configData.pushNotificationController.substring(1)), 3, params,
					new GeneralRestClient.DoneCallback() {
						public void onDone(RestResponse result) {
							// On an invalid response only the response code is logged, and the
							// token is not stored as sent.
							if (result.isValidResponse())
								ValuesAndPreferencesManager.savePushToken(token);
							else
								mLogger.printError("push token not registered: " + result.getResponseCode());
						}
					});
		} catch (IOException e) {
			mLogger.printError("push registration failed: " + e.getMessage());
		}
	}
}
