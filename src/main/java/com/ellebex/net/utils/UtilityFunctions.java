package com.ellebex.net.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class UtilityFunctions {

	public static int pxFromDp(Context context, int dp) {
		return Math.round(dp * context.getResources().getDisplayMetrics().density);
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
