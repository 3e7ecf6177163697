/*
 * Builds a code-only dialog with a details text, a status text and two buttons, and keeps the
 * trade's figures in fields so showDetails can redraw everything after each change. Both buttons
 * go through TradeDialogCallbacks, and isPreConfirmation picks which callbacks they reach: the
 * pre-confirmation pair until setRegualrPositionInitialView or showOptionSetResultView clears it,
 * then approve and cancel-position. Rate updates are applied until setPositionSetRate freezes
 * them, and setAddedPositionID must come before a cancel tap for that tap to carry an id.
 */
package com.ellebex.net.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellebex.net.config.AppConfigAndVars;
import com.ellebex.net.datamng.Asset;
import com.ellebex.net.datamng.DataManager;
import com.ellebex.net.lang.LanguageManager;
import com.ellebex.net.utils.UtilityFunctions;

import java.util.Locale;

/**
 * Shows the trade being placed and then its result. It opens on the pre-confirmation view
 * (approve or cancel the trade); the screen moves it on to processing and to the result, which
 * offers to cancel the opened position for confirmationDialogDisableCancelLongerThanOffset
 * seconds.
 */
public class ConfirmationPositionDialog extends Dialog {

	/**
	 * Implemented by the screen that places the trade; onCancelButton receives whatever id
	 * setAddedPositionID stored, or null if none was set.
	 */
	public interface TradeDialogCallbacks {
		void onCancelButton(String positionId);

		void onApproveButton();

		void onPreConfirmationApproveButton();

		void onPreConfirmationCancelButton();
	}

	private Asset asset;
	private String takeProfit, expiryTime, product;
	private float amount;
	private boolean isPut;
	/**
	 * takeProfitRate and stopLossRate start null and stay so until a rate update or
	 * setTakeNLossForexRate fills them.
	 */
	private String currentRate, takeProfitRate, stopLossRate, addedPositionID;
	/** Set once the server has given the position's rate; later rate updates are not shown. */
	private boolean isPositionRateSet = false;
	private boolean isPreConfirmation = true;
	private TextView detailsView, statusView;
	private Button approveButton, cancelButton;
	/**
	 * Runs the delayed task that hides the cancel button after the result view appears.
	 */
	private UtilityFunctions.GeneralHandler handler = new UtilityFunctions.GeneralHandler();

