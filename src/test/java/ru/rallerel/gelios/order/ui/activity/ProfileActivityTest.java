/*
 * Drives the profile screen against the test server. A registered user is described in the
 * preferences and shown on screen, then the edit checkbox swaps in the edit form, new values are
 * typed and a second click saves them. The checks read back both the preferences and the server
 * record, so the save must reach both.
 */
package ru.rallerel.gelios.order.ui.activity;

import static org.junit.Assert.assertEquals;

import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import ru.rallerel.gelios.core.model.User;
import ru.rallerel.gelios.core.service.SpiceBinding;
import ru.rallerel.gelios.core.service.request.GetUsersRequest;
import ru.rallerel.gelios.order.R;
import ru.rallerel.gelios.order.ui.fragment.ViewProfileFragment;

public class ProfileActivityTest extends AppTestBase {

	private static String text(ProfileActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void profileShowsTheUserAndSavesTheEditsToServerAndPreferences() throws Exception {
		long id = register("ivan", "pw", "Ivan,Petrov,ACME");
		PREFS.setUserId(id);
		PREFS.setUsername("ivan");
		PREFS.setPassword("pw");
		PREFS.setUserEmail("ivan@mail.test");
		PREFS.setUserPhone("+7900");
		PREFS.setUserInfo("Ivan,Petrov,ACME");
		ProfileActivity activity = Robolectric.buildActivity(ProfileActivity.class).setup().get();

		// The full name joins the first two comma-separated parts of the stored info, Ivan and
		// Petrov, and the third part, ACME, is the company.
		assertEquals("Ivan Petrov", text(activity, R.id.tv_full_name));
		assertEquals("ACME", text(activity, R.id.tv_company));
		assertEquals("ivan", text(activity, R.id.et_login));
		assertEquals("+7900", text(activity, R.id.et_phone));
		assertEquals("ivan@mail.test", text(activity, R.id.et_email));

		CheckBox edit = activity.findViewById(R.id.cb_edit_profile);
		edit.performClick();
		// The edit form arrives through a fragment transaction, so the test waits for the fragment
		// tagged edit_profile before reading its fields.
		SpiceBinding.idleUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("edit_profile") != null);
		assertEquals("Petrov", text(activity, R.id.et_last_name));
		String[] values = {"ivan.p", "pw2", "ivan@cargo.test", "+7933", "Sidorov", "Cargo Ltd"};
		int[] ids = {R.id.et_login, R.id.et_password, R.id.et_email, R.id.et_phone, R.id.et_last_name, R.id.et_company};
		// The first name is left as it was, so after saving the full name keeps Ivan and takes the
		// new last name.
		for (int i = 0; i < ids.length; i++) ((EditText) activity.findViewById(ids[i])).setText(values[i]);
		edit.performClick();
		// The save counts as done only once the view fragment is back and the edit fragment is
		// gone.
		SpiceBinding.idleUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("view_profile") instanceof ViewProfileFragment
				&& activity.getSupportFragmentManager().findFragmentByTag("edit_profile") == null);

		assertEquals("Ivan Sidorov", text(activity, R.id.tv_full_name));
		assertEquals("Cargo Ltd", text(activity, R.id.tv_company));
		assertEquals("ivan.p", text(activity, R.id.et_login));
		assertEquals("+7933", text(activity, R.id.et_phone));
		assertEquals("ivan.p pw2 ivan@cargo.test +7933 Ivan,Sidorov,Cargo Ltd", PREFS.getUsername() + " " + PREFS.getPassword()
				+ " " + PREFS.getUserEmail() + " " + PREFS.getUserPhone() + " " + PREFS.getUserInfo());
		// Fetching with ivan.p and pw2 finds the user only if the server took the new credentials;
		// its first custom field holds the info joined back with commas.
		User saved = SpiceBinding.execute(spice, new GetUsersRequest("ivan.p", "pw2")).getData().get(0);
		assertEquals("ivan@cargo.test +7933 Ivan,Sidorov,Cargo Ltd",
				saved.getEmail() + " " + saved.getPhone() + " " + saved.getCustomFields().get(0).getValue());
	}
}
