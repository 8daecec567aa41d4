/*
 * When the device finishes booting, rebuilds the MainService start intent from the tracker settings
 * the app's tracker tab saves (the Kotpref file GeliosOrderPreferences). It then starts or stops the
 * service according to "trackerSwitch"; other actions are ignored.
 */
package ru.rallerel.gelios.tracker.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public class MainBroadcastReceiver extends BroadcastReceiver {

    static final String PREFERENCES = "GeliosOrderPreferences";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
            SharedPreferences prefs = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
            Intent i = startIntent(context, prefs);
            if (prefs.getBoolean("trackerSwitch", false)) {
                context.startService(i);
            } else {
                context.stopService(i);
            }
        }
    }

    /**
     * Defaults are those of GeliosOrderPreferences, interval 10 and provider "gps". Because the
     * port extra is always present, MainService's own 21001 default never applies here.
     */
    static Intent startIntent(Context context, SharedPreferences prefs) {
        return new Intent(context, MainService.class)
                .putExtra("host", prefs.getString("trackerHost", "tracker.example"))
                .putExtra("port", prefs.getInt("trackerPort", 20101))
                .putExtra("uid", prefs.getString("trackerUniqueId", ""))
                .putExtra("bbox", prefs.getBoolean("trackerBlackBox", false))
                .putExtra("interval", prefs.getInt("interval", 10))
                .putExtra("provider", prefs.getString("provider", "gps"));
    }

}
