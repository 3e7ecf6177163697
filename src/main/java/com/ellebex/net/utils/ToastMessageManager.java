/*
 * Shows a message as a short-duration toast in the given context.
 */
package com.ellebex.net.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastMessageManager {

	public static void printShortToastMessage(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}
}
