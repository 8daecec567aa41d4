/*
 * Drives the customer's side of the app end to end under Robolectric. Most tests seed users, a
 * vehicle and orders through direct server requests, build the screens, click and type in them,
 * and then check both what the views show and what the server stored. signIn runs before every
 * test and leaves the preferences signed in as the customer with the ACTIVE filter, so every home
 * screen built later loads that customer's orders. The order helper adds an order, optionally with
 * a performer's request and a confirmed status. tap, pick, pull and answer play the gestures that
 * open, date, refresh and answer screens. Asynchronous loads are mostly awaited with
 * SpiceBinding.idleUntil on a visible condition.
 */
package ru.rallerel.gelios.order.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Base64;
import android.support.v4.app.DialogFragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;


import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.osmdroid.bonuspack.overlays.Marker;
import org.osmdroid.tileprovider.MapTileProviderBase;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;

import ru.rallerel.gelios.core.model.Feedback;
import ru.rallerel.gelios.core.model.Order;
import ru.rallerel.gelios.core.model.User;
import ru.rallerel.gelios.core.model.user.Photo;
import ru.rallerel.gelios.core.model.unit.Info;
import ru.rallerel.gelios.core.service.SpiceBinding;
import ru.rallerel.gelios.core.service.request.*;
import ru.rallerel.gelios.order.R;
import ru.rallerel.gelios.order.core.map.tilesource.TwoGisProvider;
import ru.rallerel.gelios.order.ui.adapter.PerformerCommentsAdapter;
import ru.rallerel.gelios.order.ui.adapter.PerformersAdapter;
import ru.rallerel.gelios.order.ui.widget.PlacePicker;
import stubserver.GeocoderServer;

/** The customer's jobs, driven through the screens against the SDK server stand-in. */
public class CustomerJobsTest extends AppTestBase {
	/**
	 * Server ids of the two registered users and the performer's unit, set afresh by signIn before
	 * each test; later assertions compare stored orders and feedback against them.
	 */
	private long customer, performer, unit;

	/**
	 * Registers both users with info given as first name, last name and company, and gives the
	 * performer a free unit of type 3 with model GAZelle; the screens later show names such as
	 * "Petr Sidorov, Cargo Co" built from that info.
	 */
	@Before
	public void signIn() throws Exception {
		customer = register("olga", "pw", "Olga,Ivanova,Olga Ltd");
		performer = register("petr", "pw", "Petr,Sidorov,Cargo Co");
		Info info = new Info();
		info.setModel("GAZelle");
		info.setDescription("3 t");
		info.setType(3);
		// Hardware id 777 is the one server.addMessage reports a position for in the in-progress
		// map test, and unitId is what an accepted order must end up carrying.
		unit = run(new CreateUnitRequest("petr", "pw").setName("A123").setHardwareType("wialon_ips")
				.setHardwareId("777").setIsFree(1).setInfo(info)).getData().unitId;
		// The activities sign their requests with these preferences; the ACTIVE filter makes the
		// customer's home list open on active orders, which the list counts in the tests rely on.
		PREFS.setUsername("olga");
		PREFS.setPassword("pw");
		PREFS.setUserId(customer);
		PREFS.setUserType("customer");
		PREFS.setOrderStatusFilter("ACTIVE");
	}

	/**
	 * Adds a pending (status 0) request, sent with the root credentials; its comment is
	 * comma-separated name, phone, vehicle and description, and the requests screen shows the
	 * first and third fields, e.g. "Ivan Orlov" and "Ford Transit".
	 */
	private void request(long order, long executor, long unit, String comment) throws Exception {
		run(new OrderRequestRequest(PREFS.getRootUsername(), PREFS.getRootPassword()).setOrderId(order).setUnitId(unit)
				.setExecutorId(executor).setComment(comment).setStatus(0));
	}

	/**
	 * Lists every order of the customer with default params; callers take the last element as the
	 * one just created, which assumes the list comes back in creation order.
	 */
	private List<Order> orders() throws Exception {
		return run(new GetCustomerOrdersRequest("olga", "pw", new GetOrdersRequest.Params())).getData();
	}

