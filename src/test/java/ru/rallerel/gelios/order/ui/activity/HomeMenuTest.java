/*
 * Checks that the customer and performer home screens share one options menu. One registered user
 * is signed in; each screen is built in turn with the user type and order filter it expects, then
 * profile must start ProfileActivity, feedback must start an e-mail chooser addressed from the
 * preferences, and sign out must finish the screen.
 */
package ru.rallerel.gelios.order.ui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;

import ru.rallerel.gelios.core.service.SpiceBinding;
import ru.rallerel.gelios.order.R;

/** The menu of both home screens: the profile, feedback by e-mail, and sign out back to the sign-in screen. */
public class HomeMenuTest extends AppTestBase {

	@Test
	public void bothHomeScreensSendFeedbackAndSignOut() throws Exception {
		long id = register("ivan", "pw", "Ivan,Petrov,ACME");
		PREFS.setUserId(id);
		PREFS.setUsername("ivan");
		PREFS.setPassword("pw");
		// The same user serves both passes; only the stored user type and filter change between
		// them.
		for (Class<? extends BaseActivity> home : java.util.Arrays.asList(CustomerActivity.class, PerformerActivity.class)) {
			PREFS.setUserType(home == CustomerActivity.class ? "customer" : "performer");
			PREFS.setOrderStatusFilter(home == CustomerActivity.class ? "ACTIVE" : "NEW");
			BaseActivity activity = Robolectric.buildActivity(home).setup().get();

			assertTrue(shadowOf(activity).clickMenuItem(R.id.action_profile));
			assertEquals(ProfileActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

			assertTrue(shadowOf(activity).clickMenuItem(R.id.action_feedback));
			Intent chooser = shadowOf(activity).getNextStartedActivity();
			assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
			// The chooser wraps the ACTION_SEND intent in EXTRA_INTENT.
			Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
			assertEquals(Intent.ACTION_SEND, mail.getAction());
			assertArrayEquals(new String[]{PREFS.getFeedbackEmail()}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
			assertEquals(activity.getString(R.string.feedback_subject), mail.getStringExtra(Intent.EXTRA_SUBJECT));

			assertTrue(shadowOf(activity).clickMenuItem(R.id.action_signout));
			// Sign-out is checked only by the screen finishing, which happens asynchronously.
			SpiceBinding.idleUntil(activity::isFinishing);
		}
	}
}
