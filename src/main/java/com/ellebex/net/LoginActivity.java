/*
 * Collects e-mail and password and hands them to a LoginManager. The manager's listener shows a
 * blocking wait dialog from onPreLogin until onPostLogin removes it. On success the manager opens
 * the main screen and finishes this activity. When the intent carries a token expiry, onCreate
 * compares that expiry with the current time. While the expiry is still ahead, it logs in by
 * customer id and token without touching the stored e-mail and password. Every refusal on this
 * screen goes through showMessage, an OK-only dialog built from language keys.
 */
package com.ellebex.net;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ellebex.net.account.LoginManager;
import com.ellebex.net.config.AppConfigAndVars;
import com.ellebex.net.dialogs.AlertDialogBuilder;
import com.ellebex.net.lang.LanguageManager;
import com.ellebex.net.utils.mLogger;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * The login screen: e-mail and password, and the way to the sign-up form. With the token extras
 * SplashActivity passes it logs in by itself.
 */
public class LoginActivity extends BaseLoadingDialogActivity {

	private TextView actionTitle;
	private EditText emailField, passwordField;
	private Button loginButton, openAccountButton;

	private LoginManager loginManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_activity_layout);

		actionTitle = findViewById(R.id.actionTitle1);
		emailField = findViewById(R.id.emailET1);
		passwordField = findViewById(R.id.passET1);

		// Created once per screen. The listener below pairs the wait dialog with both outcomes,
		// because LoginManager calls onPostLogin after success and after failure alike.
		loginManager = new LoginManager(this);
		loginManager.setLoginListener(new LoginManager.LoginListener() {
			@Override
			public void onPreLogin() {
				showLoadingDialog(LanguageManager.getLanguageStringValue("loginPleaseWait"), false);
			}

			@Override
			public void onPostLogin() {
				removeLoadingDialog();
			}
		});

		loginButton = findViewById(R.id.loginButton1);
		loginButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String email = emailField.getText().toString();
				String password = passwordField.getText().toString();
				// Only the lengths are checked, so an empty field never reaches the server, but
				// whitespace-only input passes. With both fields filled, the null token makes
				// LoginManager use the e-mail login, and true asks it to save the e-mail and
				// password.
				if (email.length() == 0 || password.length() == 0)
					showMessage("loginMissingFieldsTitle", "loginMissingFieldsMessage");
				else
					loginManager.startLoginProccess(email, password, null, true);
			}
		});

		// The top bar's button opens the sign-up form.
		openAccountButton = findViewById(R.id.topActionButton1);
		// INVISIBLE rather than GONE, so the button still takes its space in the top bar when
		// sign-up is off. The click listener below is attached either way.
		openAccountButton.setVisibility(AppConfigAndVars.configData.hasOpenAccount ? View.VISIBLE : View.INVISIBLE);
		openAccountButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(LoginActivity.this, OpenAccountActivity.class));
			}
		});

		String tokenExpiry = getIntent().getStringExtra(SplashActivity.TOKEN_EXPIRY);
		// Only a launch that carries the expiry extra tries the automatic login. The customer id
		// and token extras are read alongside it.
		if (tokenExpiry != null)
			autoLogin(tokenExpiry, getIntent().getStringExtra(SplashActivity.CUSTOMER_ID),
					getIntent().getStringExtra(SplashActivity.MOBILE_TOKEN));
	}

	/**
	 * SplashActivity sends the expiry (UTC) as "yyyy-MM-dd HH:mm:ss" when customers are stored on
	 * the device, and with the "T" of the link ("yyyy-MM-ddTHH:mm:ss") when none are.
	 */
	private void autoLogin(String tokenExpiry, String customerId, String mobileToken) {
		// Locale.US keeps the parsing of digits independent of the device locale.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
		// The expiry is in UTC, so the parser's zone must be UTC. Otherwise the parsed instant
		// would shift by the device's offset.
		format.setTimeZone(AppConfigAndVars.DEVICE_CALENDAR_TIME_ZONE_UTC);
		try {
			// Replacing every "T" with a space lets the single pattern read both forms described
			// above. The token is used only while its instant lies after now, so an expiry equal
			// to the current millisecond counts as expired.
			if (format.parse(tokenExpiry.replace("T", " ")).getTime() > System.currentTimeMillis()) {
				// Token login puts the customer id in the user slot and passes no password. false
				// keeps LoginManager from saving anything as e-mail and password.
				loginManager.startLoginProccess(customerId, null, mobileToken, false);
				return;
			}
		} catch (ParseException e) {
			// An unreadable expiry is logged and then falls through to the same expired message as
			// a past one.
			mLogger.printError("token expiry not readable: " + tokenExpiry);
		}
		// Reached when the expiry has passed or could not be parsed.
		showMessage("loginFailedTitle", "errorLoginExpired");
	}

	/**
	 * Both arguments are language keys, not text. They are resolved when the dialog is built.
	 */
	private void showMessage(String titleKey, String messageKey) {
		AlertDialogBuilder dialog = new AlertDialogBuilder(this, LanguageManager.getLanguageStringValue(titleKey),
				LanguageManager.getLanguageStringValue(messageKey), -1);
		dialog.setNeutralButton(LanguageManager.getLanguageStringValue("ok"), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	@Override
	void initiateViewsWithProperTextLanguage() {
		// Sets every visible text from language keys. The title and the login button share the key
		// "login".
		actionTitle.setText(LanguageManager.getLanguageStringValue("login"));
		emailField.setHint(LanguageManager.getLanguageStringValue("email"));
		passwordField.setHint(LanguageManager.getLanguageStringValue("password"));
		loginButton.setText(LanguageManager.getLanguageStringValue("login"));
		openAccountButton.setText(LanguageManager.getLanguageStringValue("openAccount"));
	}
}
