/*
 * Starts MainService with the saved tracker settings when a broadcast arrives, but only if the
 * "trackerSwitch" setting is true; a missing setting counts as false, so nothing is started.
 */
package ru.rallerel.gelios.tracker.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public class AutostartReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        SharedPreferences prefs = context.getSharedPreferences(MainBroadcastReceiver.PREFERENCES, Context.MODE_PRIVATE);
        if (prefs.getBoolean("trackerSwitch", false)) {
            context.startService(MainBroadcastReceiver.startIntent(context, prefs));
        }
    }

}
