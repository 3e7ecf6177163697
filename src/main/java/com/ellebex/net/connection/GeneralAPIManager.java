package com.ellebex.net.connection;

import android.content.Context;

import com.ellebex.net.config.AppConfigAndVars;

/**
 * The start's requests: the label's settings from the settings host, a language file and the
 * visitor data from the api host.
 */
public class GeneralAPIManager {

	public GeneralAPIManager(Context context) {
	}

	public void getApplicationConfigrutaionData(GeneralRestClient.DoneCallback callback) {
		GeneralRestClient.makeGetRequest("https://" + AppConfigAndVars.configData.settings_host + "/"
				+ AppConfigAndVars.configData.applicationSettings, callback);
	}

	public void getLanguage(String locale, GeneralRestClient.DoneCallback callback) {
		GeneralRestClient.makeGetRequest(GeneralRestClient.apiUrl("language?lang=" + locale), callback);
	}

	public void getVisitorData(GeneralRestClient.DoneCallback callback) {
		GeneralRestClient.makeGetRequest(GeneralRestClient.apiUrl("visitorData"), callback);
	}
}
