package ru.rallerel.gelios.order.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import ru.rallerel.gelios.core.service.GeliosService;
import ru.rallerel.gelios.core.service.GoogleGeocoderService;
import ru.rallerel.gelios.core.service.SpiceBinding;
import ru.rallerel.gelios.order.GeliosOrderPreferences;
import ru.rallerel.gelios.order.R;
import ru.rallerel.gelios.order.ui.activity.CustomerActivity;
import ru.rallerel.gelios.order.ui.activity.PerformerActivity;
import ru.rallerel.gelios.order.ui.activity.SignInActivity;
import stubserver.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class MyGcmListenerServiceTest {

	/** Delivers a message as the push service does: an intent with the receive action, to the service the manifest declares for it. */
	@SuppressWarnings("unchecked")
	private static Notification push(String type) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.getPackageName())
				.putExtra("from", "12345").putExtra("id_order", "7").putExtra("push-type", type);
		List<ResolveInfo> services = app.getPackageManager().queryIntentServices(message, 0);
		assertEquals(1, services.size());
		Robolectric.buildService((Class<? extends Service>) Class.forName(services.get(0).serviceInfo.name), message)
				.create().startCommand(0, 1);
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
	}

	private static void assertOpens(Notification notice, String text, Class<?> screen) {
		assertEquals(text, shadowOf(notice).getContentText().toString());
		Intent[] stack = shadowOf(notice.contentIntent).getSavedIntents();
		assertEquals(SignInActivity.class.getName(), stack[0].getComponent().getClassName());
		assertEquals(screen.getName(), stack[stack.length - 1].getComponent().getClassName());
	}

	@Test
	public void orderPushShowsNoticeOpeningTheUsersScreen() throws Exception {
		assertOpens(push("1"), "Your request was approved", PerformerActivity.class);
		assertOpens(push("5"), "New request for your order", CustomerActivity.class);
	}

	@Test
	public void signInSendsTheDevicesPushToken() throws Exception {
		SdkServer server = new SdkServer(18080, "service_account", "ROOT_PASSWORD_PLACEHOLDER");
		server.start();
		try {
			SpiceBinding.bind(GeliosService.class, GoogleGeocoderService.class);
			shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
					Manifest.permission.ACCESS_FINE_LOCATION);
			SignInActivity activity = Robolectric.buildActivity(SignInActivity.class).setup().get();
			((EditText) activity.findViewById(R.id.user_name)).setText("service_account");
			((EditText) activity.findViewById(R.id.user_password)).setText("ROOT_PASSWORD_PLACEHOLDER");
			SpiceBinding.idleUntil(() -> !GeliosOrderPreferences.INSTANCE.getGcmToken().isEmpty());
			activity.findViewById(R.id.signin).performClick();
			SpiceBinding.idleUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("login_menu_dialog") != null);
			assertEquals(GeliosOrderPreferences.INSTANCE.getGcmToken(), server.token("service_account", "geliosorder"));
		} finally {
			server.stop();
		}
	}
}
