/*
 * Stand-in for Google Play services' GoogleCloudMessaging: only the scope of push tokens (see InstanceID).
 */
package com.google.android.gms.gcm;

public class GoogleCloudMessaging {
	public static final String INSTANCE_ID_SCOPE = "GCM";
}
