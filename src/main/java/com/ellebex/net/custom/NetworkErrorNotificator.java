/*
 * Shows or hides the one TextView given at construction. Each time it is shown, its text is set
 * from LanguageManager's "networkError" entry.
 */
package com.ellebex.net.custom;

import android.view.View;
import android.widget.TextView;

import com.ellebex.net.lang.LanguageManager;

/**
 * The trade screen's notice that the live rates are cut off.
 */
public class NetworkErrorNotificator {

	private TextView notificationView;

	public NetworkErrorNotificator(TextView notificationView) {
		this.notificationView = notificationView;
	}

	public void showNetworkErrorNotification() {
		notificationView.setText(LanguageManager.getLanguageStringValue("networkError"));
		notificationView.setVisibility(View.VISIBLE);
	}

	public void hideNetworkErrorNotification() {
		// GONE also frees the view's layout space, unlike INVISIBLE.
		notificationView.setVisibility(View.GONE);
	}
}
