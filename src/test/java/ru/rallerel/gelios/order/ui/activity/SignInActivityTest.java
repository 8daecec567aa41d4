package ru.rallerel.gelios.order.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.octo.android.robospice.SpiceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import ru.rallerel.gelios.core.service.GeliosService;
import ru.rallerel.gelios.core.service.GoogleGeocoderService;
import ru.rallerel.gelios.core.service.SpiceBinding;
import ru.rallerel.gelios.core.service.request.CreateCustomFieldRequest;
import ru.rallerel.gelios.core.service.request.CreateUserRequest;
import ru.rallerel.gelios.order.GeliosOrderPreferences;
import ru.rallerel.gelios.order.R;
import stubserver.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class SignInActivityTest {
	private static final GeliosOrderPreferences PREFS = GeliosOrderPreferences.INSTANCE;
	private SdkServer server;
	private SpiceManager spice;

	@Before
	public void start() throws Exception {
		server = new SdkServer(18080, PREFS.getRootUsername(), PREFS.getRootPassword());
		server.start();
		SpiceBinding.bind(GeliosService.class, GoogleGeocoderService.class);
		spice = new SpiceManager(GeliosService.class);
		spice.start(RuntimeEnvironment.getApplication());
	}

	@After
	public void stop() {
		spice.shouldStop();
		server.stop();
	}

	/** Registers a user on the server stand-in under the service account; returns the user's id. */
	static long register(SpiceManager spice, String login, String password, String info) throws Exception {
		long id = SpiceBinding.execute(spice, new CreateUserRequest(PREFS.getRootUsername(), PREFS.getRootPassword())
				.setLogin(login).setPassword(password).setEmail(login + "@mail.test").setPhone("+7900")).getData().userId;
		SpiceBinding.execute(spice, new CreateCustomFieldRequest(PREFS.getRootUsername(), PREFS.getRootPassword())
				.setObjectId(id).setObjectType("user").setKey("user_info").setValue(info));
		return id;
	}

	@Test
	public void launcherOpensSignInScreenWithSavedCredentials() {
		Context context = RuntimeEnvironment.getApplication();
		PREFS.setUsername("anna");
		PREFS.setPassword("secret");

		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		assertEquals(SignInActivity.class.getName(), launch.getComponent().getClassName());
		SignInActivity activity = Robolectric.buildActivity(SignInActivity.class, launch).setup().get();

		EditText login = activity.findViewById(R.id.user_name);
		EditText password = activity.findViewById(R.id.user_password);
		Button signIn = activity.findViewById(R.id.signin);
		assertTrue(login.isShown() && password.isShown() && signIn.isShown() && signIn.isEnabled());
		assertTrue(activity.findViewById(R.id.signup).isShown());
		assertEquals("anna", login.getText().toString());
		assertEquals("secret", password.getText().toString());
	}

	@Test
	public void signInKeepsTheUserSendsTheTokenAndOpensTheChosenRole() throws Exception {
		long id = register(spice, "ivan", "pw", "Ivan,Petrov,ACME");
		PREFS.setGcmToken("device-token");
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
				Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION);
		SignInActivity activity = Robolectric.buildActivity(SignInActivity.class).setup().get();
		Button signIn = activity.findViewById(R.id.signin);
		((EditText) activity.findViewById(R.id.user_name)).setText("ivan");
		((EditText) activity.findViewById(R.id.user_password)).setText("wrong");

		signIn.performClick();
		assertFalse(signIn.isEnabled());
		SpiceBinding.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("Wrong login or password", ShadowToast.getTextOfLatestToast());
		assertTrue(signIn.isEnabled());

		((EditText) activity.findViewById(R.id.user_password)).setText("pw");
		signIn.performClick();
		SpiceBinding.idleUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("login_menu_dialog") != null);

		assertEquals(id, PREFS.getUserId());
		assertEquals("ivan@mail.test", PREFS.getUserEmail());
		assertEquals("+7900", PREFS.getUserPhone());
		assertEquals("Ivan,Petrov,ACME", PREFS.getUserInfo());
		assertEquals("pw", PREFS.getPassword());
		assertEquals("ivan", activity.getStorage().getUserById(id).getLogin());
		JsonObject token = server.tokens().get(0);
		assertEquals("ivan android geliosorder device-token", token.get("login").getAsString() + " " + token.get("os").getAsString()
				+ " " + token.get("app").getAsString() + " " + token.get("token").getAsString());

		DialogFragment roles = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("login_menu_dialog");
		((AlertDialog) roles.getDialog()).getListView().performItemClick(null, 0, 0);
		assertEquals(CustomerActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertEquals("customer", PREFS.getUserType());
		assertEquals("ACTIVE", PREFS.getOrderStatusFilter());
	}
}
