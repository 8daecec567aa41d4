/*
 * When the device finishes booting, rebuilds the MainService start intent from the tracker settings
 * the app's tracker tab saves (GeliosOrderPreferences). It then starts or stops the service
 * according to the tracker switch; other actions are ignored.
 */
package ru.rallerel.gelios.tracker.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import ru.rallerel.gelios.order.GeliosOrderPreferences;

public class MainBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
            Intent i = startIntent(context);
            if (GeliosOrderPreferences.INSTANCE.getTrackerSwitch()) {
                context.startService(i);
            } else {
                context.stopService(i);
            }
        }
    }

    /**
     * The same extras the tracker tab's switch passes: interval 10 s and provider "gps". Because
     * the port extra is always present, MainService's own 21001 default never applies here.
     */
    static Intent startIntent(Context context) {
        GeliosOrderPreferences prefs = GeliosOrderPreferences.INSTANCE;
        return new Intent(context, MainService.class)
                .putExtra("host", prefs.getTrackerHost())
                .putExtra("port", prefs.getTrackerPort())
                .putExtra("uid", prefs.getTrackerUniqueId())
                .putExtra("bbox", prefs.getTrackerBlackBox())
                .putExtra("interval", 10)
                .putExtra("provider", "gps");
    }

}
