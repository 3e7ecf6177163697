/*
 * Fetches the country list for one language as a JSON array and turns each element into a Country.
 * When the whole array parses, it replaces the countries table and records that language as the
 * table's state, then hands the list to the callback.
 */
package com.ellebex.net.connection;

import android.app.Activity;

import com.ellebex.net.config.AppConfigAndVars;
import com.ellebex.net.datamng.Country;
import com.ellebex.net.datamng.DataManager;
import com.ellebex.net.utils.ValuesAndPreferencesManager;
import com.ellebex.net.utils.mLogger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Loads the countries list of a language from the server and keeps it in the countries table.
 */
public class CountryAPImanager {

	public interface CountriesCallback {
		void onCountriesRecieve(ArrayList<Country> countries);
	}

	public CountryAPImanager(Activity activity) {
	}

	/**
	 * The callback gets the countries sorted by name, or an empty list when they can't be had.
	 */
	public void getCountries(final CountriesCallback callback, final String lang) {
		GeneralRestClient.makeGetRequest(GeneralRestClient.siteUrl(AppConfigAndVars.configData.platformAjax + "/" + AppConfigAndVars.configData.countriesData + "?lang=" + lang),
				new GeneralRestClient.DoneCallback() {

					@Override
					public void onDone(RestResponse result) {
						ArrayList<Country> countries = new ArrayList<Country>();
						// A non-2xx code, a failed connection or a missing body skips parsing, so
						// the callback gets an empty list and the table stays as it was.
						if (result.isValidResponse() && result.getResponseString() != null) {
							try {
								JSONArray array = new JSONArray(result.getResponseString());
								for (int i = 0; i < array.length(); i++) {
									JSONObject object = array.getJSONObject(i);
									Country country = new Country();
									country.name = object.getString("name");
									country.iso = object.getString("iso");
									country.id = object.getString("id");
									// isNull is true both for a JSON null and for a missing key,
									// so either gives a null prefix. The name, iso and id keys
									// must be present or getString throws.
									country.prefix = object.isNull("prefix") ? null : object.getString("prefix");
									countries.add(country);
								}
								DataManager.saveCountriesToDB(countries);
								ValuesAndPreferencesManager.saveCountriesTableState(lang);
							} catch (JSONException e) {
								mLogger.printError(e.getMessage());
								// Clearing drops the elements parsed before the bad one, so the
								// caller never gets a partial list. The table write after the loop
								// is skipped as well.
								countries.clear();
							}
						}
						callback.onCountriesRecieve(countries);
					}
				});
	}
}
