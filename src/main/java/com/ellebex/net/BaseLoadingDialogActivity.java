package com.ellebex.net;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;

import com.ellebex.net.dialogs.LoadingCustomDialog;
import com.ellebex.net.utils.ValuesAndPreferencesManager;

import java.math.BigInteger;
import java.security.SecureRandom;

/**
 * Base of the app's screens: the loading dialog, the session id sent as "spotsession", the texts
 * set once the screen's views exist, and the logout.
 */
public abstract class BaseLoadingDialogActivity extends FragmentActivity {

	private static String session;

	private LoadingCustomDialog loadingDialog;

	/**
	 * Sets the screen's texts from the current language. Called on every start, after the
	 * subclass's onCreate has set its views.
	 */
	abstract void initiateViewsWithProperTextLanguage();

	@Override
	protected void onStart() {
		super.onStart();
		initiateViewsWithProperTextLanguage();
	}

	public static LoadingCustomDialog createLocalLoadingDialogInstance(Activity activity, String message, boolean cancelable) {
		return new LoadingCustomDialog(activity, message, cancelable);
	}

	protected void showLoadingDialog(String message, boolean cancelable) {
		removeLoadingDialog();
		loadingDialog = createLocalLoadingDialogInstance(this, message, cancelable);
		loadingDialog.show();
	}

	protected void removeLoadingDialog() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}

	protected String getSession() {
		if (session == null)
			session = new BigInteger(64, new SecureRandom()).toString(16);
		return session;
	}

	protected String getNewSession() {
		session = null;
		return getSession();
	}

	/**
	 * The logout: the stored token and the session are dropped. A screen that must then leave for
	 * LoginActivity overrides this.
	 */
	protected void returnToLogin() {
		ValuesAndPreferencesManager.clearToken();
		session = null;
	}
}
