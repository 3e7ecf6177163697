/*
 * Binary put/call trading over a pager of the assets in view. onCreate builds one
 * ForexOptionFragment page per asset and selects the page of the opened asset, and showAsset
 * points the chart and the stream at that asset. Swiping unsubscribes the old asset and does the
 * same for the new one. Put or call first checks the token, then locks the buttons, shows the
 * confirmation dialog and sends the position. On success the position is stored locally, the
 * counter is updated and a delayed status poll is scheduled. The poll removes the position once
 * the server has settled it, or after the allowed number of checks. Cancelling reaches
 * cancelPosition from the dialog's cancel button.
 */
package com.ellebex.net;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.ellebex.net.config.AppConfigAndVars;
import com.ellebex.net.connection.AccountAPIManager;
import com.ellebex.net.connection.GeneralRestClient;
import com.ellebex.net.connection.RestResponse;
import com.ellebex.net.datamng.DataManager;
import com.ellebex.net.datamng.Position;
import com.ellebex.net.dialogs.ConfirmationPositionDialog;
import com.ellebex.net.fragments.ForexOptionFragment;
import com.ellebex.net.lang.LanguageManager;
import com.ellebex.net.parser.BaseParser;
import com.ellebex.net.parser.PositionsParser;
import com.ellebex.net.utils.FormaterManager;
import com.ellebex.net.utils.SoundManager;
import com.ellebex.net.utils.UtilityFunctions;
import com.ellebex.net.utils.ValuesAndPreferencesManager;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * The binary put/call screen: a pager page per asset, put or call opens a position on the server
 * at the current rate with the amount and the picked expiry, which can be cancelled while the
 * dialog's cancel window lasts and leaves the open positions once the server has settled it.
 */
public abstract class BinaryOptionTradeActivity extends BaseTradeActivity implements View.OnClickListener {

	/**
	 * The profit and loss percent of an option, the defaults ForexTradeActivity's profit() and
	 * loss() fall back to.
	 */
	private static final int PROFIT_PERCENT = 15, LOSS_PERCENT = 15;

	/**
	 * The pager's values, in the order of DataManager.assetsCurrenltyInView at creation. Page i
	 * shows localAssetIDs.get(i).
	 */
	private ArrayList<Integer> localAssetIDs = new ArrayList<Integer>();

	protected abstract void updateLocalGameOpenPisitionCounter();

	protected abstract void setTextToButtons();

