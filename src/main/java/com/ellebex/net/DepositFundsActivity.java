/*
 * Collects a deposit amount, card type, card number and CVV, checks them locally, then sends one
 * deposit request and reports the outcome in a dialog. The card types come from the config's list
 * of available cards. The deposit type comes from the starting intent, and is 1 when the intent
 * has none. The loading dialog stays up from sending until the reply arrives.
 */
package com.ellebex.net;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ellebex.net.config.AppConfigAndVars;
import com.ellebex.net.connection.DepositAPIManager;
import com.ellebex.net.connection.GeneralRestClient;
import com.ellebex.net.connection.RestResponse;
import com.ellebex.net.datamng.CreditCardType;
import com.ellebex.net.datamng.DataManager;
import com.ellebex.net.dialogs.NotificationDialog;
import com.ellebex.net.lang.LanguageManager;
import com.ellebex.net.utils.UtilityFunctions;
import com.ellebex.net.parser.BaseParser;

/**
 * A card deposit of the type picked in the account menu (extra "depositType").
 */
public class DepositFundsActivity extends BaseLoadingDialogActivity {

	private TextView cardTypeView;
	private Button depositButton;
	private EditText amountEditText, cardNumberEditText, cvvEditText;
	/**
	 * Null until a type is picked, and validation refuses to send without one.
	 */
	private CreditCardType cardType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.deposit_funds_layout);
		amountEditText = findViewById(R.id.depositAmountEditText);
		cardNumberEditText = findViewById(R.id.depositCardNumberEditText);
		cvvEditText = findViewById(R.id.depositCvvEditText);
		cardTypeView = findViewById(R.id.depositCardTypeView);
		cardTypeView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showCardTypes();
			}
		});
		depositButton = findViewById(R.id.depositSendButton);
		depositButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (inputValidations())
					startDepositProcess();
			}
		});
	}

	private void showCardTypes() {
		// With no card list configured, the tap does nothing, so cardType stays null and
		// validation refuses every deposit.
		if (AppConfigAndVars.configData.creditCardsAvailable == null)
			return;
		String[] names = new String[AppConfigAndVars.configData.creditCardsAvailable.size()];
		for (int i = 0; i < names.length; i++)
			names[i] = AppConfigAndVars.configData.creditCardsAvailable.get(i).name;
		new AlertDialog.Builder(this).setTitle(LanguageManager.getLanguageStringValue("Cardtype"))
				.setItems(names, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// which indexes the same config list the names were built from.
						cardType = AppConfigAndVars.configData.creditCardsAvailable.get(which);
						cardTypeView.setText(cardType.name);
					}
				}).show();
	}

	/** The amount must reach the settings' minimum deposit for the customer's currency, when one is given. */
	private boolean inputValidations() {
		String amount = amountEditText.getText().toString();
		String min = AppConfigAndVars.configData.minDepositAmmounts == null ? null
				: AppConfigAndVars.configData.minDepositAmmounts.get(DataManager.getCustomerCurrency());
		// Example with minimum "50": "20" fails, "50" passes, "0" fails and "abc" fails the digit
		// check. With no minimum configured, any positive amount passes and the message shows 0.
		if (!amount.matches(".*\\d.*") || Float.valueOf(amount) <= 0 || (min != null && Float.valueOf(amount) < Float.valueOf(min))) {
			NotificationDialog.showNotificationMessageDialog(this, LanguageManager.getLanguageStringValue("invalidDepositAmount"),
					LanguageManager.getLanguageStringValue("minDepositAmount") + " "
							+ DataManager.getCustomerCurrencySign() + (min == null ? "0" : min));
			return false;
		}
		// The card fields are only checked for being non-empty; their format is left to the
		// server.
		if (cardType == null || cardNumberEditText.getText().length() == 0 || cvvEditText.getText().length() == 0) {
			NotificationDialog.showNotificationMessageDialog(this, LanguageManager.getLanguageStringValue("invalidDepositAmount"),
					LanguageManager.getLanguageStringValue("depositDetailsMissing"));
			return false;
		}
		return true;
	}

	private void startDepositProcess() {
		showLoadingDialog(LanguageManager.getLanguageStringValue("processing"), false);
		// The amount is sent as the typed text and the card type by its name.
		new DepositAPIManager(this).depositMoney(getIntent().getIntExtra("depositType", 1),
				amountEditText.getText().toString(), cardType.name, cardNumberEditText.getText().toString(),
				cvvEditText.getText().toString(), new GeneralRestClient.DoneCallback() {
					@Override
					public void onDone(RestResponse response) {
						// An invalid response shows the server error, a false status shows the
						// general failure text and success shows a confirmation. The fields are
						// not cleared in any case.
						removeLoadingDialog();
						if (!response.isValidResponse())
							NotificationDialog.showServerErrorNotification(DepositFundsActivity.this);
						else if (BaseParser.parseJsonStatus(response.getResponseString()))
							NotificationDialog.showNotificationMessageDialog(DepositFundsActivity.this,
									LanguageManager.getLanguageStringValue("depositFunds"),
									LanguageManager.getLanguageStringValue("depositSuccessful"));
						else
							NotificationDialog.showNotificationMessageDialog(DepositFundsActivity.this,
									LanguageManager.getLanguageStringValue("invalidDepositAmount"),
									LanguageManager.getLanguageStringValue("errorOperationFailedTryAgain"));
					}
				});
	}

	@Override
	void initiateViewsWithProperTextLanguage() {
		// Runs on every start, after onCreate has bound the views, so the hints and the button
		// text follow the current language.
		UtilityFunctions.initBackTopBar(this, LanguageManager.getLanguageStringValue("depositFunds"));
		amountEditText.setHint(LanguageManager.getLanguageStringValue("Amount"));
		cardTypeView.setHint(LanguageManager.getLanguageStringValue("Cardtype"));
		cardNumberEditText.setHint(LanguageManager.getLanguageStringValue("cardNumber"));
		cvvEditText.setHint(LanguageManager.getLanguageStringValue("cvv"));
		depositButton.setText(LanguageManager.getLanguageStringValue("depositFunds"));
	}
}
