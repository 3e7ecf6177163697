/*
 * Collects a withdrawal amount and checks that it is positive and no higher than the current
 * customer's account balance. On success it submits the amount through DepositAPIManager as a
 * creditCard withdrawal for that customer. A loading dialog covers the request, and the response
 * callback removes it on the UI thread, then reports success, a failed status or a server error
 * with notification dialogs. Only a successful status sends the three analytics events, each
 * reading the amount from the edit field again. A separate button returns to the main tab screen.
 */
package com.ellebex.net;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellebex.net.config.AppConfigAndVars;
import com.ellebex.net.connection.DepositAPIManager;
import com.ellebex.net.connection.GeneralRestClient;
import com.ellebex.net.connection.RestResponse;
import com.ellebex.net.datamng.DataManager;
import com.ellebex.net.dialogs.NotificationDialog;
import com.ellebex.net.lang.LanguageManager;
import com.ellebex.net.parser.BaseParser;
import com.ellebex.net.utils.AnalyticsManager;

import java.util.HashMap;
import java.util.Map;

public class WithDrawalActivity extends BaseLoadingDialogActivity {


	private EditText withdrawalEditText;
	private TextView actionTitle,withdrawalTitleText;
	private Button actionBarBt,backToTradeButton,withdrawBt;
	
