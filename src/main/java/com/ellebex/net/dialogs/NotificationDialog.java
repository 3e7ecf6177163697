/*
 * Static helpers show a message with a single OK button. With a callback, a tap on OK reports
 * onOk, and any dismissal, through OK or back, reports onClose.
 */
package com.ellebex.net.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.ellebex.net.OnNotificationCloseCallback;
import com.ellebex.net.lang.LanguageManager;

/**
 * A message with one button.
 */
public class NotificationDialog {

	public static void showNotificationMessageDialog(Activity activity, String title, String msg) {
		showNotificationMessageDialog(activity, title, msg, null);
	}

	public static void showNotificationMessageDialog(Activity activity, String title, String msg,
			final OnNotificationCloseCallback callback) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle(title).setMessage(msg)
				.setPositiveButton(LanguageManager.getLanguageStringValue("ok"), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The callback is null when the three-argument form is used.
						if (callback != null)
							callback.onOk();
					}
				});
		// A tap on OK also dismisses the dialog, so that tap calls onOk first and then onClose.
		if (callback != null)
			builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					callback.onClose();
				}
			});
		builder.show();
	}

	public static void showServerErrorNotification(Activity activity) {
		// Both texts come from the current language's serverErrorTitle and serverErrorMessage
		// keys.
		showNotificationMessageDialog(activity, LanguageManager.getLanguageStringValue("serverErrorTitle"),
				LanguageManager.getLanguageStringValue("serverErrorMessage"));
	}
}