	/**
	 * Called when the pager has moved to another asset.
	 */
	protected abstract void onPageSelectionSwaped();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// If the opened asset is not among those in view, the pager starts at page 0, while
		// myAsset still names the opened asset. With duplicate ids, the last match is picked.
		int pickedPage = 0;
		for (int i = 0; i < DataManager.assetsCurrenltyInView.size(); i++) {
			if (DataManager.assetsCurrenltyInView.get(i).id == myAsset.id) {
				pickedPage = i;
			}
			localAssetIDs.add(DataManager.assetsCurrenltyInView.get(i).id);
		}
		// The expiry starts at the configured default until the user picks another one.
		optionExpiryTime = AppConfigAndVars.configData.sixtyExpiryTimeDefault;
		ViewPager tradePager = findViewById(R.id.productsPager);
		tradePager.setAdapter(new MyFragmentStatePagerAdapter(getSupportFragmentManager(), localAssetIDs) {
			@Override
			public Fragment createFragment(int position) {
				return ForexOptionFragment.newInstance(values.get(position), PROFIT_PERCENT);
			}
		});
		tradePager.setCurrentItem(pickedPage);
		// Registered after the first page is set: the subclass's views for the picked asset are
		// made after this onCreate.
		tradePager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Unsubscribing uses the previous streamedAssetId, so it must run before showAsset
				// overwrites it.
				removeAssetsFromStreaming();
				myAsset = DataManager.getAsset(localAssetIDs.get(position));
				showAsset();
				onPageSelectionSwaped();
			}
		});
		showAsset();
		// Called once so the payout and protected figures are filled in for the starting amount.
		onInvestmentAmmountChangeCallback();
	}

	private void showAsset() {
		// assestID and streamedAssetId both follow myAsset. The chart fetch also creates the rate
		// formatter, before streaming starts.
		assestID = myAsset.id;
		streamedAssetId = myAsset.id;
		getAssetGraphHistoryForSmallGraphData(assestID);
		startAssetsStreaming();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The first resume follows onCreate, which started the stream.
		if (!isActivityFirstCreated) {
			startAssetsStreaming();
		} else {
			isActivityFirstCreated = false;
		}
	}

	@Override
	void initiateViewsWithProperTextLanguage() {
		super.initiateViewsWithProperTextLanguage();
		optionSpinnertextView.setText(optionExpiryTime + " " + LanguageManager.getLanguageStringValue("seconds"));
		setTextToButtons();
	}

	@Override
	protected void loadUserOpenPositions() {
		updateLocalGameOpenPisitionCounter();
	}

	/**
	 * Payout = amount + profit, protected = amount - loss.
	 */
	@Override
	protected void onInvestmentAmmountChangeCallback() {
		// Example with 15%: 100 invested gives a payout of 100×115/100 = 115 and a protected
		// amount of 100×85/100 = 85. Dividing by 100 always gives an exact decimal, so divide
		// needs no rounding mode.
		payOutValue = FormaterManager.moneyFormater.format(userInvestmentAmount.multiply(new BigDecimal(100 + PROFIT_PERCENT))
				.divide(new BigDecimal(100)).floatValue());
		bottomTitle2.setText(DataManager.getCustomerCurrencySign() + payOutValue);
		bottomTitle4.setText(DataManager.getCustomerCurrencySign() + FormaterManager.moneyFormater.format(userInvestmentAmount
				.multiply(new BigDecimal(100 - LOSS_PERCENT)).divide(new BigDecimal(100)).floatValue()));
	}

	@Override
	public void onClick(View btn) {
		if (btn == putButton) {
			// If the other button is being pressed at the same moment, this one is ignored, so one
			// touch can't fire both directions.
			if (!callButton.isPressed()) {
				SoundManager.playCallPutSound();
				setGlobalPut();
			}
		} else if (btn == callButton) {
			if (!putButton.isPressed()) {
				SoundManager.playCallPutSound();
				setGlobalCall();
			}
		} else if (btn == optionListPickerBt || btn == rightDateViewLayout) {
			createExpiryTimePickerDialog();
		}
	}

	/**
	 * The option's expiry, picked from the settings' expiry times (seconds).
	 */
	private void createExpiryTimePickerDialog() {
		final ArrayList<String> times = AppConfigAndVars.configData.sixtyExpiryTimes;
		// An empty list opens no dialog and the expiry stays as it is.
		if (times.isEmpty()) {
			return;
		}
		new AlertDialog.Builder(this).setTitle(LanguageManager.getLanguageStringValue("expiryTime"))
				.setIcon(R.drawable.dialog_clock_icon)
				.setItems(times.toArray(new CharSequence[times.size()]), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int item) {
						// The dialog lists the times straight from the same list, so the item
						// index picks the matching time.
						optionExpiryTime = times.get(item);
						optionSpinnertextView.setText(optionExpiryTime + " " + LanguageManager.getLanguageStringValue("seconds"));
					}
				}).show();
	}

	@Override
	protected void setLocalPut() {
		super.setLocalPut();
		takePositionIfLoggedIn(true);
	}

	@Override
	protected void setLocalCall() {
		super.setLocalCall();
		takePositionIfLoggedIn(false);
	}

	private void takePositionIfLoggedIn(final boolean isPut) {
		// Every trade checks the token first. An expired token sends the user to the login screen
		// and no position is opened.
		AccountAPIManager.checkIfTokenExpired(this, new UtilityFunctions.ExecutionCallback() {
			@Override
			public void onExecute(boolean isTokenValid) {
				if (isTokenValid) {
					takePosition(isPut);
				} else {
					exitToLoginScreen();
				}
			}
		});
	}

	private void takePosition(final boolean isPut) {
		// Locked until the server replies, so a second put or call can't start in the meantime.
		lockButtons();
		tradeDialog = new ConfirmationPositionDialog(this, myAsset, null, userInvestmentAmount.floatValue(), optionSpinnertextView
				.getText().toString(), isPut, currentRateValue, "pairs", new ConfirmationPositionDialog.TradeDialogCallbacks() {

			@Override
			public void onCancelButton(String positionId) {
				tradeDialog.showOptionProcessingView();
				cancelPosition(positionId);
			}

			@Override
			public void onApproveButton() {
				tradeDialog.dismiss();
			}

			@Override
			public void onPreConfirmationApproveButton() {
			}

			@Override
			public void onPreConfirmationCancelButton() {
			}
		});
		tradeDialog.show();
		tradeDialog.setRegualrPositionInitialView();
		sendAnalyticsOpenPositionEvent(isPut ? "Put" : "Call");
		// Captured here so the status-check delay matches the expiry that was sent, even if the
		// user picks another time during the request.
		final String expiry = optionExpiryTime;
		// The rate sent is the last streamed one, which is null until the first rate has arrived.
		positionsAPIManager.openPairsPosition(String.valueOf(myAsset.id), String.valueOf(userInvestmentAmount), currentRateValue,
				isPut ? "put" : "call", expiry, new GeneralRestClient.DoneCallback() {

					@Override
					public void onDone(RestResponse response) {
						ArrayList<Position> positions = PositionsParser.parseSixtyBinaryAllPositions(response.getResponseString());
						// Success needs both a true status and at least one parsed position; the
						// first position is used.
						if (BaseParser.parseJsonStatus(response.getResponseString()) && !positions.isEmpty()) {
							Position position = positions.get(0);
							tradeDialog.setAddedPositionID(position.id);
							tradeDialog.setPositionSetRate(position.rate, true);
							// Cancelling is offered unless the config disables it for "pairs" or
							// the position's isAbuseCancel is "yes".
							boolean isAllowCancel = !AppConfigAndVars.configData.disableCancelInProducts.contains("pairs")
									&& !"yes".equals(position.isAbuseCancel);
							tradeDialog.showOptionSetResultView(true, null, isAllowCancel);
							DataManager.setPairsOpenPositionsToLocalMemory(position);
							updateLocalGameOpenPisitionCounter();
							// Example: expiry "60" puts the first check 60000 ms plus
							// SIXTY_SEC_STATUS_CHECK_DELAY after this reply.
							askServerForWinLossStatus(position.id, Long.parseLong(expiry) * 1000,
									ForexTradeActivity.NUM_OF_REPEATS_FOR_POSITION_STATUS_CHECK);
						} else {
							String errorCode = BaseParser.parsePlatformJsonErrorMessage(response.getResponseString());
							// "notLoggedIn" logs the user out and opens the login screen. Any
							// other code is shown as a language key, with a general failure text
							// when the reply has no code.
							if ("notLoggedIn".equals(errorCode)) {
								tradeDialog.dismiss();
								returnToLogin();
							} else {
								tradeDialog.showOptionSetResultView(false, LanguageManager
										.getLanguageStringValue(errorCode != null ? errorCode : "errorOperationFailedTryAgain"), false);
							}
						}
						// Runs after every reply, whichever branch ran.
						openButtons();
					}
				});
	}

	/**
	 * As ForexTradeActivity does for its timed positions: SIXTY_SEC_STATUS_CHECK_DELAY ms after the
	 * delay the server is asked for the position's status. A settled one leaves the open positions
	 * (its reply has set the balance); one still open is asked about again, and after repeatNum
	 * checks in all it leaves them whatever the reply.
	 */
	private void askServerForWinLossStatus(final String positionId, long delayMillis, final int repeatNum) {
		executionHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// A position already removed locally, by cancelling or by an earlier settled
				// check, ends the polling.
				if (DataManager.getOpenPositionByID(positionId) == null) {
					return;
				}
				positionsAPIManager.getSinglePositionData(positionId, new GeneralRestClient.DoneCallback() {
					@Override
					public void onDone(RestResponse result) {
						ArrayList<Position> positions = PositionsParser.parseSixtyBinaryAllPositions(result.getResponseString());
						// Example: with repeatNum 3, a still-open reply retries after only the
						// fixed delay with 2, then with 1. At 1 the position is removed whatever
						// the reply says. An empty or unparseable reply counts as still open.
						if (repeatNum > 1 && (positions.isEmpty() || "open".equals(positions.get(0).status))) {
							askServerForWinLossStatus(positionId, 0, repeatNum - 1);
						} else {
							DataManager.removeOpenPositionByID(positionId);
							updateLocalGameOpenPisitionCounter();
						}
					}
				});
			}
		}, delayMillis + ForexTradeActivity.SIXTY_SEC_STATUS_CHECK_DELAY);
	}

	@Override
	protected void cancelPosition(final String positionId) {
		// On success the position leaves the local store, so its pending status check stops at its
		// next run.
		positionsAPIManager.cancelForexPosition(ValuesAndPreferencesManager.getCustomerId(), positionId,
				new GeneralRestClient.DoneCallback() {

					@Override
					public void onDone(RestResponse result) {
						if (BaseParser.parseJsonStatus(result.getResponseString())) {
							DataManager.removeOpenPositionByID(positionId);
							updateLocalGameOpenPisitionCounter();
							tradeDialog.dismiss();
						} else {
							tradeDialog.showCancelationErrorView(LanguageManager.getLanguageStringValue("failedCancelingPosition"));
						}
					}
				});
	}
}
