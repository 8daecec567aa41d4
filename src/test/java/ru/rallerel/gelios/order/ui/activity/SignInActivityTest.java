/*
 * Checks the sign-in screen. The launcher opens it with the saved login and password filled in. A
 * sign-in first goes through the permission request, then rejects a wrong password with a toast.
 * On success it keeps the user in the preferences and local storage, sends the device's push token
 * to the server and opens the activity for the role picked in the login menu. A second user then
 * shows that the role, the order filter and the stored info are set anew for each user.
 */
package ru.rallerel.gelios.order.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import ru.rallerel.gelios.core.service.SpiceBinding;
import ru.rallerel.gelios.core.service.request.CreateUserRequest;
import ru.rallerel.gelios.order.R;

public class SignInActivityTest extends AppTestBase {

	@Test
	public void launcherOpensSignInScreenWithSavedCredentials() {
		Context context = RuntimeEnvironment.getApplication();
		PREFS.setUsername("anna");
		PREFS.setPassword("secret");

		// Resolving the package's launch intent proves that SignInActivity is the launcher, and
		// the activity is then built from that same intent.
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
		long id = register("ivan", "pw", "Ivan,Petrov,ACME");
		SpiceBinding.idleUntil(() -> !PREFS.getGcmToken().isEmpty()); // the device's push token, got at start
		SignInActivity activity = Robolectric.buildActivity(SignInActivity.class).setup().get();
		Button signIn = activity.findViewById(R.id.signin);
		((EditText) activity.findViewById(R.id.user_name)).setText("ivan");
		((EditText) activity.findViewById(R.id.user_password)).setText("wrong");

		signIn.performClick(); // the permissions are asked first
		String[] asked = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION};
		// While the permissions are only being asked, the button stays enabled. It is disabled
		// once they are granted and the request goes out, and enabled again after the answer.
		assertTrue(signIn.isEnabled());
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
		// The grant is handed straight to the fragment tagged RxPermissions, as the system
		// dialog's answer would be.
		activity.getFragmentManager().findFragmentByTag("RxPermissions").onRequestPermissionsResult(42, asked,
				new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
		assertFalse(signIn.isEnabled());
		SpiceBinding.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("Wrong login or password", ShadowToast.getTextOfLatestToast());
		assertTrue(signIn.isEnabled());

		((EditText) activity.findViewById(R.id.user_password)).setText("pw");
		signIn.performClick();
		// With the right password the role menu dialog appears, and the test takes that as the
		// sign-in being complete.
		SpiceBinding.idleUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("login_menu_dialog") != null);

		assertEquals(id, PREFS.getUserId());
		assertEquals("ivan@mail.test", PREFS.getUserEmail());
		assertEquals("+7900", PREFS.getUserPhone());
		assertEquals("Ivan,Petrov,ACME", PREFS.getUserInfo());
		assertEquals("pw", PREFS.getPassword());
		assertEquals("ivan", activity.getStorage().getUserById(id).getLogin());
		// The first token the test server got must carry the login, the platform, the app name and
		// the push token kept in the preferences.
		JsonObject token = server.tokens().get(0);
		assertEquals("ivan android geliosorder " + PREFS.getGcmToken(), token.get("login").getAsString() + " " + token.get("os").getAsString()
				+ " " + token.get("app").getAsString() + " " + token.get("token").getAsString());

		// Row 0 of the login menu is the customer role, which also sets the order filter to
		// ACTIVE.
		assertEquals(CustomerActivity.class.getName(), choose(activity, "login_menu_dialog", 0).getComponent().getClassName());
		assertEquals("customer", PREFS.getUserType());
		assertEquals("ACTIVE", PREFS.getOrderStatusFilter());

		// a user with no name kept on the server, signing in as a performer, keeps none of the last user's
		long petr = run(new CreateUserRequest(PREFS.getRootUsername(), PREFS.getRootPassword()).setLogin("petr").setPassword("pw2")
				.setEmail("petr@mail.test").setPhone("+7901")).getData().userId;
		SignInActivity again = Robolectric.buildActivity(SignInActivity.class).setup().get();
		((EditText) again.findViewById(R.id.user_name)).setText("petr");
		((EditText) again.findViewById(R.id.user_password)).setText("pw2");
		// The permissions were granted to the application above, so this click is given no
		// permission answer.
		again.findViewById(R.id.signin).performClick();
		assertEquals(PerformerActivity.class.getName(), choose(again, "login_menu_dialog", 1).getComponent().getClassName());
		assertEquals(petr, PREFS.getUserId());
		// The empty info shows that nothing of Ivan,Petrov,ACME is left over from the last user.
		// Row 1 picked the performer role, whose filter is NEW.
		assertEquals("", PREFS.getUserInfo());
		assertEquals("performer", PREFS.getUserType());
		assertEquals("NEW", PREFS.getOrderStatusFilter());
	}
}
