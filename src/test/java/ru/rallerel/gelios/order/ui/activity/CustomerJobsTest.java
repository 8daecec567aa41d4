package ru.rallerel.gelios.order.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.request.SpiceRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import ru.rallerel.gelios.core.model.Order;
import ru.rallerel.gelios.core.model.unit.Info;
import ru.rallerel.gelios.core.service.GeliosService;
import ru.rallerel.gelios.core.service.GoogleGeocoderService;
import ru.rallerel.gelios.core.service.SpiceBinding;
import ru.rallerel.gelios.core.service.request.*;
import ru.rallerel.gelios.order.GeliosOrderPreferences;
import ru.rallerel.gelios.order.R;
import stubserver.SdkServer;

/** The customer's jobs, driven through the screens against the SDK server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CustomerJobsTest {
    private static final GeliosOrderPreferences PREFS = GeliosOrderPreferences.INSTANCE;
    private SdkServer server;
    private SpiceManager sdk;
    private long customer, performer, unit;

    @Before
    public void start() throws Exception {
        server = new SdkServer(18080, PREFS.getRootUsername(), PREFS.getRootPassword());
        server.start();
        SpiceBinding.bind(GeliosService.class, GoogleGeocoderService.class);
        sdk = new SpiceManager(GeliosService.class);
        sdk.start(RuntimeEnvironment.getApplication());
        customer = user("olga", "Olga,Ivanova,Olga Ltd");
        performer = user("petr", "Petr,Sidorov,Cargo Co");
        Info info = new Info();
        info.setModel("GAZelle");
        info.setDescription("3 t");
        unit = run(new CreateUnitRequest("petr", "pw").setName("A123").setHardwareType("wialon_ips")
                .setHardwareId("777").setIsFree(1).setInfo(info)).getData().unitId;
        PREFS.setUsername("olga");
        PREFS.setPassword("pw");
        PREFS.setUserId(customer);
        PREFS.setUserType("customer");
        PREFS.setOrderStatusFilter("ACTIVE");
    }

    @After
    public void stop() {
        sdk.shouldStop();
        server.stop();
    }

    private <T> T run(SpiceRequest<T> request) throws Exception {
        return SpiceBinding.execute(sdk, request);
    }

    private long user(String login, String info) throws Exception {
        String root = PREFS.getRootUsername(), pass = PREFS.getRootPassword();
        long id = run(new CreateUserRequest(root, pass).setLogin(login).setPassword("pw").setPhone("+7900")).getData().userId;
        run(new CreateCustomFieldRequest(root, pass).setObjectId(id).setObjectType("user").setKey("user_info").setValue(info));
        return id;
    }

    private List<Order> orders() throws Exception {
        return run(new GetCustomerOrdersRequest("olga", "pw", new GetOrdersRequest.Params())).getData();
    }

    /** An order of the customer's; a performer's request for it when requested, accepted and stored under that status when status > 0. */
    private Order order(String from, boolean requested, int status) throws Exception {
        run(new CreateOrderRequest("olga", "pw", 0, "55.75,37.62", "55.70,37.53", "", "boxes", true,
                from, "MSU", 1700000000, 1700003600));
        List<Order> all = orders();
        long id = all.get(all.size() - 1).getId();
        String root = PREFS.getRootUsername(), pass = PREFS.getRootPassword();
        if (requested) run(new OrderRequestRequest(root, pass).setOrderId(id).setUnitId(unit).setExecutorId(performer)
                .setComment("Petr Sidorov,+7900,GAZelle,3 t").setStatus(0));
        if (status > 0) {
            GetOrderRequestsRequest.Params p = new GetOrderRequestsRequest.Params();
            p.setOrderId(id);
            run(new OrderRequestConfirmRequest("olga", "pw").setOrderRequestId(
                    run(new GetOrderRequestsRequest("olga", "pw", p)).getData().get(0).getId()).setStatus(1));
            run(new UpdateOrderRequest(root, pass).setId(id).setStatus(status).setExecutorId(performer));
        }
        all = orders();
        return all.get(all.size() - 1);
    }

    private static int find(ListView list, String fromTo) {
        for (int i = 0; ; i++) if (text(list, i, R.id.tv_order_address_from_to).equals(fromTo)) return i;
    }

    private static String text(ListView list, int position, int id) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    @Test
    public void ordersListSwitchesBetweenActiveAndHistoryAndOpensAnOrdersRequests() throws Exception {
        order("Red Square", false, 0);
        Order requested = order("Kremlin", true, 0);
        order("Gorky Park", true, 3);

        CustomerActivity activity = Robolectric.buildActivity(CustomerActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.lv_orders);
        SpiceBinding.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        int at = find(list, "Kremlin - MSU");
        assertEquals("Has requests", text(list, at, R.id.tv_order_status));

        activity.findViewById(R.id.history_orders).performClick();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Gorky Park - MSU", text(list, 0, R.id.tv_order_address_from_to));
        assertEquals("Completed", text(list, 0, R.id.tv_order_status));

        activity.findViewById(R.id.active_orders).performClick();
        shadowOf(list).performItemClick(at);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(OrderRequestsListActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(requested.getId(), opened.getLongExtra("id", 0));
    }
}
