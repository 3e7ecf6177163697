/*
 * Builds a list of labels and a parallel list of type numbers, so the tapped row maps straight to
 * the number sent to the listener. walletKeys is static and refilled on each show, so the code
 * handling a wallet type can look up its name after the pick.
 */
package com.ellebex.net.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.ellebex.net.config.AppConfigAndVars;
import com.ellebex.net.lang.LanguageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the deposit types of the settings (each its type number, up to 7), then the wallets. A
 * wallet is reported as type 8 + its index in walletKeys.
 */
public class DepositPickerDialogManager {

	public interface DepositTypePickListener {
		void OnDepositTypePick(int type);
	}

	public static List<String> walletKeys = new ArrayList<String>();

	private Activity activity;
	private DepositTypePickListener listener;

	public DepositPickerDialogManager(Activity activity) {
		this.activity = activity;
	}

	public void setOnDepositTypePickListener(DepositTypePickListener listener) {
		this.listener = listener;
	}

	public void showDepositTypesDialog() {
		final List<Integer> types = new ArrayList<Integer>();
		List<String> names = new ArrayList<String>();
		if (AppConfigAndVars.configData.depositTypes != null)
			for (String type : AppConfigAndVars.configData.depositTypes) {
				// Each deposit type must parse as an integer after trimming, or Integer.valueOf
				// throws and no dialog is shown; its label comes from the language key
				// "depositType" plus the text, for example depositType3.
				types.add(Integer.valueOf(type.trim()));
				names.add(LanguageManager.getLanguageStringValue("depositType" + type.trim()));
			}
		walletKeys = new ArrayList<String>();
		if (AppConfigAndVars.configData.wallets != null)
			walletKeys.addAll(AppConfigAndVars.configData.wallets.keySet());
		for (int i = 0; i < walletKeys.size(); i++) {
			// Example: with wallets A and B, A is type 8 and B type 9, so walletKeys.get(type - 8)
			// gives back the name.
			types.add(8 + i);
			names.add(walletKeys.get(i));
		}

		new AlertDialog.Builder(activity).setTitle(LanguageManager.getLanguageStringValue("depositFunds"))
				.setItems(names.toArray(new String[names.size()]), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The listener must be set before the user taps a row.
						listener.OnDepositTypePick(types.get(which));
					}
				}).show();
	}
}
