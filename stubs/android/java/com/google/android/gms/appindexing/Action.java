/*
 * Stand-in for Google Play services' app-indexing Action: what the user views (type, title, web
 * page and the app's own URI).
 */
package com.google.android.gms.appindexing;

import android.net.Uri;

public class Action {

	public static final String TYPE_VIEW = "ViewAction";

	public final String type, title;
	public final Uri webUrl, appUri;

	private Action(String type, String title, Uri webUrl, Uri appUri) {
		this.type = type;
		this.title = title;
		this.webUrl = webUrl;
		this.appUri = appUri;
	}

	public static Action newAction(String type, String title, Uri webUrl, Uri appUri) {
		return new Action(type, title, webUrl, appUri);
	}

	@Override
	public String toString() {
		return type + " \"" + title + "\" " + appUri + " (" + webUrl + ")";
	}
}
