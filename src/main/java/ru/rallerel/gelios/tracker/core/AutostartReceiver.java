/*
 * Starts MainService with the saved tracker settings when a broadcast arrives, but only if the
 * tracker switch (GeliosOrderPreferences.trackerSwitch) is on.
 */
package ru.rallerel.gelios.tracker.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import ru.rallerel.gelios.order.GeliosOrderPreferences;

public class AutostartReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (GeliosOrderPreferences.INSTANCE.getTrackerSwitch()) {
            context.startService(MainBroadcastReceiver.startIntent(context));
        }
    }

}
