/*
 * Covers both registration paths reached from the sign-in screen's Sign up button. The fast path
 * sends the phone and e-mail already kept in the preferences. The full path takes typed fields and
 * a camera photo, then registers from the menu. Each test waits until the form activity is
 * finishing and then reads the new user back from the server.
 */
package ru.rallerel.gelios.order.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;

import ru.rallerel.gelios.core.model.User;
import ru.rallerel.gelios.core.service.SpiceBinding;
import ru.rallerel.gelios.core.service.request.GetUsersRequest;
import ru.rallerel.gelios.order.R;

/** Registration as a new user meets it on the sign-in screen: Sign up, then the fast or the full form. */
public class SignUpTest extends AppTestBase {

	/**
	 * Builds a new sign-in screen, taps Sign up and returns the intent for the chosen row of the
	 * registration menu.
	 */
	private static Intent signUp(int row) throws Exception {
		SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
		signIn.findViewById(R.id.signup).performClick();
		return choose(signIn, "registry_menu_dialog", row);
	}

	@Test
	public void fastRegistrationRegistersThePhoneAndMailKeptOnTheDevice() throws Exception {
		PREFS.setUserPhone("+7911");
		PREFS.setUserEmail("olga@mail.test");
		Intent fast = signUp(0);
		assertEquals(FastSignUpActivity.class.getName(), fast.getComponent().getClassName());
		FastSignUpActivity activity = Robolectric.buildActivity(FastSignUpActivity.class, fast).setup().get();

		activity.findViewById(R.id.b_signup).performClick();
		// Finishing is the signal the test waits on before looking for the new user.
		SpiceBinding.idleUntil(activity::isFinishing);

		// The user is looked up by the e-mail; the fast form was given no typed login.
		User olga = user("olga@mail.test");
		assertEquals("olga@mail.test", olga.getEmail());
		assertEquals("+7911", olga.getPhone());
	}

	@Test
	public void fullRegistrationCreatesTheUserWithNameCompanyAndPhoto() throws Exception {
		Intent full = signUp(1);
		assertEquals(FullSignUpActivity.class.getName(), full.getComponent().getClassName());
		FullSignUpActivity activity = Robolectric.buildActivity(FullSignUpActivity.class, full).setup().get();
		String[] fields = {"petr", "pw", "petr@mail.test", "+7922", "Petr", "Sidorov", "Cargo Ltd"};
		int[] ids = {R.id.et_login, R.id.et_password, R.id.et_email, R.id.et_phone, R.id.et_first_name, R.id.et_last_name, R.id.et_company};
		for (int i = 0; i < ids.length; i++) ((EditText) activity.findViewById(ids[i])).setText(fields[i]);

		// the photo from the camera: a camera app is there and hands back its thumbnail
		ResolveInfo camera = new ResolveInfo();
		camera.activityInfo = new android.content.pm.ActivityInfo();
		camera.activityInfo.packageName = "camera.app";
		camera.activityInfo.name = "camera.app.Capture";
		// Registering a handler for the capture action lets a camera app resolve in the shadow
		// package manager.
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
		activity.findViewById(R.id.iv_photo_add).performClick();
		Intent capture = choose(activity, "select_photo_dialog", 0);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		Bitmap thumbnail = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		// The camera result carries the thumbnail bitmap in the data extra, the way the capture
		// action returns it when no output file is given.
		shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, new Intent().putExtra("data", thumbnail));
		// assertSame demands the very bitmap object, so the activity must show the returned
		// thumbnail itself.
		assertSame(thumbnail, ((BitmapDrawable) ((android.widget.ImageView) activity.findViewById(R.id.civ_photo)).getDrawable()).getBitmap());

		shadowOf(activity).clickMenuItem(R.id.action_register);
		SpiceBinding.idleUntil(activity::isFinishing);

		User petr = user("petr");
		assertEquals("petr@mail.test", petr.getEmail());
		assertEquals("+7922", petr.getPhone());
		// The single custom field joins first name, last name and company with commas.
		assertEquals("Petr,Sidorov,Cargo Ltd", petr.getCustomFields().get(0).getValue());
		// The request with the new login and password must come back with code 0.
		assertEquals(0, SpiceBinding.execute(spice, new GetUsersRequest("petr", "pw")).getCode());
		// The photo must also be written, non-empty, to profile_photo.jpeg in external storage.
		assertTrue(new File(Environment.getExternalStorageDirectory(), "profile_photo.jpeg").length() > 0);
	}
}