	private DepositAPIManager depositAPIManager;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.withdrawal_layout);
		// Created once per screen with this activity as its context and reused by every withdrawal
		// request.
		depositAPIManager = new DepositAPIManager(this);
		
		withdrawalEditText = findViewById(R.id.withdrawal_money_textNumBox);
		withdrawalTitleText = findViewById(R.id.withdrawal_money_title_text);
		
		actionTitle = findViewById(R.id.actionTitle1);
		actionBarBt = findViewById(R.id.topActionButton1);
		// INVISIBLE rather than GONE keeps the button's space in the action bar layout.
		actionBarBt.setVisibility(View.INVISIBLE);
		ImageView exitArrowImage = findViewById(R.id.exit_arrow_image);
		exitArrowImage.setOnClickListener(new View.OnClickListener() {
			

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// The layout reuses the deposit button id; its text is replaced with the withdrawal label.
		withdrawBt = findViewById(R.id.deposit_DepositBt);
		withdrawBt.setText(LanguageManager.getLanguageStringValue("withdrawalRequest"));
		withdrawBt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The request starts only when validation passes; each refusal has already shown
				// its own dialog.
				if(inputValidations(withdrawalEditText.getText().toString()))
				{
					startWithdrawalProcess();
				}
			}
		});
		
		backToTradeButton = findViewById(R.id.backToTraidingBt3);
		backToTradeButton.setText(LanguageManager.getLanguageStringValue("backToTrade"));
		backToTradeButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(WithDrawalActivity.this, MainTabActivity.class);
				// CLEAR_TOP with SINGLE_TOP returns to an existing MainTabActivity in the task and
				// removes the activities above it, including this one, instead of stacking a new
				// copy.
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP |
		                      Intent.FLAG_ACTIVITY_CLEAR_TOP |
		                      Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
				startActivity(intent);
			}
		});
		
		
	}
	
	private boolean inputValidations(String input)
	{
		// A lone "." holds no number, so it is refused like an empty field.
		if(input.matches(".*\\d.*"))
		{
			// Accepted only when 0 < amount <= balance. With a balance of "100", the inputs "0"
			// and "-5" get the must-be-positive message, "150" gets the higher-than-balance one,
			// and "100" or "12.5" pass.
			if( Float.valueOf(input) <= 0)
			{
				NotificationDialog.showNotificationMessageDialog(this, LanguageManager.getLanguageStringValue("invalidWithdrawalAmount"), LanguageManager.getLanguageStringValue("withdrawalAmountMustBePositive"));
			}
			else if (Float.valueOf(input) > Float.valueOf(DataManager.currentCustomer.accountBalance))
			{
				NotificationDialog.showNotificationMessageDialog(this, LanguageManager.getLanguageStringValue("invalidWithdrawalAmount"), LanguageManager.getLanguageStringValue("withdrawalAmountHigherThanBalance"));
			}
			else{
				return true;
			}
		}
		else{
			NotificationDialog.showNotificationMessageDialog(this, LanguageManager.getLanguageStringValue("invalidWithdrawalAmount"), LanguageManager.getLanguageStringValue("withdrawalAmountMustBePositive"));
		}
		
		return false;
	}



	@Override
	void initiateViewsWithProperTextLanguage() {
		// Both titles use the same withdrawalRequest string as the submit button.
		actionTitle.setText(LanguageManager.getLanguageStringValue("withdrawalRequest"));
		withdrawalTitleText.setText(LanguageManager.getLanguageStringValue("withdrawalRequest"));
		
	}
	
	
	private void startWithdrawalProcess()
	{
		// Shown before the request so it covers the whole round trip; onDone removes it.
		showLoadingDialog(LanguageManager.getLanguageStringValue("processing"), false);
		// The amount is sent as the raw field text, the same string that passed validation.
		depositAPIManager.withdrawalMoney("creditCard", DataManager.currentCustomer.id , withdrawalEditText.getText().toString() , new GeneralRestClient.DoneCallback(){

			@Override
			public void onDone(RestResponse response) {
				// Only the dialog removal is posted to the UI thread; the checks below run on
				// whichever thread delivers onDone.
				runOnUiThread(new Runnable(){

					@Override
					public void run() {
						removeLoadingDialog();
					}
					
				});

				if (response.isValidResponse()) 
				{
					// A valid response with a null body shows no message at all once the loading
					// dialog is gone.
					if (response.getResponseString() != null )
					{
						if (BaseParser.parseJsonStatus(response.getResponseString()))
						{
							// Both close callbacks are empty, so dismissing the success dialog
							// leaves the user on this screen.
							NotificationDialog.showNotificationMessageDialog(WithDrawalActivity.this, LanguageManager.getLanguageStringValue("withdrawalRequestSuccessful"), LanguageManager.getLanguageStringValue("withdrawalSuccessful") , new OnNotificationCloseCallback(){
	
								@Override
								public void onOk() 
								{
								}
	
								@Override
								public void onClose() 
								{
								}
							});
							
							// Analytics are sent only after a positive status, never after a
							// failure.
							sendFlurryAnalitycsWithdrawalEvent();
							sendMATAnalitycsWithdrawalEvent();
							sendAppsFlyerAnalitycsOnWithdrawalEvent();
						}
						else
						{
							NotificationDialog.showNotificationMessageDialog(WithDrawalActivity.this, LanguageManager.getLanguageStringValue("invalidWithdrawalAmount"), LanguageManager.getLanguageStringValue("errorOperationFailedTryAgain"));
						}
					}
				}
				else
				{
					NotificationDialog.showServerErrorNotification(WithDrawalActivity.this);
				}
				
			}
		});
	}
	
	
	private void sendAppsFlyerAnalitycsOnWithdrawalEvent() {
		AnalyticsManager.AppsFlyerAnalyticsSendEventWithdrawal(WithDrawalActivity.this, "successfulwithdrawal", withdrawalEditText.getText().toString(), DataManager.currentCustomer.currency);
	}
	private void sendMATAnalitycsWithdrawalEvent() {
		// Sends the customer id as text and the full name joined with one space.
		AnalyticsManager.sendMATAnalitycsWithdrawalEvent("successfulwithdrawal", String.valueOf(DataManager.currentCustomer.id), withdrawalEditText.getText().toString(), DataManager.currentCustomer.currency, DataManager.currentCustomer.FirstName + " " + DataManager.currentCustomer.LastName );
	}
	private void sendFlurryAnalitycsWithdrawalEvent() {
		// This event is skipped when no analytics key is configured. Its currency comes from
		// DataManager.getCustomerCurrency() rather than the customer field used by the other two
		// events.
		if (AppConfigAndVars.configData.flurryAnalyticsKey != null) {
			Map<String, String> eventParams = new HashMap<String, String>();
			eventParams.put("Amount", withdrawalEditText.getText().toString());
			eventParams.put("Currency", DataManager.getCustomerCurrency());
			AnalyticsManager.flurryAnalyticsSendEvent("successfulwithdrawal", eventParams, false);
		}
	}
}
