/*
 * Simulates push delivery by resolving the receive intent to the service the manifest declares and
 * starting that service. It then checks the text of the notice the service posts and the screen
 * stack a tap on it opens. Two push types are checked for their roles and one fits neither role.
 */
package ru.rallerel.gelios.order.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import ru.rallerel.gelios.order.ui.activity.CustomerActivity;
import ru.rallerel.gelios.order.ui.activity.PerformerActivity;
import ru.rallerel.gelios.order.ui.activity.SignInActivity;

@RunWith(RobolectricTestRunner.class)
public class MyGcmListenerServiceTest {

	/** Delivers a message as the push service does: an intent with the receive action, to the service the manifest declares for it. */
	@SuppressWarnings("unchecked")
	private static Notification push(String type) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// The extras match what a push carries: a sender, order id 7 and the push type under test.
		Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.getPackageName())
				.putExtra("from", "12345").putExtra("id_order", "7").putExtra("push-type", type);
		List<ResolveInfo> services = app.getPackageManager().queryIntentServices(message, 0);
		// Exactly one service must answer the receive action; startCommand(0, 1) delivers the
		// intent with no flags and start id 1.
		assertEquals(1, services.size());
		Robolectric.buildService((Class<? extends Service>) Class.forName(services.get(0).serviceInfo.name), message)
				.create().startCommand(0, 1);
		// Reads the notification under id 0, so each push within a test is expected to replace the
		// one before it.
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
	}

	private static void assertOpens(Notification notice, String text, Class<?> screen) {
		assertEquals(text, shadowOf(notice).getContentText().toString());
		// The content intent must open a stack that starts at SignInActivity and ends at the
		// expected screen; for a type of neither role, both ends are SignInActivity.
		Intent[] stack = shadowOf(notice.contentIntent).getSavedIntents();
		assertEquals(SignInActivity.class.getName(), stack[0].getComponent().getClassName());
		assertEquals(screen.getName(), stack[stack.length - 1].getComponent().getClassName());
	}

	@Test
	public void orderPushShowsNoticeOpeningTheUsersScreen() throws Exception {
		assertOpens(push("1"), "Your request was approved", PerformerActivity.class);
		assertOpens(push("5"), "New request for your order", CustomerActivity.class);
		assertOpens(push("9"), "Order update", SignInActivity.class); // a type of neither role opens the sign-in
	}
}
