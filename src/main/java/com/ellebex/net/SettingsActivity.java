/*
 * Shows the current UI language by name and flag icon in a single text view. When the label allows
 * localization, a tap on that view opens the LanguagePicker. The picker's selection callback
 * redraws the view and the top bar, and a loading failure shows the server-error notification
 * instead.
 */
package com.ellebex.net;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ellebex.net.dialogs.NotificationDialog;
import com.ellebex.net.lang.LanguageManager;
import com.ellebex.net.utils.UtilityFunctions;
import com.ellebex.net.lang.LanguagePicker;

/**
 * The UI language: a tap opens the language picker, when the label allows localization.
 */
public class SettingsActivity extends Activity {

	private TextView languageView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_details_layout);
		languageView = findViewById(R.id.accountDetailsText);

		final LanguagePicker languagePicker = new LanguagePicker(this, new LanguagePicker.LangugaeCallbacks() {
			@Override
			public void onLanuageSelected(int langImageId, String langStrName) {
				showLanguage(langImageId, langStrName);
			}

			@Override
			public void onLanuageLoadingError() {
				NotificationDialog.showServerErrorNotification(SettingsActivity.this);
			}
		});
		// The first display comes from the picker's own current language, so the view is filled
		// before any tap.
		showLanguage(languagePicker.getCurrentLanguageImageResource(), languagePicker.getCurrentLanguageStringName());
		// Without localization no click listener is set, so the language line is display only.
		if (languagePicker.isLocalizationAvailable())
			languageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					languagePicker.startLanguagePicker();
				}
			});
	}

	private void showLanguage(int langImageId, String langStrName) {
		// The top bar is rebuilt on every call, so after a selection its title is read from
		// LanguageManager again, together with the label below.
		UtilityFunctions.initBackTopBar(this, LanguageManager.getLanguageStringValue("settings"));
		languageView.setText(LanguageManager.getLanguageStringValue("language") + ": " + langStrName);
		// The flag sits left of the text. The zeros mean no drawable on the other three sides.
		languageView.setCompoundDrawablesWithIntrinsicBounds(langImageId, 0, 0, 0);
	}
}
