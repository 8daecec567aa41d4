package ru.rallerel.gelios.order.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ru.rallerel.gelios.core.service.GeliosService;
import ru.rallerel.gelios.core.service.GoogleGeocoderService;
import ru.rallerel.gelios.order.GeliosOrderPreferences;
import ru.rallerel.gelios.order.R;

@RunWith(RobolectricTestRunner.class)
public class SignInActivityTest {

	/** Robolectric binds no service by itself: hand the activity's SpiceManagers their real services. */
	private static void bind(Context context, Class<? extends Service> serviceClass) {
		Service service = Robolectric.setupService(serviceClass);
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(context, serviceClass), service.onBind(new Intent(context, serviceClass)));
	}

	@Test
	public void launcherOpensSignInScreenWithSavedCredentials() {
		Context context = RuntimeEnvironment.getApplication();
		bind(context, GeliosService.class);
		bind(context, GoogleGeocoderService.class);
		GeliosOrderPreferences.INSTANCE.setUsername("anna");
		GeliosOrderPreferences.INSTANCE.setPassword("secret");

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
}
