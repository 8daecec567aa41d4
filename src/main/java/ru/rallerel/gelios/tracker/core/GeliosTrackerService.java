/*
 * Keeps the CPU awake with a partial wake lock for as long as the service lives. It reads
 * connection settings from its start intent, opens a black-box Storage and a statistics Storage,
 * starts a ClientController, and feeds PositionProvider fixes into them. Every fix is broadcast
 * locally together with the counts from both stores. While the controller is closed, fixes are
 * buffered in the black-box store if that mode is on. While it is open, the fix is sent and
 * recorded in the stat store, and buffered fixes are drained and sent as one black-box message.
 * onDestroy undoes all of this in reverse.
 */
package ru.rallerel.gelios.tracker.core;

import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.os.IBinder;
import android.os.PowerManager;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.rallerel.gelios.tracker.core.model.Position;
import ru.rallerel.gelios.tracker.core.storage.Storage;

public class GeliosTrackerService extends Service {

    private final Logger logger = LoggerFactory.getLogger(GeliosTrackerService.class);

    private String address;
    private int port;
    private String id;
    private int interval; // seconds
    private String provider;
    private boolean blackBox;

    private PowerManager.WakeLock wakeLock;

    private PositionProvider positionProvider;
    private ClientController clientController;

    private Storage storage;
    private Storage storageStat;

    private PositionProvider.PositionListener positionListener = new PositionProvider.PositionListener() {
        @Override
        public void onPositionUpdate(Location location) {
            try {
                if (location != null) {

                    Position position = Position.fromLocation(location);

                    logger.debug("onPositionUpdate: " + position);

                    // The counts are read before this fix is stored, so the broadcast shows the
                    // totals from before this update.
                    updateLocationInfo(position, storage.getNoOfPositions(), storageStat.getNoOfPositions());

                    if (clientController.isClosed()) {
                        if (blackBox) {
                            // Buffered only in black-box mode; without it, fixes that arrive while
                            // offline are dropped.
                            storage.copyPosition(position, 1000);
                        }
                    } else {

                        clientController.setNewLocation(Protocol.createLocationMessage(location));

                        // Fixes older than one day leave the stat store.
                        storageStat.copyPositionAndClearOldPositions(position, System.currentTimeMillis() - 86400 * 1000L);

                        if (blackBox && storage.getNoOfPositions() > 0) {
                            List<Location> locations = new ArrayList<Location>();

                            // Drains until the store is empty, and i<=20 caps a batch at 21.
                            for (int i = 0; storage.getNoOfPositions() > 0 && i <= 20; i++) {
                                Position p = storage.getFirstPosition();
                                locations.add(Position.toLocation(p));
                                // Each drained fix enters the stat store and leaves the black-box
                                // store at this point, before the controller handles the batch.
                                storageStat.copyPositionAndClearOldPositions(p, System.currentTimeMillis() - 86400 * 1000L);
                                storage.removePosition(p);
                            }
                            clientController.setNewLocation(Protocol.createBlackBox(locations));
                        }

                    }
                }
            } catch (Exception e) {
                // Any exception is logged and swallowed, so later location updates are still
                // delivered.
                logger.warn(Log.getStackTraceString(e));
            }

        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        Log.i("GeliosTrackerService", "Received start id " + startId + ": " + intent.getStringExtra("host"));

        try {
            id = intent.getStringExtra("uid");
            address = intent.getStringExtra("host");
            // Defaults are port 21001 and an interval of 0, which gives PositionProvider a 0 ms
            // period. provider is null if the extra is absent.
            port = intent.getIntExtra("port", 21001);
            blackBox = intent.getBooleanExtra("bbox", false);
            interval = intent.getIntExtra("interval", 0);
            provider = intent.getStringExtra("provider");

            logger.debug("onStartCommand: id = " + id + " address = " + address +
                    " port = " + port +
                    " interval = " + interval +
                    " provider = " + provider
            );
        } catch(Exception error) {
            logger.error(Log.getStackTraceString(error));
        }

        // A repeated start first releases what the last one opened.
        if (clientController != null) {
            positionProvider.stopUpdates();
            clientController.stop();
            storage.close();
            storageStat.close();
        }

        // Opened here and closed in onDestroy; the listener uses both stores, so they must be open
        // before updates start below.
        storage = new Storage(this, "gelios-tracker-bbox.realm");
        storage.open();

        storageStat = new Storage(this, "gelios-tracker-stat.realm");
        storageStat.open();

        // The login message is built from the uid with a null second argument.
        clientController = new ClientController(this, address, port, Protocol.createLoginMessage(id, null));
        clientController.start();

        // interval is in seconds and PositionProvider expects milliseconds.
        positionProvider = new PositionProvider(this, provider, interval * 1000, positionListener);
        positionProvider.startUpdates();

        // If the system kills the service, it is not recreated until something starts it again.
        return START_NOT_STICKY;
    }

    @Override
    public void onCreate() {
        // Get a wake lock to stay awake while we run
        PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        // Acquired once per service instance and released in onDestroy, so the CPU stays on for
        // the service's whole lifetime even with the screen off.
        wakeLock = powerManager.newWakeLock(
                PowerManager.PARTIAL_WAKE_LOCK, getClass().getName());
        wakeLock.acquire();
    }

    @Override
    public void onDestroy() {
        // These null checks cover a service destroyed before any start command created these
        // objects.
        if (positionProvider != null) {
            positionProvider.stopUpdates();
        }
        if (clientController != null) {
            clientController.stop();
        }
        if (storage != null) {
            storage.close();
            storage = null;
        }
        if (storageStat != null) {
            storageStat.close();
            storageStat = null;
        }
        // Release wake lock
        wakeLock.release();
    }

    /**
     * The broadcast action is the package name; only LocalBroadcastManager receivers registered
     * for it see the update.
     */
    private void updateLocationInfo(Position position, long bboxCount, long sendCount) {
        logger.debug("updateLocationInfo => position: " + position + " bboxCount: " + bboxCount);
        Intent intent = new Intent(getPackageName());
        intent.putExtra("position", position);
        intent.putExtra("bboxCount", bboxCount);
        intent.putExtra("sendCount", sendCount);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

}