	/** An order of the customer's; a performer's request for it when requested, accepted and stored under that status when status > 0. */
	private Order order(String from, boolean requested, int status) throws Exception {
		// Type 0, fixed pickup and drop coordinates, description boxes, pickup address from and
		// destination MSU, start and finish 3600 s apart; that is why rows read like "Kremlin -
		// MSU" and why an untouched order keeps start 1700000000.
		run(new CreateOrderRequest("olga", "pw", 0, "55.75,37.62", "55.70,37.53", "", "boxes", true,
				from, "MSU", 1700000000, 1700003600));
		// The id is read back from the list because the create call's response is not used.
		List<Order> all = orders();
		long id = all.get(all.size() - 1).getId();
		String root = PREFS.getRootUsername(), pass = PREFS.getRootPassword();
		if (requested) request(id, performer, unit, "Petr Sidorov,+7900,GAZelle,3 t");
		// For status > 0 the customer confirms the first request of the order with status 1, then
		// the root account writes the status and executor directly; get(0) needs a request to
		// exist, so status > 0 needs requested true. Status 3, for instance, is listed under
		// history as Completed.
		if (status > 0) {
			GetOrderRequestsRequest.Params p = new GetOrderRequestsRequest.Params();
			p.setOrderId(id);
			run(new OrderRequestConfirmRequest("olga", "pw").setOrderRequestId(
					run(new GetOrderRequestsRequest("olga", "pw", p)).getData().get(0).getId()).setStatus(1));
			run(new UpdateOrderRequest(root, pass).setId(id).setStatus(status).setExecutorId(performer));
		}
		// Listed again so the returned order carries the status and executor just stored.
		all = orders();
		return all.get(all.size() - 1);
	}

	/**
	 * Returns the first row whose from-to text matches; the loop has no bound, so the caller must
	 * know the row is there.
	 */
	private static int find(ListView list, String fromTo) {
		for (int i = 0; ; i++) if (text(list, i, R.id.tv_order_address_from_to).equals(fromTo)) return i;
	}

	/**
	 * Inflates a fresh row through the adapter with no view to reuse, so any position can be read
	 * whether or not the list has drawn it.
	 */
	private static String text(ListView list, int position, int id) {
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}

	/**
	 * Three orders: a bare one, one with a pending request and one completed (status 3). The
	 * active list counts two and shows the requested one as "Has requests", the history list holds
	 * only the completed one, and tapping the requested order opens its requests screen.
	 */
	@Test
	public void ordersListSwitchesBetweenActiveAndHistoryAndOpensAnOrdersRequests() throws Exception {
		order("Red Square", false, 0);
		Order requested = order("Kremlin", true, 0);
		order("Gorky Park", true, 3);

		CustomerActivity activity = Robolectric.buildActivity(CustomerActivity.class).setup().get();
		ListView list = activity.findViewById(R.id.lv_orders);
		// Waits for the loaded adapter to hold the two active orders; the completed one is not
		// among them.
		SpiceBinding.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		// The position is looked up by text, since the test does not assume the list's order.
		int at = find(list, "Kremlin - MSU");
		assertEquals("Has requests", text(list, at, R.id.tv_order_status));

		// The history count is checked right after the click with no wait, so the filter switch
		// must refill the list without a new load being awaited.
		activity.findViewById(R.id.history_orders).performClick();
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("Gorky Park - MSU", text(list, 0, R.id.tv_order_address_from_to));
		assertEquals("Completed", text(list, 0, R.id.tv_order_status));

		activity.findViewById(R.id.active_orders).performClick();
		// at was found in the active list, which is shown again, so it still points at the Kremlin
		// row.
		shadowOf(list).performItemClick(at);
		Intent opened = shadowOf(activity).getNextStartedActivity();
		assertEquals(OrderRequestsListActivity.class.getName(), opened.getComponent().getClassName());
		// The order id travels as the long extra id; 0 is the default when it is absent.
		assertEquals(requested.getId(), opened.getLongExtra("id", 0));
	}

