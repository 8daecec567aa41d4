/*
 * Stand-in for Google Play services' InstanceID (the device's registration with the push service), which
 * cannot be had here. getToken makes a random token for a sender and scope the first time and keeps it
 * for the install, in preferences of its own.
 */
package com.google.android.gms.iid;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;
import java.util.UUID;

public class InstanceID {
	private final SharedPreferences tokens;

	private InstanceID(Context context) {
		tokens = context.getSharedPreferences("com.google.android.gms.iid", Context.MODE_PRIVATE);
	}

	public static InstanceID getInstance(Context context) {
		return new InstanceID(context.getApplicationContext());
	}

	public String getToken(String authorizedEntity, String scope) throws IOException {
		String key = authorizedEntity + "|" + scope, token = tokens.getString(key, null);
		if (token == null) {
			token = UUID.randomUUID().toString();
			tokens.edit().putString(key, token).apply();
		}
		return token;
	}
}
