/*
 * Shows a web page in an embedded WebView, either straight from the url passed in the launching
 * intent or, when the intent's is_need_login flag is set, after posting the stored user's email
 * and password to the configured host's Login page with that url as extRedir. The login path
 * starts with PostWebClient, which swaps itself for LoadWebClient once the first page finishes.
 * Certificate failures during the post close the screen, while later ones are shown to the user
 * through SslAlertDialog. Both clients dismiss the loading dialog opened in onCreate, and every
 * finish plays a slide-down transition.
 */
package com.ellebex.net;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.ellebex.net.config.AppConfigAndVars;
import com.ellebex.net.dialogs.LoadingCustomDialog;
import com.ellebex.net.lang.LanguageManager;
import com.ellebex.net.utils.ValuesAndPreferencesManager;
import com.ellebex.net.utils.mLogger;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EncodingUtils;

public class WebRegistrationActivity extends Activity {
	private WebView web;
	/**
	 * Static, so the value from the latest launch is shared by every instance; LoadWebClient reads
	 * it back in onPageFinished.
	 */
	private static String url = null;
	private static String postData;
	private String spotsession = "spotsession";

	private boolean isNeedLogin = false;

	private LoadingCustomDialog customDialog;

	@Override
	// Initialize on-create states
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.web_registration_layout);
		// The loading dialog is shown before any load starts and is dismissed only from a client's
		// onPageFinished, so it stays up until the first page ends.
		customDialog = BaseLoadingDialogActivity.createLocalLoadingDialogInstance(this, LanguageManager.getLanguageStringValue("loginPleaseWait"), true);
		customDialog.show();
		LinearLayout exitButton = this.findViewById(R.id.linear_exit_click);

		url = getIntent().getStringExtra("url");
		isNeedLogin = getIntent().getBooleanExtra("is_need_login", false);
		exitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		web = this.findViewById(R.id.webview01);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// Remote debugging of page contents is turned on only when the app is built
			// debuggable, and only on API 19 and above.
			WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
		}

		if (isNeedLogin) {
			String loginUrl = "https://" + AppConfigAndVars.configData.settings_host + "/Login";
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("email", ValuesAndPreferencesManager.getCurrentUserLoginName()));
			nameValuePairs.add(new BasicNameValuePair("password", ValuesAndPreferencesManager.getCurrentUserLoginPass()));
			nameValuePairs.add(new BasicNameValuePair("extRedir", url));
			nameValuePairs.add(new BasicNameValuePair("lang", ValuesAndPreferencesManager.getUILanguage()));

			// Each value is percent-encoded so that separators inside it cannot split fields; for
			// example, a password a&b=c is sent as a%26b%3Dc.
			postData = "email=" + Uri.encode(ValuesAndPreferencesManager.getCurrentUserLoginName()) + "&password=" + Uri.encode(ValuesAndPreferencesManager.getCurrentUserLoginPass()) + "&extRedir=" + Uri.encode(url);

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				web.getSettings().setJavaScriptEnabled(true);
			}
			web.setWebViewClient(new PostWebClient());
			// The encoded form is sent as UTF-8 bytes in a POST body rather than as a query
			// string.
			web.postUrl(loginUrl, EncodingUtils.getBytes(postData, "utf-8"));
			mLogger.printInfo("Wallet url = "+loginUrl);
		} else {
			web.getSettings().setJavaScriptEnabled(true);
			web.setWebViewClient(new LoadWebClient());
			web.loadUrl(url);
			mLogger.printInfo("Redirect url = "+url);
		}
	}

	public class PostWebClient extends WebViewClient {
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// After the first page finishes, later SSL errors reach the user dialog in
			// LoadWebClient instead of closing the screen.
			web.setWebViewClient(new LoadWebClient());
			customDialog.dismiss();
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			// The login is never posted over a connection whose certificate failed.
			handler.cancel();
			finish();
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
		}
	}

	@Override
	public void onBackPressed() {
		web.onFinishTemporaryDetach();
		finish();
		super.onBackPressed();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Outside login mode, a back press walks the WebView's history and is consumed by
		// returning true; with no history left, it falls through to the default handling. In login
		// mode, back closes the screen.
		if (!isNeedLogin) {
			if ((keyCode == KeyEvent.KEYCODE_BACK) && web.canGoBack()) {
				// go back in web site history
				web.goBack();
				return true;
			}
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}

		return super.onKeyDown(keyCode, event);
	}

	public class LoadWebClient extends WebViewClient {
		@SuppressWarnings("deprecation")
		@Override
		public void onPageFinished(WebView view, String url) {
			// The static url from the intent is passed on here, rather than the url of the page
			// that just finished.
			super.onPageFinished(view, WebRegistrationActivity.url);
			customDialog.dismiss();
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			// The handler stays pending until the user answers the dialog.
			SslAlertDialog sslDialog = new SslAlertDialog(handler, WebRegistrationActivity.this);
			sslDialog.show();

		}
	}

	// Problematic certificate alert dialog
	class SslAlertDialog {
		private SslErrorHandler handler = null;
		private AlertDialog dialog = null;

		public SslAlertDialog(SslErrorHandler errorHandler, Activity activity) {
			if (errorHandler == null || activity == null) {
				return;
			}

			handler = errorHandler;

			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setMessage("ssl Certificate is incorrect. Do you want to open the page?");

			builder.setPositiveButton("yes", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// continues despite an SSL error
					handler.proceed();
				}
			});

			builder.setNegativeButton("no", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					handler.cancel();
					// Declining also closes the screen through the overridden finish.
					finish();
				}
			});

			dialog = builder.create();
		}

		// Show the alert dialog.
		public void show() {
			dialog.show();
		}
	}

	@Override
	public void finish() {
		super.finish();
		// Runs after super.finish() so the slide-down animation replaces the default exit
		// transition on every close path, including the exit button and certificate cancels.
		overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_down);
	}
}
