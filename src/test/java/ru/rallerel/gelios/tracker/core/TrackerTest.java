package ru.rallerel.gelios.tracker.core;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import java.text.SimpleDateFormat;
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

import stubserver.TrackerReceiver;

@org.robolectric.annotation.Config(application = Application.class) // TEMP
@RunWith(RobolectricTestRunner.class)
public class TrackerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final TrackerReceiver receiver = new TrackerReceiver(0);
    private final List<ServiceController<MainService>> services = new ArrayList<>();
    private final long now = new Date().getTime();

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
    }

    /** The settings as the tracker tab saves them (Kotpref file GeliosOrderPreferences). */
    private SharedPreferences settings(boolean blackBox) {
        SharedPreferences prefs = app.getSharedPreferences("GeliosOrderPreferences", 0);
        prefs.edit().putBoolean("trackerSwitch", true).putBoolean("trackerBlackBox", blackBox)
                .putString("trackerHost", "localhost").putInt("trackerPort", receiver.getPort())
                .putString("trackerUniqueId", "35693803564380").commit();
        return prefs;
    }

    private MainService start(Intent intent) {
        ServiceController<MainService> service = Robolectric.buildService(MainService.class, intent).create().startCommand(0, 1);
        services.add(service);
        return service.get();
    }

    private List<String> await(int count) throws InterruptedException {
        for (int i = 0; i < 300 && receiver.records().size() < count; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        return receiver.records();
    }

    private void fix(int i) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setTime(now + i * 1000);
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
        return format.format(new Date(now + i * 1000)) + ";55" + (45 + i * 6 / 10) + String.format(Locale.ENGLISH, ".%05d", i * 6 % 10 * 10000)
                + ";N;03730.00000;W;36;90;150;NA;NA;NA;NA;;NA;NA";
    }

    @Test
    public void fixesReachTheServerInOrder() throws Exception {
        start(MainBroadcastReceiver.startIntent(app, settings(false)));
        await(1);
        fix(1);
        fix(2);
        assertEquals("[#L#35693803564380;NA, #D#" + record(1) + ", #D#" + record(2) + "]", await(3).toString());
    }

    @Test
    public void fixesTakenOfflineAreSentWhenConnectedAgain() throws Exception {
        Intent intent = MainBroadcastReceiver.startIntent(app, settings(true));
        start(intent);
        await(1);
        fix(1);
        await(2);
        receiver.stop();
        Thread.sleep(300);
        fix(2);
        fix(3);
        receiver.start();
        services.remove(0).destroy();
        start(intent);
        await(3);
        fix(4);
        await(5);
        fix(5);
        List<String> records = await(6);
        assertEquals("[#L#35693803564380;NA, #D#" + record(4) + ", #B#" + record(2) + "|" + record(3) + "|, #D#" + record(5) + "]",
                records.subList(2, records.size()).toString());
    }

    @Test
    public void trackingRestartsAfterBoot() throws Exception {
        settings(false);
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        MainService service = start(shadowOf(app).getNextStartedService());
        service.onStartCommand(shadowOf(app).getNextStartedService(), 0, 2);
        await(1);
        fix(1);
        List<String> records = await(3);
        records.removeIf(r -> r.startsWith("#L#"));
        assertEquals("[#D#" + record(1) + "]", records.toString());
    }
}
