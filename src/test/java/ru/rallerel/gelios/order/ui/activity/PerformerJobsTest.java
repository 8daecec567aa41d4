/*
 * Drives the performer's side of the app under Robolectric. signIn makes a customer account cust
 * and the performer perf through the root account, signs the app in as perf with the NEW filter,
 * and gives the device an id, location permission and a network location. Tests add orders as
 * cust, plus requests and vehicles through helpers, then step through PerformerActivity and the
 * screens it starts, checking views and stored data. The home controller is shared by each test
 * and the act helper, which resumes it to choose an order and pauses it before building the order
 * screen, so only the screen in front is resumed.
 */
package ru.rallerel.gelios.order.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.telephony.TelephonyManager;
import android.view.Menu;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;


import org.junit.Before;
import org.junit.Test;
import org.osmdroid.bonuspack.clustering.RadiusMarkerClusterer;
import org.osmdroid.bonuspack.overlays.Marker;
import org.osmdroid.tileprovider.MapTileProviderBase;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Overlay;
import org.osmdroid.views.overlay.TilesOverlay;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import ru.rallerel.gelios.core.model.Unit;
import ru.rallerel.gelios.core.model.unit.Info;
import ru.rallerel.gelios.core.service.SpiceBinding;
import ru.rallerel.gelios.core.service.request.*;
import ru.rallerel.gelios.order.GeliosOrderPreferences;
import ru.rallerel.gelios.order.R;

/** Jobs 11-14: the performer's orders, working an order, vehicles and map settings, against the SDK stand-in. */
public class PerformerJobsTest extends AppTestBase {
	/**
	 * Current time in seconds, fixed when the test instance is made; order starts are offsets from
	 * it, e.g. now + 3 * 86400 is three days on.
	 */
	private final long now = System.currentTimeMillis() / 1000;
	/**
	 * Home screen controller, built by each test; act needs it set.
	 */
	private ActivityController<PerformerActivity> home;
	private long performer;