	/**
	 * Sends one touch event at x, vertically centred, with down time and event time both now and
	 * no meta state.
	 */
	private static void touch(View view, int action, float x) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, view.getHeight() / 2f, 0));
	}

	/** Taps the picker's date (left) or time (right) icon and answers the dialog that opens. */
	private static void pick(OrderActivity activity, int picker, boolean date, int a, int b, int c) {
		View field = activity.findViewById(picker);
		// Only an ACTION_UP is sent; x = 1 lands on the left edge and width - 1 on the right.
		touch(field, MotionEvent.ACTION_UP, date ? 1 : field.getWidth() - 1);
		// Idles the main looper so the dialog fragment is shown before it is looked up by tag.
		shadowOf(Looper.getMainLooper()).idle();
		// The tag is date or time, then _picker_dialog_, then from or to, e.g.
		// date_picker_dialog_from for et_time_from; any other picker id maps to to.
		String tag = (date ? "date" : "time") + "_picker_dialog_" + (picker == R.id.et_time_from ? "from" : "to");
		Object dialog = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
		// For dates a is the year, b the zero-based month and c the day; for times a is the hour
		// and b the minute, with c unused. Both dialog types are AlertDialogs, hence the shared
		// cast for the positive button.
		if (date) ((DatePickerDialog) dialog).updateDate(a, b, c);
		else ((TimePickerDialog) dialog).updateTime(a, b);
		((android.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idles again so the chosen value reaches the field before the next pick.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * The picker's first child is a group whose second child is its text field and whose third is
	 * the map button the tests click.
	 */
	private static EditText text(PlacePicker picker) {
		return (EditText) ((ViewGroup) picker.getChildAt(0)).getChildAt(1);
	}

	@Test
	public void customerCreatesAnOrderWithPlacesFromTheMapAndFromAnAddress() throws Exception {
		// A local geocoder server on port 18081 answers the address lookups of the map search and
		// the place picker; it is stopped in finally, so a failing test does not leave the port
		// bound.
		GeocoderServer geocoder = new GeocoderServer(18081);
		geocoder.start();
		try {
			// The create button starts OrderActivity, which is built from that captured intent; a
			// new order offers save but not delete.
			CustomerActivity home = Robolectric.buildActivity(CustomerActivity.class).setup().get();
			home.findViewById(R.id.fab_create_order).performClick();
			OrderActivity activity = Robolectric.buildActivity(OrderActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
			shadowOf(Looper.getMainLooper()).idle();
			Menu menu = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
			assertTrue(menu.findItem(R.id.action_save).isVisible());
			assertFalse(menu.findItem(R.id.action_delete).isVisible());
			((Spinner) activity.findViewById(R.id.s_transport_types)).setSelection(3);

			PlacePicker from = activity.findViewById(R.id.et_place_from);
			((ViewGroup) from.getChildAt(0)).getChildAt(2).performClick();
			// The map button started MapActivity for a result; its intent is kept so the result
			// can be delivered back with receiveResult.
			Intent pickFrom = shadowOf(activity).getNextStartedActivityForResult().intent;
			MapActivity map = Robolectric.buildActivity(MapActivity.class, pickFrom).setup().get();
			MapView mapView = map.findViewById(R.id.mv_map);
			EditText search = map.findViewById(R.id.et_search_address);
			// Typing a query makes the map search geocode it; the wait ends when a marker sits at
			// 55.7601, the latitude the geocoder gives for it.
			search.setText("Bolshoi");
			SpiceBinding.idleUntil(() -> mapView.getOverlays().stream().anyMatch(o -> o instanceof Marker
					&& ((Marker) o).getPosition().getLatitude() == 55.7601));
			// Zoom and centre are fixed so the middle of the view maps to a known point,
			// 55.7540,37.6210.
			mapView.getController().setZoom(16);
			mapView.getController().setCenter(new GeoPoint(55.7540, 37.6210));
			// A down, one second of looper time and an up at the same spot make a held press that
			// places a marker and reverse-geocodes it into the search field.
			touch(mapView, MotionEvent.ACTION_DOWN, mapView.getWidth() / 2f);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			touch(mapView, MotionEvent.ACTION_UP, mapView.getWidth() / 2f);
			SpiceBinding.idleUntil(() -> search.getText().toString().equals("Red Square, Moscow"));
			long settled = System.currentTimeMillis() + 1500; // past the search field's pause and a geocode's answer
			SpiceBinding.idleUntil(() -> System.currentTimeMillis() > settled);
			// The first marker is the pressed point; the tolerance of 2e-5 degrees allows for
			// turning the centre pixel back into coordinates.
			GeoPoint tapped = mapView.getOverlays().stream().filter(o -> o instanceof Marker).map(o -> ((Marker) o).getPosition()).findFirst().get();
			assertEquals(55.7540, tapped.getLatitude(), 2e-5);
			assertEquals(37.6210, tapped.getLongitude(), 2e-5);
			// Leaving by back still hands the picked place back as the map's result, passed to the
			// order screen with the intent that started the map.
			map.onBackPressed();
			shadowOf(activity).receiveResult(pickFrom, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
			assertEquals("Red Square, Moscow", from.getAddress());

			PlacePicker to = activity.findViewById(R.id.et_place_to);
			// Typing an address makes the picker geocode it; a non-zero latitude means the answer
			// arrived.
			text(to).setText("Bolshoi Theatre");
			SpiceBinding.idleUntil(() -> to.getLat() != 0);

			// Both ends fall on month 0, day 15 of 2030, at 9:30 and 18:00.
			pick(activity, R.id.et_time_from, true, 2030, 0, 15);
			pick(activity, R.id.et_time_from, false, 9, 30, 0);
			pick(activity, R.id.et_time_to, true, 2030, 0, 15);
			pick(activity, R.id.et_time_to, false, 18, 0, 0);
			((EditText) activity.findViewById(R.id.et_details)).setText("Piano");
			// Saving finishes the activity only after the order is sent, which the wait relies on.
			menu.performIdentifierAction(R.id.action_save, 0);
			SpiceBinding.idleUntil(activity::isFinishing);

			// The customer has only this order, so index 0 is it.
			Order order = orders().get(0);
			assertEquals(3, order.getType());
			assertEquals("Red Square, Moscow", order.getAddressFrom());
			assertEquals("55.753900,37.620800", order.getCoordinatesFrom()); // the order's picker geocodes the address it gets
			assertEquals("Bolshoi Theatre", order.getAddressTo());
			// Coordinates are stored with six decimals, e.g. 55.760100.
			assertEquals("55.760100,37.618600", order.getCoordinatesTo());
			// Start seconds are the chosen local time with seconds 0, while the finish is expected
			// at 18:00:59, so a finish time is stored at the end of its minute; dividing by 1000
			// drops the current milliseconds Calendar.getInstance keeps.
			Calendar start = Calendar.getInstance();
			start.set(2030, 0, 15, 9, 30, 0);
			assertEquals(start.getTimeInMillis() / 1000, order.getStartTime());
			start.set(2030, 0, 15, 18, 0, 59);
			assertEquals(start.getTimeInMillis() / 1000, order.getFinishTime());
			assertEquals("Piano", order.getDescription());
		} finally {
			// Runs even when an assertion fails, so the geocoder server always stops.
			geocoder.stop();
		}
	}

	/** Opens the customer's home screen, waits for the list to hold that many orders and taps the one going from there. */
	private static Intent tap(String from, int orders) throws Exception {
		// Builds a new home activity on each call and returns the intent its row click started,
		// for the caller to build the next screen.
		CustomerActivity home = Robolectric.buildActivity(CustomerActivity.class).setup().get();
		ListView list = home.findViewById(R.id.lv_orders);
		// Unlike the first test there is no null check, so the adapter must already be set once
		// setup returns.
		SpiceBinding.idleUntil(() -> list.getAdapter().getCount() == orders);
		// Rows read "from - MSU" because every order made by order goes to MSU.
		shadowOf(list).performItemClick(find(list, from + " - MSU"));
		return shadowOf(home).getNextStartedActivity();
	}

	/**
	 * The order is opened, left unchanged by a map visit without a pick, saved with a new
	 * description, then reopened and deleted; the pickup coordinates and start time stay as
	 * created.
	 */
	@Test
	public void customerEditsAnOrderThenDeletesIt() throws Exception {
		order("Red Square", false, 0);
		OrderActivity activity = Robolectric.buildActivity(OrderActivity.class, tap("Red Square", 1)).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		Menu menu = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
		// An editable order of one's own shows save and delete but neither comment nor
		// reservation.
		assertTrue(menu.findItem(R.id.action_save).isVisible() && menu.findItem(R.id.action_delete).isVisible());
		assertFalse(menu.findItem(R.id.action_comment).isVisible() || menu.findItem(R.id.action_reservation).isVisible());
		PlacePicker from = activity.findViewById(R.id.et_place_from);
		assertEquals("Red Square", from.getAddress());
		((ViewGroup) from.getChildAt(0)).getChildAt(2).performClick();
		Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
		MapActivity map = Robolectric.buildActivity(MapActivity.class, pick).setup().get();
		map.onBackPressed(); // left without picking a place: the order keeps its own
		shadowOf(activity).receiveResult(pick, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
		assertEquals("Red Square", from.getAddress());
		EditText details = activity.findViewById(R.id.et_details);
		// The description field starts with the text given at creation.
		assertEquals("boxes", details.getText().toString());

		details.setText("boxes and a piano");
		menu.performIdentifierAction(R.id.action_save, 0);
		SpiceBinding.idleUntil(activity::isFinishing);
		Order order = orders().get(0);
		assertEquals("boxes and a piano", order.getDescription());
		// The untouched pickup and start come back as created, coordinates written with six
		// decimals.
		assertEquals("55.750000,37.620000", order.getCoordinatesFrom());
		assertEquals(1700000000, order.getStartTime());

		// A second order screen is opened from a new home screen, the first having finished.
		activity = Robolectric.buildActivity(OrderActivity.class, tap("Red Square", 1)).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_delete, 0);
		SpiceBinding.idleUntil(activity::isFinishing);
		// Deleting leaves the customer no orders at all.
		assertTrue(orders().isEmpty());
	}

	/** Pulls the list down from its top, as far as a finger goes. */
	private static void pull(View swipe) {
		// Every event shares one timestamp; x is the horizontal middle.
		long t = SystemClock.uptimeMillis();
		float x = swipe.getWidth() / 2f;
		// Down at y = 10, then moves every 20 px from 30 to 790 (39 events), then up at 800: a
		// long drag down from the top.
		swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
		for (int y = 30; y <= 800; y += 20) swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y, 0));
		swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, 800, 0));
		SwipeRefreshLayout layout = (SwipeRefreshLayout) swipe;
		// The drag alone must have put the layout into the refreshing state.
		assertTrue(layout.isRefreshing());
		// the spinner's animation, run as frames are drawn (none are here), ends by calling the listener
		ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(layout, "mListener").onRefresh();
	}

	/** Taps the request and presses the confirm dialog's button; rotated, the screen is recreated while the dialog is open. */
	private static OrderRequestsListActivity answer(ActivityController<OrderRequestsListActivity> screen, int position, int button, boolean rotated) {
		ListView list = screen.get().findViewById(R.id.lv_order_requests);
		// Clicking a request opens the confirm dialog; idling lets the fragment show.
		shadowOf(list).performItemClick(position);
		shadowOf(Looper.getMainLooper()).idle();
		// recreate destroys and rebuilds the activity, so the dialog is looked up again in the new
		// activity's fragment manager under confirm_ext_dialog.
		if (rotated) screen.recreate();
		DialogFragment confirm = (DialogFragment) screen.get().getSupportFragmentManager().findFragmentByTag("confirm_ext_dialog");
		((android.support.v7.app.AlertDialog) confirm.getDialog()).getButton(button).performClick();
		// Returns the current activity, which after a rotation is the rebuilt one.
		return screen.get();
	}

	/**
	 * A second request arrives while the screen is open and is loaded by pulling to refresh;
	 * declining it finishes the screen, and accepting the other through a rotation leaves the
	 * order at status 2 with that performer and unit.
	 */
	@Test
	public void customerDeclinesOneRequestAndAcceptsAnother() throws Exception {
		Order order = order("Kremlin", true, 0);
		Intent opened = tap("Kremlin", 1);
		ActivityController<OrderRequestsListActivity> screen = Robolectric.buildActivity(OrderRequestsListActivity.class, opened).setup();
		OrderRequestsListActivity activity = screen.get();
		ListView list = activity.findViewById(R.id.lv_order_requests);
		// Only Petr's request exists at first.
		SpiceBinding.idleUntil(() -> list.getAdapter().getCount() == 1);

		// A third user with a type 0 unit becomes the second bidder.
		long ivan = register("ivan", "pw", "Ivan,Orlov,Orlov Trans");
		Info info = new Info();
		info.setType(0);
		long van = run(new CreateUnitRequest("ivan", "pw").setName("B456").setHardwareType("wialon_ips")
				.setHardwareId("778").setIsFree(1).setInfo(info)).getData().unitId;
		request(order.getId(), ivan, van, "Ivan Orlov,+7911,Ford Transit,van");
		pull(activity.findViewById(R.id.srl_order_requests));
		SpiceBinding.idleUntil(() -> list.getAdapter().getCount() == 2);
		// The two rows may come in either order, so Ivan's position is found by name.
		int at = text(list, 0, R.id.tv_executor_name).equals("Ivan Orlov") ? 0 : 1;
		assertEquals("Ford Transit", text(list, at, R.id.tv_transport_name));

		// Declining with the negative button finishes the screen; it is then opened anew from the
		// same intent and lists only the request left.
		SpiceBinding.idleUntil(answer(screen, at, DialogInterface.BUTTON_NEGATIVE, false)::isFinishing);
		screen = Robolectric.buildActivity(OrderRequestsListActivity.class, opened).setup();
		ListView pending = screen.get().findViewById(R.id.lv_order_requests);
		SpiceBinding.idleUntil(() -> pending.getAdapter().getCount() == 1);
		assertEquals("Petr Sidorov", text(pending, 0, R.id.tv_executor_name));
		// Accepting is pressed after a rotation, so the choice made in the rebuilt dialog must
		// still reach the server.
		SpiceBinding.idleUntil(answer(screen, 0, DialogInterface.BUTTON_POSITIVE, true)::isFinishing);

		order = orders().get(0);
		assertEquals(performer, order.getExecutor());
		assertEquals(unit, order.getUnit());
		// Accepting leaves the order at status 2 with the chosen executor and unit.
		assertEquals(2, order.getStatus());
	}

	@Test
	public void orderInProgressShowsThePerformersVehicleOnTheChosenMap() throws Exception {
		// The map type MAP_TWOGIS and traffic on choose the tiles the in-progress map is checked
		// for below.
		PREFS.setMapType(SettingsMapActivity.Companion.getMAP_TWOGIS());
		PREFS.setMapTraffic(true);
		order("Gorky Park", true, 2);
		// Reports a position for hardware id 777, the unit made in signIn, at 55.73,37.60, which
		// the vehicle marker must show.
		server.addMessage("777", 1700001000, 55.7300, 37.6000, 30, 90, 150, 9, "");
		ActivityController<OrderInProgressMapActivity> screen = Robolectric.buildActivity(OrderInProgressMapActivity.class, tap("Gorky Park", 1)).setup();
		OrderInProgressMapActivity activity = screen.get();
		MapView map = activity.findViewById(R.id.mv_map);
		// Four overlays once loaded: the traffic tiles at index 0 and the vehicle marker at index
		// 3, as the assertions below read them.
		SpiceBinding.idleUntil(() -> map.getOverlays().size() == 4);

		Marker vehicle = (Marker) map.getOverlays().get(3);
		assertEquals(55.73, vehicle.getPosition().getLatitude(), 1e-9);
		assertEquals(37.60, vehicle.getPosition().getLongitude(), 1e-9);
		// The tile provider is read from the private mTileProvider field by reflection, for the
		// base tiles and for the traffic overlay.
		assertTrue(ReflectionHelpers.<MapTileProviderBase>getField(map.getOverlayManager().getTilesOverlay(), "mTileProvider")
				.getTileSource() instanceof TwoGisProvider);
		assertEquals("BingTraffic", ReflectionHelpers.<MapTileProviderBase>getField(map.getOverlays().get(0), "mTileProvider").getTileSource().name());
		activity.findViewById(R.id.iv_settings).performClick();
		assertEquals(SettingsMapActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		// the map's view is made anew: an answer that comes once it is gone changes nothing, and the new one shows the vehicle
		android.support.v4.app.FragmentManager fragments = activity.getSupportFragmentManager();
		android.support.v4.app.Fragment fragment = fragments.findFragmentByTag("map");
		// Detaching and attaching the map fragment makes its view, and so its MapView, anew.
		fragments.beginTransaction().detach(fragment).commitNow();
		fragments.beginTransaction().attach(fragment).commitNow();
		Thread.sleep(500); // its update is answered, and waits for the main thread
		// Detached again while that answer waits, so it arrives when there is no view.
		fragments.beginTransaction().detach(fragment).commitNow();
		// Runs the main looper for half a second of real time so the waiting answer is delivered
		// to the detached fragment.
		long settled = System.currentTimeMillis() + 500;
		SpiceBinding.idleUntil(() -> System.currentTimeMillis() > settled);
		// The view made on this attach must still fill with all four overlays.
		fragments.beginTransaction().attach(fragment).commitNow();
		MapView again = activity.findViewById(R.id.mv_map);
		SpiceBinding.idleUntil(() -> again.getOverlays().size() == 4);

		screen.recreate(); // rotated: one map, the one the screen had
		assertEquals(1, ((ViewGroup) screen.get().findViewById(R.id.fl_container)).getChildCount());
		screen.pause(); // leaving the screen stops the updates
	}

	/**
	 * A completed order opened from history offers neither save nor delete; its comment action
	 * opens the rating screen with the performer's name and company, and sending stores rating 4
	 * and the text as the customer's feedback.
	 */
	@Test
	public void customerRatesThePerformerOfACompletedOrder() throws Exception {
		order("Gorky Park", true, 3);
		CustomerActivity home = Robolectric.buildActivity(CustomerActivity.class).setup().get();
		ListView list = home.findViewById(R.id.lv_orders);
		home.findViewById(R.id.history_orders).performClick();
		SpiceBinding.idleUntil(() -> list.getAdapter().getCount() == 1);
		shadowOf(list).performItemClick(0);
		OrderActivity order = Robolectric.buildActivity(OrderActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		Menu menu = ((Toolbar) order.findViewById(R.id.toolbar)).getMenu();
		assertFalse(menu.findItem(R.id.action_save).isVisible() || menu.findItem(R.id.action_delete).isVisible());
		menu.performIdentifierAction(R.id.action_comment, 0);
		// The rating screen starts only after an asynchronous step, so the wait is on the next
		// started activity; peek leaves it in place for getNextStartedActivity below.
		SpiceBinding.idleUntil(() -> shadowOf(order).peekNextStartedActivity() != null);

		CommentActivity activity = Robolectric.buildActivity(CommentActivity.class, shadowOf(order).getNextStartedActivity()).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Petr Sidorov", ((TextView) activity.findViewById(R.id.full_name)).getText().toString());
		assertEquals("Cargo Co", ((TextView) activity.findViewById(R.id.company)).getText().toString());
		((android.widget.RatingBar) activity.findViewById(R.id.rating)).setRating(4);
		((EditText) activity.findViewById(R.id.comment)).setText("On time, careful");
		((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_send, 0);
		SpiceBinding.idleUntil(activity::isFinishing);

		// Feedback is fetched by executor id; its first entry is the one just sent.
		GetOrdersFeedbackRequest.Params p = new GetOrdersFeedbackRequest.Params();
		p.setExecutorId(performer);
		Feedback feedback = run(new GetOrdersFeedbackRequest("olga", "pw", p)).getData().feedbacks.get(0);
		assertEquals(4, feedback.getRating());
		assertEquals("On time, careful", feedback.getComment());
		assertEquals(customer, feedback.getClient().getId());
	}

	@Test
	public void customerFindsPerformersOfATransportTypeAndReadsTheirReviews() throws Exception {
		// Seeds one review of the performer by the customer before any screen opens.
		run(new AddOrdersFeedbackRequest("olga", "pw").setClientId(customer).setExecutorId(performer)
				.setRating(4).setComment("On time"));
		SearchPerformerActivity search = Robolectric.buildActivity(SearchPerformerActivity.class).setup().get();
		ListView types = search.findViewById(R.id.lv_transport_types);
		// Position 3 is Passenger car, matching the type 3 unit from signIn, and the performers
		// list for it must hold Petr.
		assertEquals("Passenger car", ((TextView) types.getAdapter().getView(3, null, types)
				.findViewById(R.id.tv_tranposrt_type_label)).getText().toString());
		shadowOf(types).performItemClick(3);

		PerformersListActivity performers = Robolectric.buildActivity(PerformersListActivity.class,
				shadowOf(search).getNextStartedActivity()).setup().get();
		ListView list = performers.findViewById(R.id.lv_performers_list);
		// The count is checked as soon as the adapter exists, so it must be filled when set.
		SpiceBinding.idleUntil(() -> list.getAdapter() != null);
		assertEquals(1, list.getAdapter().getCount());
		// Rows join first and last name, then the company, from the registration info.
		assertEquals("Petr Sidorov, Cargo Co", text(list, 0, R.id.tv_performer_name));
		shadowOf(list).performItemClick(0);

		PerformerCommentsListActivity reviews = Robolectric.buildActivity(PerformerCommentsListActivity.class,
				shadowOf(performers).getNextStartedActivity()).setup().get();
		ListView comments = reviews.findViewById(R.id.lv_performer_comments_list);
		SpiceBinding.idleUntil(() -> comments.getAdapter() != null);
		assertEquals("Petr Sidorov", ((TextView) reviews.findViewById(R.id.tv_performer_name)).getText().toString());
		assertEquals("+7900", ((TextView) reviews.findViewById(R.id.tv_performer_phone)).getText().toString());
		View review = comments.getAdapter().getView(0, null, comments);
		// A review row names the client as "first last, company" and carries the rating as given.
		assertEquals("Olga Ivanova, Olga Ltd", ((TextView) review.findViewById(R.id.tv_performer_name)).getText().toString());
		assertEquals("On time", ((TextView) review.findViewById(R.id.tv_performer_comment)).getText().toString());
		assertEquals(4, ((android.widget.RatingBar) review.findViewById(R.id.rb_performer_raiting)).getRating(), 0);
	}

	@Test
	public void performerRowsWithoutAPhotoShowThePlaceholder() throws Exception {
		// A 4x4 PNG encoded as base64 without line breaks serves as a small photo.
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		Photo photo = new Photo();
		photo.small = Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP);
		User pictured = new User();
		pictured.setPhoto(photo);
		// Gson builds one feedback whose client has that photo and one whose client has none; the
		// JSON uses unquoted keys and single quotes, which Gson's fromJson accepts.
		Gson gson = new Gson();
		// Both adapters are checked the same way: row 0 has a photo, row 1 has none.
		for (ArrayAdapter<?> adapter : Arrays.<ArrayAdapter<?>>asList(
				new PerformersAdapter(RuntimeEnvironment.getApplication(), Arrays.asList(pictured, new User())),
				new PerformerCommentsAdapter(RuntimeEnvironment.getApplication(), Arrays.asList(
						gson.fromJson("{client: {photo: '" + photo.small + "', cf: []}}", Feedback.class),
						gson.fromJson("{client: {cf: []}}", Feedback.class))))) {
			// Row 0 is made with no parent.
			View row = adapter.getView(0, null, null);
			Drawable shown = ((ImageView) row.findViewById(R.id.iv_performer_photo)).getDrawable();
			adapter.getView(1, row, null); // the row is used again for one without a photo
			// A different drawable after rebinding shows the photo from row 0 was replaced, not
			// left on the reused row.
			assertNotSame(shown, ((ImageView) row.findViewById(R.id.iv_performer_photo)).getDrawable());
		}
	}
}
