/*
 * Lays out a spinner and a message in one row, coloured from AppConfigAndVars.configData, which
 * must be loaded before construction.
 */
package com.ellebex.net.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ellebex.net.config.AppConfigAndVars;
import com.ellebex.net.utils.UtilityFunctions;

/**
 * A progress indicator with a message, in the settings' loading colours.
 */
public class LoadingCustomDialog extends Dialog {

	public LoadingCustomDialog(Context context, String message, boolean cancelable) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// A transparent window background lets only the layout's own colour show, without the
		// default dialog frame.
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setCancelable(cancelable);

		LinearLayout layout = new LinearLayout(context);
		int padding = UtilityFunctions.pxFromDp(context, 16);
		layout.setPadding(padding, padding, padding, padding);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		// Color.parseColor accepts forms such as "#RRGGBB" or a colour name and throws
		// IllegalArgumentException for anything else, so a bad settings value stops the dialog
		// from being built.
		layout.setBackgroundColor(Color.parseColor(AppConfigAndVars.configData.loadingBGColor));
		layout.addView(new ProgressBar(context));

		TextView text = new TextView(context);
		text.setText(message);
		text.setTextColor(Color.parseColor(AppConfigAndVars.configData.loadingTextColor));
		// Left padding only, to separate the text from the spinner.
		text.setPadding(padding, 0, 0, 0);
		layout.addView(text);
		setContentView(layout);
	}
}