	/**
	 * cust gets only a login and password, and is used only to own orders and confirm requests.
	 */
	@Before
	public void signIn() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		run(new CreateUserRequest(PREFS.getRootUsername(), PREFS.getRootPassword()).setLogin("cust").setPassword("pw"));
		performer = signUp("perf");
		// signed in as a performer, as SignInActivity leaves it; the device has an IMEI and a network location
		GeliosOrderPreferences.INSTANCE.setUsername("perf");
		GeliosOrderPreferences.INSTANCE.setPassword("pw");
		GeliosOrderPreferences.INSTANCE.setUserId(performer);
		// Info is first name, last name and company; the company is the first field a reservation
		// writes into its request comment.
		GeliosOrderPreferences.INSTANCE.setUserInfo("Ivan,Petrov,Tow Co");
		GeliosOrderPreferences.INSTANCE.setUserType("performer");
		GeliosOrderPreferences.INSTANCE.setOrderStatusFilter("NEW");
		// The device id becomes the vehicle form's default GPS id, which the vehicle test asserts.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");
		// Location permission and a last known network fix at 55.75,37.62; in the list test an
		// order at 55.76,37.62 passes the 50 km filter and one at 59.94,30.31 does not.
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		Location here = new Location(LocationManager.NETWORK_PROVIDER);
		here.setLatitude(55.75);
		here.setLongitude(37.62);
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
	}

	/**
	 * Creates a user through the root account and returns its id.
	 */
	private long signUp(String login) throws Exception {
		return run(new CreateUserRequest(PREFS.getRootUsername(), PREFS.getRootPassword()).setLogin(login).setPassword("pw")).getData().userId;
	}

	/**
	 * Creates an order as cust with the given type, pickup coordinates and address, going to
	 * Tverskaya 1 for 3600 s from start, and returns the last listed id, which assumes the list
	 * comes back in creation order.
	 */
	private long order(int type, String from, String address, long start) throws Exception {
		run(new CreateOrderRequest("cust", "pw", type, from, "55.80,37.70", "", "Boxes", true, address, "Tverskaya 1", start, start + 3600));
		List<ru.rallerel.gelios.core.model.Order> all = run(new GetCustomerOrdersRequest("cust", "pw", new GetOrdersRequest.Params())).getData();
		return all.get(all.size() - 1).getId();
	}

	/**
	 * A pending (status 0) request made through the root account; its id is returned so a customer
	 * can confirm it.
	 */
	private long request(long order, long executor, long unit) throws Exception {
		return run(new OrderRequestRequest(PREFS.getRootUsername(), PREFS.getRootPassword()).setOrderId(order).setUnitId(unit).setExecutorId(executor)
				.setComment("x").setStatus(0)).getData().orderRequestId;
	}

	/**
	 * A free vehicle owned by login, whose name doubles as its hardware id, with description Van.
	 */
	private long vehicle(String login, String name, int type) throws Exception {
		Info info = new Info();
		info.setType(type);
		info.setDescription("Van");
		return run(new CreateUnitRequest(login, "pw").setName(name).setHardwareType("wialon_ips").setHardwareId(name)
				.setIsFree(1).setInfo(info)).getData().unitId;
	}

	/**
	 * Runs the main looper over 100 ms of looper time so posted and briefly delayed UI work runs.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	/** Waits until the orders list holds one order, shown with the status text. */
	private static void waitForOne(ListView list, String address, String status) throws Exception {
		// Each check inflates row 0 fresh; the address is compared as a prefix, so callers may
		// pass only the pickup street.
		SpiceBinding.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1
				&& ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_order_address_from_to)).getText().toString().startsWith(address)
				&& ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_order_status)).getText().toString().equals(status));
	}

	/** Back on the orders tab: picks the status filter, opens the one order listed and picks the one menu item its status shows. */
	private OrderActivity act(int statusButton, String status, int menuItem) throws Exception {
		// Resumed so the filter click and list load run, then paused once the row is tapped so the
		// order screen is the one in front.
		home.resume();
		PerformerActivity activity = home.get();
		activity.findViewById(statusButton).performClick();
		ListView list = activity.findViewById(R.id.lv_orders);
		waitForOne(list, "Lenina 1", status);
		shadowOf(list).performItemClick(0);
		home.pause();
		OrderActivity order = Robolectric.buildActivity(OrderActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
		Menu menu = ((Toolbar) order.findViewById(R.id.toolbar)).getMenu();
		List<Integer> shown = new ArrayList<>();
		for (int i = 0; i < menu.size(); i++) if (menu.getItem(i).isVisible()) shown.add(menu.getItem(i).getItemId());
		// The order's status must show exactly this one visible item, e.g. New shows only
		// reservation and Approved only in-process.
		assertEquals(Collections.singletonList(menuItem), shown);
		// The item is chosen directly and the screen returned so the caller can wait for it to
		// finish or read what it started.
		order.onOptionsItemSelected(menu.findItem(menuItem));
		return order;
	}

	/**
	 * Tile source names of every tiles overlay in the overlay list, in order; the base tiles are
	 * read separately through getTilesOverlay.
	 */
	private static List<String> layers(MapView map) throws Exception {
		List<String> layers = new ArrayList<>();
		for (Overlay overlay : map.getOverlays()) if (overlay instanceof TilesOverlay) layers.add(tileSource((TilesOverlay) overlay));
		return layers;
	}

	/**
	 * mTileProvider is private, so it is read by reflection.
	 */
	private static String tileSource(TilesOverlay overlay) throws Exception {
		Field provider = TilesOverlay.class.getDeclaredField("mTileProvider");
		provider.setAccessible(true);
		return ((MapTileProviderBase) provider.get(overlay)).getTileSource().name();
	}

	/** Job 11: new and active orders, listed and on the map, narrowed by the filters the performer sets. */
	@Test
	public void ordersListFiltersAndMap() throws Exception {
		// Five orders: one that should pass the filter, one far away, one of type 0, one starting
		// three days on, and one the performer has already requested with a type 2 vehicle.
		order(2, "55.76,37.62", "Near st", now + 3600);
		order(2, "59.94,30.31", "Far st", now + 3600);
		order(0, "55.76,37.62", "Truck st", now + 3600);
		order(2, "55.76,37.62", "Later st", now + 3 * 86400);
		request(order(2, "55.74,37.61", "Requested st", now + 3600), performer, vehicle("perf", "A001AA", 2));
		home = Robolectric.buildActivity(PerformerActivity.class).setup();
		PerformerActivity activity = home.get();

		// The filter screen is opened while home is paused.
		activity.findViewById(R.id.orders_filter).performClick();
		home.pause();
		OrdersFilterActivity filter = Robolectric.buildActivity(OrdersFilterActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
		((SeekBar) filter.findViewById(R.id.sb_distance)).setProgress(50);
		((Spinner) filter.findViewById(R.id.s_transport_types)).setSelection(2);
		((Spinner) filter.findViewById(R.id.s_time)).setSelection(1);
		// Distance 50, transport position 2 and time option 1 leave only Near st among the new
		// orders: Far st is beyond 50 km, Truck st has type 0 and Later st starts three days on.
		idle();
		assertEquals("50 km", ((TextView) filter.findViewById(R.id.tv_distance_value)).getText().toString());
		assertEquals("Within 2 days", ((Spinner) filter.findViewById(R.id.s_time)).getSelectedItem());
		// Leaving by back is enough for the resumed list to apply the filter, as the wait below
		// shows.
		filter.onBackPressed();
		home.resume();
		ListView list = activity.findViewById(R.id.lv_orders);
		waitForOne(list, "Near st - Tverskaya 1", "New");

		// The active list holds the order the performer requested, shown as Request sent.
		activity.findViewById(R.id.active_orders).performClick();
		waitForOne(list, "Requested st", "Request sent");

		// The map shows active orders as markers in a clusterer, which holds one marker once
		// loaded.
		activity.findViewById(R.id.active_orders_map).performClick();
		idle();
		MapView map = activity.findViewById(R.id.mv_map);
		RadiusMarkerClusterer markers = null;
		for (Overlay overlay : map.getOverlays()) if (overlay instanceof RadiusMarkerClusterer) markers = (RadiusMarkerClusterer) overlay;
		List<Marker> items = markers.getItems();
		SpiceBinding.idleUntil(() -> items.size() == 1);
		// The map is drawn once into an offscreen bitmap before the marker is projected to pixels
		// and tapped.
		map.draw(new Canvas(Bitmap.createBitmap(map.getWidth(), map.getHeight(), Bitmap.Config.ARGB_8888)));
		Point at = map.getProjection().toPixels(items.get(0).getPosition(), null);
		// The tap lands 10 px above the marker's point and must be consumed by the overlays.
		assertTrue(map.getOverlayManager().onSingleTapConfirmed(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, at.x, at.y - 10, 0), map));
		assertEquals("Requested st - Tverskaya 1", ((TextView) items.get(0).getInfoWindow().getView().findViewById(R.id.bubble_description)).getText().toString());
		items.get(0).getInfoWindow().getView().findViewById(R.id.bubble_description).performClick();
		Intent opened = shadowOf(activity).getNextStartedActivity();
		assertEquals(OrderActivity.class.getName(), opened.getComponent().getClassName());
		// The order screen is started with status 1, the status of a requested order.
		assertEquals(1, opened.getIntExtra("status", -1));
	}

	/** Job 12: reserve an order with a vehicle, reject that request, then start and complete a confirmed one; remove a declined request. */
	@Test
	public void performerWorksAnOrder() throws Exception {
		// Two vehicles, types 0 and 2; the order has type 0 and the picker lists one vehicle.
		long unit = vehicle("perf", "A123BC", 0);
		vehicle("perf", "B456CD", 2);
		long order = order(0, "55.76,37.62", "Lenina 1", now + 3600);
		// Home is built and paused at once; act resumes it for each step.
		home = Robolectric.buildActivity(PerformerActivity.class).setup().pause();

		// A new order offers only reservation, which starts the vehicle list for a result.
		OrderActivity reserving = act(R.id.new_orders, "New", R.id.action_reservation);
		Intent pick = shadowOf(reserving).getNextStartedActivityForResult().intent;
		ActivityController<TransportsListActivity> list = Robolectric.buildActivity(TransportsListActivity.class, pick).setup();
		ListView units = list.get().findViewById(R.id.lv_transports);
		SpiceBinding.idleUntil(() -> units.getAdapter().getCount() == 1);
		shadowOf(units).performItemClick(0);
		idle();
		TransportsListActivity vehicles = list.recreate().get(); // rotated while the confirm dialog is open
		DialogFragment confirm = (DialogFragment) vehicles.getSupportFragmentManager().findFragmentByTag("confirm_dialog");
		((AlertDialog) confirm.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		SpiceBinding.idleUntil(vehicles::isFinishing);
		// The picked vehicle is handed back through receiveResult, and the reservation screen
		// finishes on it.
		shadowOf(reserving).receiveResult(pick, shadowOf(vehicles).getResultCode(), shadowOf(vehicles).getResultIntent());
		assertTrue(reserving.isFinishing());
		GetOrderRequestsRequest.Params mine = new GetOrderRequestsRequest.Params();
		List<ru.rallerel.gelios.core.model.OrderRequest> sent = run(new GetOrderRequestsRequest("cust", "pw", mine)).getData();
		assertEquals(1, sent.size());
		// The request comment joins company, phone (empty here), vehicle name and description:
		// "Tow Co,,A123BC,Van".
		assertEquals("Tow Co,,A123BC,Van", sent.get(0).getComment());

		// Rejecting its own pending request removes it from the server.
		OrderActivity rejecting = act(R.id.active_orders, "Request sent", R.id.action_reject);
		SpiceBinding.idleUntil(rejecting::isFinishing);
		assertEquals(0, run(new GetOrderRequestsRequest("cust", "pw", mine)).getData().size());

		// A new request confirmed by the customer with status 1 shows as Approved; in-process then
		// moves it to In progress and complete to Completed.
		run(new OrderRequestConfirmRequest("cust", "pw").setOrderRequestId(request(order, performer, unit)).setStatus(1));
		OrderActivity starting = act(R.id.active_orders, "Approved", R.id.action_in_process);
		SpiceBinding.idleUntil(starting::isFinishing);
		OrderActivity completing = act(R.id.active_orders, "In progress", R.id.action_complite);
		SpiceBinding.idleUntil(completing::isFinishing);
		// The completed order is now listed under history.
		home.resume();
		home.get().findViewById(R.id.history_orders).performClick();
		waitForOne(home.get().findViewById(R.id.lv_orders), "Lenina 1", "Completed");
		home.pause();

		// A second order gets requests from perf and from rival; confirming rival's shows perf's
		// as Rejected, with only remove request offered.
		long second = order(0, "55.76,37.62", "Lenina 1", now + 3600);
		request(second, performer, unit);
		long rival = signUp("rival");
		run(new OrderRequestConfirmRequest("cust", "pw").setOrderRequestId(request(second, rival, vehicle("rival", "C789EF", 0))).setStatus(1));
		OrderActivity removing = act(R.id.active_orders, "Rejected", R.id.action_remove_request);
		SpiceBinding.idleUntil(removing::isFinishing);
		// Narrowed to perf on the second order, no request remains.
		mine.setExecutorId(performer);
		mine.setOrderId(second);
		assertEquals(0, run(new GetOrderRequestsRequest("cust", "pw", mine)).getData().size());
	}

	/** Job 13: add a vehicle with a photo, see it listed, edit it, delete it. */
	@Test
	public void performerKeepsVehicles() throws Exception {
		// Another user's vehicle, which perf's list must leave out: after adding one, the list
		// counts exactly one.
		signUp("rival");
		vehicle("rival", "R000RR", 0);
		home = Robolectric.buildActivity(PerformerActivity.class).setup();
		PerformerActivity activity = home.get();
		((TabHost) activity.findViewById(android.R.id.tabhost)).setCurrentTab(1);
		ListView list = activity.findViewById(R.id.lv_transports);

		activity.findViewById(R.id.fab_create_transport).performClick();
		home.pause();
		TransportActivity adding = Robolectric.buildActivity(TransportActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
		Spinner gps = adding.findViewById(R.id.s_gps_types);
		// Waits for the GPS types to load; Wialon IPS is preselected and the GPS id defaults to
		// the device id from signIn.
		SpiceBinding.idleUntil(() -> gps.getAdapter() != null);
		assertEquals("Wialon IPS", gps.getSelectedItem());
		assertEquals("356938035643809", ((EditText) adding.findViewById(R.id.et_gps_id)).getText().toString());
		((EditText) adding.findViewById(R.id.et_number)).setText("A123BC");
		((EditText) adding.findViewById(R.id.et_model)).setText("GAZelle");
		((EditText) adding.findViewById(R.id.et_description)).setText("Tow truck, 3 t");
		((Spinner) adding.findViewById(R.id.s_transport_types)).setSelection(2);
		// A camera activity is registered for ACTION_IMAGE_CAPTURE so the photo source dialog has
		// an app to start.
		ComponentName camera = new ComponentName("camera.app", "camera.app.Camera");
		IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
		capture.addCategory(Intent.CATEGORY_DEFAULT);
		shadowOf(adding.getPackageManager()).addActivityIfNotPresent(camera);
		shadowOf(adding.getPackageManager()).addIntentFilterForActivity(camera, capture);
		ImageView shown = adding.findViewById(R.id.iv_transport_photo);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300)); // past the image loader's batch delay, the placeholder shows before the user takes a photo
		SpiceBinding.idleUntil(() -> shown.getDrawable().getClass().getSimpleName().equals("PicassoDrawable"));
		// The first item of the photo source dialog starts the capture intent.
		adding.findViewById(R.id.iv_transport_photo_add).performClick();
		idle();
		DialogFragment source = (DialogFragment) adding.getSupportFragmentManager().findFragmentByTag("select_photo_dialog");
		((AlertDialog) source.getDialog()).getListView().performItemClick(null, 0, 0);
		Intent shoot = shadowOf(adding).getNextStartedActivity();
		// The capture answers with an 8x6 bitmap in the data extra; the edit screen later waits
		// for a photo 8 px wide.
		shadowOf(adding).receiveResult(shoot, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888)));
		// Save is chosen through onOptionsItemSelected with a RoboMenuItem, not through the
		// toolbar menu.
		adding.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(R.id.action_save));
		SpiceBinding.idleUntil(adding::isFinishing);

		home.resume();
		SpiceBinding.idleUntil(() -> list.getAdapter().getCount() == 1);
		assertEquals("Tow truck, 3 t", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_transport_detail)).getText().toString());
		shadowOf(list).performItemClick(0);
		home.pause();
		Intent open = shadowOf(activity).getNextStartedActivity();
		TransportActivity editing = Robolectric.buildActivity(TransportActivity.class, open).setup().get();
		ImageView photo = editing.findViewById(R.id.iv_transport_photo);
		// The reopened vehicle shows the saved photo, recognised by its 8 px width, and type
		// position 2.
		SpiceBinding.idleUntil(() -> photo.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth() == 8);
		assertEquals(2, ((Spinner) editing.findViewById(R.id.s_transport_types)).getSelectedItemPosition());
		((EditText) editing.findViewById(R.id.et_model)).setText("GAZelle Next");
		editing.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(R.id.action_save));
		SpiceBinding.idleUntil(editing::isFinishing);
		// The hardware id stays the device id through an edit.
		Unit saved = run(new GetUnitsRequest("perf", "pw")).getData().get(0);
		assertEquals("GAZelle Next", saved.getInfo().getModel());
		assertEquals("356938035643809", saved.getHardwareId());

		// The editing intent is reused, so the same vehicle is opened for deletion.
		TransportActivity deleting = Robolectric.buildActivity(TransportActivity.class, open).setup().get();
		deleting.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(R.id.action_delete));
		SpiceBinding.idleUntil(deleting::isFinishing);
		home.resume();
		SpiceBinding.idleUntil(() -> list.getAdapter().getCount() == 0);
		assertEquals(0, run(new GetUnitsRequest("perf", "pw")).getData().size());

		home.pause();
		// Only created, not started or resumed, so save is pressed before the hardware types have
		// loaded.
		ActivityController<TransportActivity> early = Robolectric.buildActivity(TransportActivity.class, new Intent(activity, TransportActivity.class)).create();
		((EditText) early.get().findViewById(R.id.et_number)).setText("E001EE");
		early.get().onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(R.id.action_save)); // before the hardware types came
		// Starting and resuming lets the types arrive; the save pressed early must still store the
		// vehicle and finish the screen.
		SpiceBinding.idleUntil(early.start().resume().get()::isFinishing);
		assertEquals("E001EE", run(new GetUnitsRequest("perf", "pw")).getData().get(0).getName());
	}

	/** Job 14: the map settings choose the tiles and the traffic layer of the orders map. */
	@Test
	public void mapSettingsChangeTheOrdersMap() throws Exception {
		order(2, "", "Nowhere st", now + 3600); // a new order without pickup coordinates gets no marker
		home = Robolectric.buildActivity(PerformerActivity.class).setup();
		PerformerActivity activity = home.get();
		activity.findViewById(R.id.active_orders_map).performClick();
		// Runs the looper for a second of real time so the orders load.
		long answered = System.currentTimeMillis() + 1000;
		SpiceBinding.idleUntil(() -> System.currentTimeMillis() > answered);
		MapView map = activity.findViewById(R.id.mv_map);
		// The default base tiles are Mapnik.
		assertEquals("Mapnik", tileSource(map.getOverlayManager().getTilesOverlay()));

		activity.findViewById(R.id.iv_settings).performClick();
		home.pause();
		Intent open = shadowOf(activity).getNextStartedActivity();
		SettingsMapActivity settings = Robolectric.buildActivity(SettingsMapActivity.class, open).setup().get();
		((Spinner) settings.findViewById(R.id.s_map_type)).setSelection(7);
		// The click turns traffic on; with map type position 7 the map gets satellite base tiles
		// under hybrid labels and traffic.
		settings.findViewById(R.id.s_traffic).performClick();
		settings.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(R.id.action_save));
		// Saving finishes the settings screen without waiting for anything.
		assertTrue(settings.isFinishing());
		home.resume();
		// The resumed home applies the stored settings to its existing map view.
		idle();
		assertEquals("GoogleMapSatellite", tileSource(map.getOverlayManager().getTilesOverlay()));
		assertEquals(Arrays.asList("GoogleMapHybrid", "BingTraffic"), layers(map));

		home.pause();
		settings = Robolectric.buildActivity(SettingsMapActivity.class, open).setup().get();
		((Spinner) settings.findViewById(R.id.s_map_type)).setSelection(5);
		// Position 5 switches to the standard tiles, while traffic stays on from before.
		settings.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(R.id.action_save));
		home.resume();
		idle();
		assertEquals("GoogleMapStandard", tileSource(map.getOverlayManager().getTilesOverlay()));
		assertEquals(Collections.singletonList("BingTraffic"), layers(map)); // the labels of hybrid are gone

		home.pause();
		// Reopened, the settings show the stored type, labelled Google at position 5, and traffic
		// still on.
		settings = Robolectric.buildActivity(SettingsMapActivity.class, open).setup().get();
		assertEquals("Google", ((Spinner) settings.findViewById(R.id.s_map_type)).getSelectedItem());
		assertTrue(((SwitchCompat) settings.findViewById(R.id.s_traffic)).isChecked());
	}
}
