/*
 * Checks that RoboSpice requests sent through GeliosService reach the SdkServer on local port
 * 18080 and that their answers parse into the model objects. Each test starts the server and binds
 * the real service before the SpiceManager starts. It then sends requests one at a time through
 * SpiceBinding.execute, which runs the main looper until the answer arrives. Data the requests
 * read is either created by earlier requests in the same test or put straight into the server with
 * addMessage.
 */
package ru.rallerel.gelios.core.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import com.google.gson.Gson;
import com.octo.android.robospice.SpiceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import ru.rallerel.gelios.core.model.GeoZone;
import ru.rallerel.gelios.core.model.Message;
import ru.rallerel.gelios.core.model.Unit;
import ru.rallerel.gelios.core.model.User;
import ru.rallerel.gelios.core.model.unit.Info;
import ru.rallerel.gelios.core.service.request.*;
import stubserver.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class ServerRequestsTest {
    private SdkServer server;
    private SpiceManager gelios;

    /**
     * The binding must be in place before gelios.start, since starting the manager binds the
     * service; root/secret is the account every request below logs in with.
     */
    @Before
    public void start() throws Exception {
        server = new SdkServer(18080, "root", "secret");
        server.start();
        SpiceBinding.bind(GeliosService.class);
        gelios = new SpiceManager(GeliosService.class);
        gelios.start(RuntimeEnvironment.getApplication());
    }

    /**
     * Torn down in reverse order: the manager stops first, then the bound services are destroyed
     * so no request answers into the next test, and the server's port is freed last.
     */
    @After
    public void stop() {
        gelios.shouldStop();
        SpiceBinding.release();
        server.stop();
    }

    private <T> T run(com.octo.android.robospice.request.SpiceRequest<T> request) throws Exception {
        return SpiceBinding.execute(gelios, request);
    }

    /**
     * Creates a free unit with the given hardware id and transport type, named "Truck " plus the
     * id, and returns the new id from the answer's unitId; for hardware id 351 the name is "Truck
     * 351", which the first test checks.
     */
    private long unit(String hwId, int type) throws Exception {
        Info info = new Info();
        info.setType(type);
        info.setModel("GAZelle");
        return run(new CreateUnitRequest("root", "secret").setName("Truck " + hwId).setHardwareType("wialon_ips")
                .setHardwareId(hwId).setIsFree(1).setInfo(info)).getData().unitId;
    }

    @Test
    public void unitInfoCarriesInfoAndLastMessage() throws Exception {
        long id = unit("351", 3);
        server.addMessage("351", 1700000000, 55.75, 37.62, 40, 90, 150, 9, "");

        Unit unit = run(new GetUnitInfoRequest("root", "secret").setUnitId(id)).getData();

        assertEquals("Truck 351", unit.getName());
        assertEquals(3, unit.getInfo().getType());
        assertEquals(55.75, unit.getLastMessage().getLat(), 1e-9);

        // the unit passes between screens in a parcel, with its last message's sensor values
        unit.getLastMessage().setSensors(Arrays.asList(new Gson().fromJson("[{\"name\":\"Fuel\",\"value\":41.5}]", Message.Sensor[].class)));
        // After the write the parcel's position is at its end, so setDataPosition(0) rewinds it
        // before the unit is read back; the sensor value 41.5 shows that sensors survive the round
        // trip.
        Parcel parcel = Parcel.obtain();
        unit.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        assertEquals(41.5, Unit.CREATOR.createFromParcel(parcel).getLastMessage().getSensors().get(0).getValue(), 0);
    }

    /** Job 18: the requests no screen sends each reach their svc and their answers parse. */
    @Test
    public void requestsWithoutScreensWork() throws Exception {
        long unit = unit("353", 2);
        // The create answer carries the new zone's id in its unitId field, and the first zone in
        // the listing must have that id.
        long zone = run(new CreateGeoZoneRequest("root", "secret").setName("Depot").setCoords("55.7,37.6;55.8,37.7")).getData().unitId;
        GeoZone read = run(new GetGeozonesRequest("root", "secret")).getData().get(0);
        assertEquals(zone, read.getId());
        assertEquals("55.7,37.6;55.8,37.7", read.getPoints());

        long sensor = run(new EditSensorRequest("root", "secret").setUnitId(unit).setName("Fuel").setType("fuel").setParam("adc1")).getData().unitId;
        assertEquals(sensor, run(new GetUnitInfoRequest("root", "secret").setUnitId(unit)).getData().getSensors().get(0).getId());
        assertEquals(0, run(new DeleteSensorRequest("root", "secret").setId(sensor).setUnitId(unit)).getCode());

        assertTrue(run(new SendCommandRequest("root", "secret").setUnitId(unit).setType("msg").setCommand("hi")).getData().unitId > 0);
        server.addMessage("353", 1700000000, 55.7, 37.6, 10, 0, 0, 7, "");
        // The range 0 to 1800000000 takes in the message stamped 1700000000 that was added just
        // before.
        assertEquals(55.7, run(new GetMessagesRequest("root", "secret").setUnitId(unit).setFrom(0L).setTo(1800000000L)).getData().get(0).getLat(), 1e-9);
        // The group's units come back as bracketed list text, here holding only the unit made
        // above.
        assertEquals("[" + unit + "]", run(new GetUnitsGroupsRequest("root", "secret")).getData().get(0).getUnits());

        long user = run(new CreateUserRequest("root", "secret").setLogin("anna").setPassword("pw")).getData().userId;
        List<User> creators = run(new GetCreatorsForUserRequest("root", "secret").setUserId(user)).getData();
        assertEquals("root", creators.get(0).getLogin());

        // The order is created, then read back as the customer's first order to get the id the
        // order request needs.
        run(new CreateOrderRequest("root", "secret", 2, "55.7,37.6", "55.8,37.7", "", "Boxes", true, "A", "B", 0, 0));
        long order = run(new GetCustomerOrdersRequest("root", "secret", new GetOrdersRequest.Params())).getData().get(0).getId();
        run(new OrderRequestRequest("root", "secret").setOrderId(order).setUnitId(unit).setExecutorId(user)
                .setStatus(0).setComment("Anna,+7,Truck,van"));
        assertEquals("order_request", run(new GetStatNotificationsRequest("root", "secret")).getData().get(0).getAction());

        run(new AddTokenRequest("root", "secret").setLogin("root").setOsName("android").setApplicationName("geliosorder").setToken("t1"));
        assertEquals(0, run(new SendPushRequest("root", "secret")).error);
        assertEquals(1, run(new GetPushNotificationsRequest("root", "secret").setToken("t1")).getData().size());
        assertTrue(run(new DeleteTokenRequest("root", "secret").setToken("t1").setApplicationName("geliosorder")).getCode() == 0);
    }
}
