/*
 * Starts GeliosTrackerService when a broadcast arrives, but only if the "tracker_run" preference
 * is true; a missing preference counts as false, so nothing is started.
 */
package ru.rallerel.gelios.tracker.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

public class AutostartReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean("tracker_run", false)) {
            context.startService(new Intent(context, GeliosTrackerService.class));
        }
    }

}
