/*
 * When the device finishes booting, rebuilds the MainService start intent from the default
 * preferences. It then starts or stops the service according to "switchService"; other actions are
 * ignored.
 */
package ru.rallerel.gelios.tracker.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class MainBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            // Defaults are an empty host and uid, port 0, interval 10 and provider "gps". Because
            // the port extra is always present, MainService's own 21001 default never applies
            // here.
            Intent i = new Intent(context, MainService.class)
                    .putExtra("host", prefs.getString("host", ""))
                    .putExtra("port", prefs.getInt("port", 0))
                    .putExtra("uid", prefs.getString("uid", ""))
                    .putExtra("bbox", prefs.getBoolean("bbox", false))
                    .putExtra("interval", prefs.getInt("interval", 10))
                    .putExtra("provider", prefs.getString("provider", "gps"));
            if (prefs.getBoolean("switchService", false)) {
                context.startService(i);
            } else {
                context.stopService(i);
            }
        }
    }

}
