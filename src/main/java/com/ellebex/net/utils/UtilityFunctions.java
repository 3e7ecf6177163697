package com.ellebex.net.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ellebex.net.R;
import com.ellebex.net.lang.LanguageManager;

public class UtilityFunctions {

	public static int pxFromDp(Context context, int dp) {
		return Math.round(dp * context.getResources().getDisplayMetrics().density);
	}

	/**
	 * The top bar of a screen that only leads back: its title, and a back button that closes it.
	 */
	public static void initBackTopBar(final Activity screen, String title) {
		((TextView) screen.findViewById(R.id.actionTitle1)).setText(title);
		Button backButton = screen.findViewById(R.id.topActionButton1);
		backButton.setText(LanguageManager.getLanguageStringValue("back"));
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				screen.finish();
			}
		});
	}

	/**
	 * A Handler bound to the main looper, so it may be created on any thread.
	 */
	public static class GeneralHandler extends Handler {
		public GeneralHandler() {
			super(Looper.getMainLooper());
		}
	}

	public interface ExecutionCallback {
		void onExecute(boolean result);
	}
}
