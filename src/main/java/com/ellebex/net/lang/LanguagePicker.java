/*
 * Reads the language list from the settings' map of code to display name, and the current code
 * from saved preferences, falling back to the settings' default. startLanguagePicker lists the
 * names sorted by code, and a tap starts an asynchronous server load through GeneralAPIManager.
 * Only a reply that parses to a non-empty dictionary is installed in LanguageManager, saved as the
 * UI language preference and written to storage before onLanuageSelected gets the new flag and
 * name; any other outcome calls onLanuageLoadingError and leaves the current language in place.
 */
package com.ellebex.net.lang;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ellebex.net.R;
import com.ellebex.net.config.AppConfigAndVars;
import com.ellebex.net.connection.GeneralAPIManager;
import com.ellebex.net.connection.GeneralRestClient;
import com.ellebex.net.connection.RestResponse;
import com.ellebex.net.datamng.DeviceStorageManager;
import com.ellebex.net.parser.GeneralDataParser;
import com.ellebex.net.utils.ValuesAndPreferencesManager;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Lets the user pick one of the languages the settings list (configData.localizationsLanguages),
 * loads it from the server and installs it as the UI language. Each language shows its flag,
 * drawable "flag_" + code (flag_other when there is none).
 */
public class LanguagePicker {

	public interface LangugaeCallbacks {
		void onLanuageSelected(int langImageId, String langStrName);

		void onLanuageLoadingError();
	}

	private Activity			activity;
	private LangugaeCallbacks	callbacks;

	public LanguagePicker(Activity activity, LangugaeCallbacks callbacks) {
		this.activity = activity;
		this.callbacks = callbacks;
	}

	/**
	 * Both the flag and the map are needed; callers check this before startLanguagePicker, which
	 * reads the map without a null check.
	 */
	public boolean isLocalizationAvailable() {
		return AppConfigAndVars.configData.allowLocalization && AppConfigAndVars.configData.localizationsLanguages != null;
	}

	public int getCurrentLanguageImageResource() {
		return getLanguageImageResource(getCurrentLanguage());
	}

	public String getCurrentLanguageStringName() {
		// Returns an empty string, not null, when the map is missing or has no entry for the
		// current code.
		String name = AppConfigAndVars.configData.localizationsLanguages == null ? null : AppConfigAndVars.configData.localizationsLanguages.get(getCurrentLanguage());
		return name == null ? "" : name;
	}

	public void startLanguagePicker() {
		final ArrayList<String> codes = new ArrayList<String>(AppConfigAndVars.configData.localizationsLanguages.keySet());
		// Sorting fixes the order, so a row's position maps back to a code; for example codes de,
		// en, fr put the name for en in the second row.
		Collections.sort(codes);
		ArrayList<String> names = new ArrayList<String>();
		for (int i = 0; i < codes.size(); i++)
			names.add(AppConfigAndVars.configData.localizationsLanguages.get(codes.get(i)));

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity, android.R.layout.select_dialog_item, names) {

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TextView row = (TextView) super.getView(position, convertView, parent);
				// The flag goes on the row's left; every position sets it because rows may be
				// recycled from another language.
				row.setCompoundDrawablesWithIntrinsicBounds(getLanguageImageResource(codes.get(position)), 0, 0, 0);
				row.setCompoundDrawablePadding(16);
				return row;
			}
		};
		new AlertDialog.Builder(activity).setTitle(LanguageManager.getLanguageStringValue("chooseLanguage"))
				.setAdapter(adapter, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						loadLanguage(codes.get(which));
					}
				}).show();
	}

	private void loadLanguage(final String locale) {
		// onDone runs when the reply arrives, after the picker dialog has already closed.
		new GeneralAPIManager(activity).getLanguage(locale, new GeneralRestClient.DoneCallback() {

			@Override
			public void onDone(RestResponse result) {
				LanguageObj languageObj = null;
				// An invalid reply or a null body leaves languageObj null, which the next check
				// reports as an error.
				if (result.isValidResponse() && result.getResponseString() != null)
					languageObj = GeneralDataParser.parseLanguage(result.getResponseString(), locale);

				// An empty dictionary counts as a failure too, so the user is never switched to a
				// language with no texts.
				if (languageObj == null || languageObj.isDictionaryEmpty()) {
					callbacks.onLanuageLoadingError();
					return;
				}
				LanguageManager.setNewLanguage(languageObj);
				// The preference must be saved before the callback, because getCurrentLanguage
				// reads it to find the new flag and name.
				ValuesAndPreferencesManager.saveUILanguage(locale);
				DeviceStorageManager.saveLanguageToInternalStorage(activity, languageObj);
				callbacks.onLanuageSelected(getCurrentLanguageImageResource(), getCurrentLanguageStringName());
			}
		});
	}

	private String getCurrentLanguage() {
		// The saved preference wins; without one the settings' defaultLanguage is used.
		return ValuesAndPreferencesManager.getUILanguage() == null ? AppConfigAndVars.configData.defaultLanguage : ValuesAndPreferencesManager.getUILanguage();
	}

	private int getLanguageImageResource(String code) {
		// getIdentifier returns 0 for a missing drawable, which selects flag_other; for example
		// code "de" looks up flag_de.
		int id = activity.getResources().getIdentifier("flag_" + code, "drawable", activity.getPackageName());
		return id != 0 ? id : R.drawable.flag_other;
	}
}
