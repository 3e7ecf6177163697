/*
 * Shows the logged-in customer's name, e-mail, account number, currency, country and phone as one
 * block of text. Each line pairs a localized label with the stored value, under a back top bar.
 */
package com.ellebex.net;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.ellebex.net.datamng.Customer;
import com.ellebex.net.datamng.DataManager;
import com.ellebex.net.lang.LanguageManager;
import com.ellebex.net.utils.UtilityFunctions;

/**
 * The customer's details, read-only.
 */
public class PersonalDetailsActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_details_layout);
		UtilityFunctions.initBackTopBar(this, LanguageManager.getLanguageStringValue("personalDetails"));

		// Reads the customer that LoginManager stores after a successful customer-data call, so
		// this screen expects to open only after login. Country and phone come from optString, so
		// they show as empty text when the server left them out.
		Customer c = DataManager.currentCustomer;
		((TextView) findViewById(R.id.accountDetailsText)).setText(
				LanguageManager.getLanguageStringValue("firstName") + ": " + c.FirstName + "\n"
				+ LanguageManager.getLanguageStringValue("lastName") + ": " + c.LastName + "\n"
				+ LanguageManager.getLanguageStringValue("email") + ": " + c.email + "\n"
				+ LanguageManager.getLanguageStringValue("accountNumber") + " " + c.id + "\n"
				+ LanguageManager.getLanguageStringValue("currency") + ": " + c.currency + "\n"
				+ LanguageManager.getLanguageStringValue("country") + ": " + c.country + "\n"
				+ LanguageManager.getLanguageStringValue("phone") + ": " + c.phone);
	}
}
