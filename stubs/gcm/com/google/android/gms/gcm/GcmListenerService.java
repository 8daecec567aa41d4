/*
 * Stand-in for Google Play services' GcmListenerService (push messages), which cannot be had here.
 * A started intent is taken as one downstream message: its "from" extra is the sender and the other
 * extras are the message data handed to onMessageReceived.
 */
package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public abstract class GcmListenerService extends Service {

	public void onMessageReceived(String from, Bundle data) {
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			Bundle data = intent.getExtras() != null ? intent.getExtras() : new Bundle();
			String from = data.getString("from", "");
			data.remove("from");
			onMessageReceived(from, data);
		}
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
