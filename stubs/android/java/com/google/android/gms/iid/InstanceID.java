/*
 * Stand-in for Google Play services' instance id: hands out a push token for a sender. With no
 * push service here, each token is a fresh random one.
 */
package com.google.android.gms.iid;

import android.content.Context;

import java.io.IOException;
import java.util.UUID;

public class InstanceID {

	public static InstanceID getInstance(Context context) {
		return new InstanceID();
	}

	public String getToken(String authorizedEntity, String scope) throws IOException {
		if (authorizedEntity == null)
			throw new IOException("no sender id");
		return UUID.randomUUID().toString();
	}
}