	public ConfirmationPositionDialog(Activity activity, Asset asset, String takeProfit, float amount, String expiryTime,
			boolean isPut, String currentRate, String product, final TradeDialogCallbacks callbacks) {
		super(activity);
		this.asset = asset;
		this.takeProfit = takeProfit;
		this.amount = amount;
		this.expiryTime = expiryTime;
		this.isPut = isPut;
		this.currentRate = currentRate;
		this.product = product;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Back presses and outside taps are ignored, so the dialog closes only through what the
		// screen does from the callbacks.
		setCancelable(false);

		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundColor(Color.WHITE);
		int padding = UtilityFunctions.pxFromDp(activity, 16);
		layout.setPadding(padding, padding, padding, padding);
		detailsView = new TextView(activity);
		statusView = new TextView(activity);
		layout.addView(detailsView);
		layout.addView(statusView);
		LinearLayout buttons = new LinearLayout(activity);
		approveButton = new Button(activity);
		cancelButton = new Button(activity);
		buttons.addView(approveButton);
		buttons.addView(cancelButton);
		layout.addView(buttons);
		setContentView(layout);

		approveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The same button serves both stages; the flag read at tap time decides which
				// callback runs.
				if (isPreConfirmation) {
					callbacks.onPreConfirmationApproveButton();
				} else {
					callbacks.onApproveButton();
				}
			}
		});
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isPreConfirmation) {
					callbacks.onPreConfirmationCancelButton();
				} else {
					// addedPositionID is null here if the screen never called setAddedPositionID.
					callbacks.onCancelButton(addedPositionID);
				}
			}
		});
		approveButton.setText(LanguageManager.getLanguageStringValue("approve"));
		cancelButton.setText(LanguageManager.getLanguageStringValue("cancel"));
		showDetails();
	}

	private void showDetails() {
		// product must be non-null; "forex" adds the take-profit and stop-loss lines and names the
		// sides buy and sell instead of call and put.
		boolean isForex = product.equals("forex");
		// The chosen word is a language key; for example a forex put looks up "sell", a non-forex
		// put looks up "put".
		String direction = isForex ? (isPut ? "sell" : "buy") : (isPut ? "put" : "call");
		String text = asset.name + " - " + LanguageManager.getLanguageStringValue(direction) + "\n"
				+ LanguageManager.getLanguageStringValue("investment") + ": " + DataManager.getCustomerCurrencySign() + amount + "\n"
				+ LanguageManager.getLanguageStringValue("rate") + ": " + currentRate;
		if (isForex) {
			text += "\n" + LanguageManager.getLanguageStringValue("takeProfit") + ": " + DataManager.getCustomerCurrencySign()
					+ takeProfit + " (" + takeProfitRate + ")\n" + LanguageManager.getLanguageStringValue("stopLoss") + ": "
					+ stopLossRate;
		}
		detailsView.setText(text + "\n" + LanguageManager.getLanguageStringValue("expiryTime") + ": " + expiryTime);
	}

	private void showButtons(boolean showApprove, boolean showCancel) {
		approveButton.setVisibility(showApprove ? View.VISIBLE : View.GONE);
		cancelButton.setVisibility(showCancel ? View.VISIBLE : View.GONE);
	}

	/**
	 * Skips the pre-confirmation stage: from here the buttons reach onApproveButton and
	 * onCancelButton.
	 */
	public void setRegualrPositionInitialView() {
		isPreConfirmation = false;
		showOptionProcessingView();
	}

	public void showOptionProcessingView() {
		statusView.setText(LanguageManager.getLanguageStringValue("processing"));
		// Both buttons are hidden while processing, so no callback can fire until a result or
		// error view shows them again.
		showButtons(false, false);
	}

	/**
	 * On success the cancel button is offered while the cancel window lasts.
	 */
	public void showOptionSetResultView(boolean isSuccess, String message, boolean isAllowCancel) {
		isPreConfirmation = false;
		statusView.setText(isSuccess ? LanguageManager.getLanguageStringValue("positionOpened") : message);
		approveButton.setText(LanguageManager.getLanguageStringValue("ok"));
		cancelButton.setText(LanguageManager.getLanguageStringValue("cancelPosition"));
		// The approve button, now labelled OK, always shows; cancel shows only when the position
		// opened and isAllowCancel is true.
		showButtons(true, isSuccess && isAllowCancel);
		// The timer starts on every call, even when cancel is already hidden, and it only ever
		// hides the button. Example: an offset of 5 gives a delay of 5 × 1000 = 5000 ms.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				cancelButton.setVisibility(View.GONE);
			}
		}, AppConfigAndVars.configData.confirmationDialogDisableCancelLongerThanOffset * 1000L);
	}

	public void showCancelationErrorView(String message) {
		// A null message falls back to the language's failure text; the cancel button is hidden so
		// the cancel cannot be retried from this view.
		statusView.setText(message != null ? message : LanguageManager.getLanguageStringValue("failedCancelingPosition"));
		approveButton.setText(LanguageManager.getLanguageStringValue("ok"));
		showButtons(true, false);
	}

	/**
	 * Unlike the update methods, this sets both rates even after the position rate is frozen.
	 */
	public void setTakeNLossForexRate(String stopLoss, String takeProfit) {
		this.stopLossRate = stopLoss;
		this.takeProfitRate = takeProfit;
		showDetails();
	}

	/**
	 * The rates of the trade's side: sell for put, buy for call, the rate with the asset's pip
	 * digits and one more, as the screen shows rates.
	 */
	public void updateConfirmDialogTakeProfitRate(String sellTakeProfit, String buyTakeProfit, float sellRate, float buyRate) {
		// Once setPositionSetRate has passed true, the live updates no longer change the shown
		// figures.
		if (!isPositionRateSet) {
			takeProfitRate = isPut ? sellTakeProfit : buyTakeProfit;
			// Locale.US keeps a dot as the decimal mark. Example: with pipTailDigits 4 the pattern
			// is "%.5f", so a buy rate of 1.1234567 shows as "1.12346".
			currentRate = String.format(Locale.US, "%." + (asset.pipTailDigits + 1) + "f", isPut ? sellRate : buyRate);
			showDetails();
		}
	}

	public void updateConfirmDialogStopLossRate(String sellStopLoss, String buyStopLoss) {
		if (!isPositionRateSet) {
			stopLossRate = isPut ? sellStopLoss : buyStopLoss;
			showDetails();
		}
	}

	/**
	 * Passing false for isRateSet lets the update methods change the figures again.
	 */
	public void setPositionSetRate(String rate, boolean isRateSet) {
		currentRate = rate;
		isPositionRateSet = isRateSet;
		showDetails();
	}

	public String getCurrentRate() {
		return currentRate;
	}

	public String getTakeProfitRate() {
		return takeProfitRate;
	}

	public String getStopLossRate() {
		return stopLossRate;
	}

	public void setAddedPositionID(String positionID) {
		this.addedPositionID = positionID;
	}

	public String getAddedPosotionID() {
		return addedPositionID;
	}
}
