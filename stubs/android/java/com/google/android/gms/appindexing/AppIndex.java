/*
 * Stand-in for Google Play services' app indexing: the API key for GoogleApiClient.Builder and
 * start/end of an indexed view. With no indexing service here, a view through a connected client
 * is recorded in the log.
 */
package com.google.android.gms.appindexing;

import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;

public final class AppIndex {

	public static final Object API = "AppIndex.API";

	public static final class AppIndexApi {

		public static void start(GoogleApiClient client, Action action) {
			record(client, "start", action);
		}

		public static void end(GoogleApiClient client, Action action) {
			record(client, "end", action);
		}

		private static void record(GoogleApiClient client, String what, Action action) {
			if (client.isConnected())
				Log.i("AppIndex", what + " " + action);
			else
				Log.w("AppIndex", what + " ignored, client not connected: " + action);
		}
	}
}
