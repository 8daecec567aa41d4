/*
 * Requests updates from one named location provider at a fixed period and forwards sufficiently
 * fresh fixes to a PositionListener. When the provider reports out of service or temporarily
 * unavailable, it schedules a stop and re-request 60 seconds later on the main looper; stopping
 * drops such a retry. Both starting and stopping touch the location manager only if fine or coarse
 * location permission has been granted.
 */
package ru.rallerel.gelios.tracker.core;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;

import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PositionProvider {

    private final Logger logger = LoggerFactory.getLogger(PositionProvider.class);

    /**
     * Delay in milliseconds before updates are re-requested after the provider becomes
     * unavailable.
     */
    public static final long RETRY_PERIOD = 60 * 1000;
    /**
     * Extra age allowed for a fix beyond one period; with a 10000 ms period, fixes up to 20000 ms
     * old pass.
     */
    public static final long PERIOD_DELTA = 10 * 1000;

    private final Handler handler;

    private final Context context;

    private final InternalLocationListener fineLocationListener = new InternalLocationListener();

    private final LocationManager locationManager;

    private final String provider;
    private final long period;

    private final PositionListener listener;

    public PositionProvider(Context context, String provider, long period, PositionListener listener) {
        // Bound to the main looper, so retries run on the main thread whichever thread built the
        // provider.
        handler = new Handler(context.getMainLooper());
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        this.provider = provider;
        this.period = period;
        this.listener = listener;
        this.context = context;
    }

    public void startUpdates() {
        logger.debug("startUpdates: Provider = " + provider + " Period = " + period);
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // A minimum distance of 0 means only the time period throttles updates.
            locationManager.requestLocationUpdates(provider, period, 0, fineLocationListener);
        }
    }

    public void stopUpdates() {
        // A retry still queued would register the listener again after the stop.
        handler.removeCallbacksAndMessages(null);
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            locationManager.removeUpdates(fineLocationListener);
        }
    }

    public interface PositionListener {
        void onPositionUpdate(Location location);
    }

    private class InternalLocationListener implements LocationListener {

        @Override
        public void onLocationChanged(Location location) {
            logger.debug("onLocationChanged: Location = " + location);
            // Age is the device clock minus the fix time. With a 5000 ms period, a fix 14 s old
            // passes the 15000 ms limit, while one 16 s old is dropped.
            if (location != null && new Date().getTime() - location.getTime() <= (period + PERIOD_DELTA)) {
                listener.onPositionUpdate(location);
            }
        }

        @Override
        public void onStatusChanged(final String provider, int status, Bundle extras) {
            logger.debug("onStatusChanged: provider = " + provider + " status = " + status);
            // Each such status posts its own retry; the first to run drops the others.
            if (status == LocationProvider.OUT_OF_SERVICE || status == LocationProvider.TEMPORARILY_UNAVAILABLE) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Removes the same listener before re-registering it, so it is never
                        // registered twice; the stop also drops the other queued retries.
                        stopUpdates();
                        startUpdates();
                    }
                }, RETRY_PERIOD);
            }
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }

    }

}
