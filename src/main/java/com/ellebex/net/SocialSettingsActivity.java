/*
 * Shows the label's facebookAllowShareToFeed flag as a localized yes or no beside its label.
 * Nothing on this screen changes the flag.
 */
package com.ellebex.net;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.ellebex.net.config.AppConfigAndVars;
import com.ellebex.net.lang.LanguageManager;
import com.ellebex.net.utils.UtilityFunctions;

/**
 * The Facebook share-to-feed setting of the label, read-only.
 */
public class SocialSettingsActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_details_layout);
		UtilityFunctions.initBackTopBar(this, LanguageManager.getLanguageStringValue("socialSettingsTitle"));

		((TextView) findViewById(R.id.accountDetailsText)).setText(LanguageManager
				.getLanguageStringValue("facebookShareToFeed") + ": "
				+ LanguageManager.getLanguageStringValue(AppConfigAndVars.configData.facebookAllowShareToFeed ? "yes" : "no"));
	}
}
