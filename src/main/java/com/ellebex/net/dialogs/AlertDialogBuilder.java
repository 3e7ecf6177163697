/*
 * Wraps one AlertDialog created in the constructor, so the setters can change its buttons, title,
 * message and cancelability before or after show().
 */
package com.ellebex.net.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * A message dialog with up to three buttons. A title or icon of -1 (or a null title) is left out.
 */
public class AlertDialogBuilder {

	private AlertDialog dialog;

	public AlertDialogBuilder(Context context, String title, String message, int iconRes) {
		dialog = new AlertDialog.Builder(context).create();
		if (title != null)
			dialog.setTitle(title);
		dialog.setMessage(message);
		if (iconRes != -1)
			dialog.setIcon(iconRes);
	}

	/**
	 * Resolves the string resource first and passes -1 on as null, so both constructors share the
	 * same skipping rules.
	 */
	public AlertDialogBuilder(Context context, int titleRes, String message, int iconRes) {
		this(context, titleRes == -1 ? null : context.getString(titleRes), message, iconRes);
	}

	/**
	 * Each button setter replaces any earlier button of the same kind; a click on any of them also
	 * closes the dialog.
	 */
	public void setPositiveButton(String text, DialogInterface.OnClickListener listener) {
		dialog.setButton(DialogInterface.BUTTON_POSITIVE, text, listener);
	}

	public void setNegativeButton(String text, DialogInterface.OnClickListener listener) {
		dialog.setButton(DialogInterface.BUTTON_NEGATIVE, text, listener);
	}

	public void setNeutralButton(String text, DialogInterface.OnClickListener listener) {
		dialog.setButton(DialogInterface.BUTTON_NEUTRAL, text, listener);
	}

	/**
	 * With false, the back key and outside taps do not close the dialog, so only its buttons can.
	 */
	public void setCanceble(boolean cancelable) {
		dialog.setCancelable(cancelable);
	}

	public void setTitle(String title) {
		dialog.setTitle(title);
	}

	public void setMeassage(String message) {
		dialog.setMessage(message);
	}

	public boolean isShowing() {
		return dialog.isShowing();
	}

	public void show() {
		dialog.show();
	}

	public void dismiss() {
		dialog.dismiss();
	}
}
