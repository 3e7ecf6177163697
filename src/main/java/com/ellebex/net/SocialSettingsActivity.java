package com.ellebex.net;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ellebex.net.config.AppConfigAndVars;
import com.ellebex.net.lang.LanguageManager;

/**
 * The Facebook share-to-feed setting of the label, read-only.
 */
public class SocialSettingsActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_details_layout);
		((TextView) findViewById(R.id.actionTitle1)).setText(LanguageManager.getLanguageStringValue("socialSettingsTitle"));
		Button backButton = (Button) findViewById(R.id.topActionButton1);
		backButton.setText(LanguageManager.getLanguageStringValue("back"));
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		((TextView) findViewById(R.id.accountDetailsText)).setText(LanguageManager
				.getLanguageStringValue("facebookShareToFeed") + ": "
				+ LanguageManager.getLanguageStringValue(AppConfigAndVars.configData.facebookAllowShareToFeed ? "yes" : "no"));
	}
}
