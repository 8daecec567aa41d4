/*
 * Runs the tracker against a local TrackerReceiver that records each line it gets. The settings
 * point the app at the receiver, the tracker tab's switch starts MainService, and simulated GPS
 * positions on the main looper must come out as #D# records in order. Other tests cover positions
 * kept while the receiver is down and sent later as one #B# batch, a restart after boot, the
 * removal of location listeners, and Storage keeping its count when asked to remove nothing. Every
 * started controller is kept so tearDown can destroy it.
 */
package ru.rallerel.gelios.tracker.core;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.CompoundButton;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import ru.rallerel.gelios.order.GeliosOrderPreferences;
import ru.rallerel.gelios.order.R;
import ru.rallerel.gelios.order.ui.fragment.TrackerFragment;
import ru.rallerel.gelios.tracker.core.model.Position;
import ru.rallerel.gelios.tracker.core.storage.Storage;
import stubserver.TrackerReceiver;

@RunWith(RobolectricTestRunner.class)
public class TrackerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final TrackerReceiver receiver = new TrackerReceiver(0);
    /**
     * Holds the controllers in start order, and switching off destroys the first one.
     */
    private final List<ServiceController<MainService>> services = new ArrayList<>();
    private long now;
    /**
     * This is the login line the tracker sends first, carrying the unique id set in settings. Each
     * test waits for it before sending positions.
     */
    private static final String LOGIN = "#L#35693803564380;NA";

    @Before
    public void setUp() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        receiver.start();
    }

    @After
    public void tearDown() {
        for (ServiceController<MainService> service : services) {
            service.destroy();
        }
        receiver.stop();
        GeliosOrderPreferences.INSTANCE.clear(); // the preferences object outlives the test's application
    }

    private void settings(boolean blackBox) {
        GeliosOrderPreferences.INSTANCE.setTrackerBlackBox(blackBox);
        GeliosOrderPreferences.INSTANCE.setTrackerHost("localhost");
        GeliosOrderPreferences.INSTANCE.setTrackerPort(receiver.getPort());
        GeliosOrderPreferences.INSTANCE.setTrackerUniqueId("35693803564380");
    }

    /** Turns the tracker tab's switch and runs the service it starts or stops. */
    private void trackerSwitch(boolean on) {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new TrackerFragment()).commitNow();
        ((CompoundButton) activity.findViewById(R.id.sc_tracker_switch)).setChecked(on);
        if (on) {
            // Turning on queues a start intent, which runs here as a real MainService. Turning off
            // destroys the oldest controller only if a stop was requested.
            start(shadowOf(app).getNextStartedService());
        } else if (shadowOf(app).getNextStoppedService() != null) {
            services.remove(0).destroy();
        }
    }

    private MainService start(Intent intent) {
        ServiceController<MainService> service = Robolectric.buildService(MainService.class, intent).create().startCommand(0, 1);
        services.add(service);
        return service.get();
    }

    /** Waits until the receiver has the record, then lets the app handle the answers. */
    private List<String> await(String record) throws InterruptedException {
        // Polls at most 1000 times, 10 ms apart, so for about 10 s, idling the main looper each
        // time. A missing record does not throw here; the caller's assertion then shows the whole
        // list.
        for (int i = 0; i < 1000 && !receiver.records().contains(record); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // The extra 100 ms and idle let the app handle the receiver's answers before the list is
        // read.
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        return receiver.records();
    }

    private void fix(int i) {
        now = i == 1 ? new Date().getTime() : now; // PositionProvider takes only fresh fixes
        Location location = new Location(LocationManager.GPS_PROVIDER);
        // Times run one second apart from the clock taken at i = 1, so record(i) can rebuild the
        // same timestamp.
        location.setTime(now + i * 1000);
        // Latitude is 55.75 + i/100 degrees. For i = 1 that is 55.76, which is 55 degrees 45.6
        // minutes.
        location.setLatitude(55.75 + i / 100.0);
        location.setLongitude(-37.5);
        location.setSpeed(10);
        location.setBearing(90.5f);
        location.setAltitude(150.7);
        location.setElapsedRealtimeNanos(i * 10_000_000_000L); // 10 s apart, the requested interval
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(location);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String record(int i) {
        SimpleDateFormat format = new SimpleDateFormat("ddMMyy;HHmmss", Locale.ENGLISH);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        // Minutes are 45 + 0.6i, split into the integer part 45 + 6i/10 and five decimals from 6i
        // mod 10, so i = 2 gives 5546.20000. Longitude -37.5 is 37 degrees 30 minutes west, and 10
        // m/s is 36 km/h. Bearing 90.5 and altitude 150.7 appear cut to 90 and 150.
        return format.format(new Date(now + i * 1000)) + ";55" + (45 + i * 6 / 10) + String.format(Locale.ENGLISH, ".%05d", i * 6 % 10 * 10000)
                + ";N;03730.00000;W;36;90;150;NA;NA;NA;NA;;NA;NA";
    }

    @Test
    public void fixesReachTheServerInOrder() throws Exception {
        settings(false);
        trackerSwitch(true);
        await(LOGIN);
        fix(1);
        fix(2);
        assertEquals("[" + LOGIN + ", #D#" + record(1) + ", #D#" + record(2) + "]", await("#D#" + record(2)).toString());
    }

    @Test
    public void fixesTakenOfflineAreSentWhenConnectedAgain() throws Exception {
        settings(true);
        trackerSwitch(true);
        await(LOGIN);
        fix(1);
        await("#D#" + record(1));
        // With the receiver down, positions 2 and 3 cannot be sent live, and the black box setting
        // keeps them. The pause lets the dropped connection show before they are taken.
        receiver.stop();
        Thread.sleep(300);
        fix(2);
        fix(3);
        receiver.start();
        // Switching off and on starts a new service that connects to the restarted receiver.
        trackerSwitch(false);
        trackerSwitch(true);
        await(LOGIN);
        fix(4);
        await("#D#" + record(4));
        fix(5);
        // The expected list starts with the new login, so record 1 from before the stop is not in
        // it. Stored positions 2 and 3 arrive as one #B# line joined by |, after the live record
        // 4.
        assertEquals("[" + LOGIN + ", #D#" + record(4) + ", #B#" + record(2) + "|" + record(3) + ", #D#" + record(5) + "]",
                await("#D#" + record(5)).toString());
    }

    @Test
    public void trackingRestartsAfterBoot() throws Exception {
        settings(false);
        GeliosOrderPreferences.INSTANCE.setTrackerSwitch(true);
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        MainService service = start(shadowOf(app).getNextStartedService());
        // A second start command follows, with the next queued intent and start id 2. With the
        // login lines dropped, position 1 must still appear exactly once.
        service.onStartCommand(shadowOf(app).getNextStartedService(), 0, 2);
        await(LOGIN);
        fix(1);
        List<String> records = await("#D#" + record(1));
        records.removeIf(r -> r.startsWith("#L#"));
        assertEquals("[#D#" + record(1) + "]", records.toString());
    }

    @Test
    public void noLocationUpdatesOutliveAStopOrARepeatedStart() throws Exception {
        settings(false);
        trackerSwitch(true);
        org.robolectric.shadows.ShadowLocationManager locations = shadowOf(app.getSystemService(LocationManager.class));
        // An out-of-service status goes to the first registered listener. Idling 61 seconds after
        // the stop runs past the provider's retry, and no listener may be left.
        locations.getRequestLocationUpdateListeners().get(0).onStatusChanged(LocationManager.GPS_PROVIDER, LocationProvider.OUT_OF_SERVICE, null);
        trackerSwitch(false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61)); // past the provider's retry
        assertEquals(0, locations.getRequestLocationUpdateListeners().size());

        Intent start = new Intent(app, GeliosTrackerService.class).putExtra("host", "localhost").putExtra("port", receiver.getPort())
                .putExtra("uid", "35693803564380").putExtra("interval", 10).putExtra("provider", LocationManager.GPS_PROVIDER);
        // Starting the same service twice with the same extras must leave one listener, not two.
        ServiceController<GeliosTrackerService> older = Robolectric.buildService(GeliosTrackerService.class, start).create().startCommand(0, 1).startCommand(0, 2);
        assertEquals(1, locations.getRequestLocationUpdateListeners().size());
        older.destroy();
    }

    @Test
    public void removingNoPositionsKeepsTheBlackBox() {
        Storage storage = new Storage(app, "bbox-test.realm");
        storage.open();
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setTime(1700000000000L);
        storage.copyPosition(Position.fromLocation(location), 1000);
        long stored = storage.getNoOfPositions();
        // An empty list must remove nothing, so the stored count stays the same.
        storage.removePositions(new ArrayList<>());
        assertEquals(stored, storage.getNoOfPositions());
        storage.close();
    }
}
