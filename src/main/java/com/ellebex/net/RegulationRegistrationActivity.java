/*
 * Renders the regulation JSON as text. Each key other than status becomes one line: the key's
 * localized label, then its string value, in the order keys() yields them.
 */
package com.ellebex.net;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.ellebex.net.lang.LanguageManager;
import com.ellebex.net.utils.UtilityFunctions;
import com.ellebex.net.parser.GeneralDataParser;

import org.json.JSONObject;

import java.util.Iterator;

/**
 * The regulation data the server gave for the customer (GeneralDataParser.regulationData), one
 * labelled line per field.
 */
public class RegulationRegistrationActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_details_layout);
		UtilityFunctions.initBackTopBar(this, LanguageManager.getLanguageStringValue("tabRegulation"));

		JSONObject data = GeneralDataParser.regulationData;
		// This retry message stays when there is no data, or when status is false or missing,
		// since optBoolean gives false for both.
		String text = LanguageManager.getLanguageStringValue("errorOperationFailedTryAgain");
		if (data != null && data.optBoolean("status")) {
			text = "";
			for (Iterator<String> keys = data.keys(); keys.hasNext();) {
				String key = keys.next();
				// status only decides whether anything is shown, so it is left out of the lines.
				// Non-string values print in optString's text form; for example, the number 3
				// shows as "3".
				if (!key.equals("status"))
					text += LanguageManager.getLanguageStringValue(key) + ": " + data.optString(key) + "\n";
			}
		}
		((TextView) findViewById(R.id.accountDetailsText)).setText(text);
	}
}
