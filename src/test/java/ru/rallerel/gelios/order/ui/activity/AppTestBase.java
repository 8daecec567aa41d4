package ru.rallerel.gelios.order.ui.activity;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;

import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.request.SpiceRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import ru.rallerel.gelios.core.model.User;
import ru.rallerel.gelios.core.service.GeliosService;
import ru.rallerel.gelios.core.service.GoogleGeocoderService;
import ru.rallerel.gelios.core.service.SpiceBinding;
import ru.rallerel.gelios.core.service.request.CreateCustomFieldRequest;
import ru.rallerel.gelios.core.service.request.CreateUserRequest;
import ru.rallerel.gelios.core.service.request.GetUsersRequest;
import ru.rallerel.gelios.core.storage.Storage;
import ru.rallerel.gelios.order.GeliosOrderPreferences;
import stubserver.SdkServer;

/** The jobs' tests run the app against the SDK server stand-in; the test's own SpiceManager sets up data and looks at what reached it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = FileImageDecoderShadow.class)
public abstract class AppTestBase {
	static final GeliosOrderPreferences PREFS = GeliosOrderPreferences.INSTANCE;
	SdkServer server;
	SpiceManager spice;

	@Before
	public void start() throws Exception {
		server = new SdkServer(18080, PREFS.getRootUsername(), PREFS.getRootPassword());
		server.start();
		Storage storage = new Storage(RuntimeEnvironment.getApplication()); // a new user's device holds no data yet
		storage.open();
		storage.drop();
		storage.close();
		SpiceBinding.bind(GeliosService.class, GoogleGeocoderService.class);
		spice = new SpiceManager(GeliosService.class);
		spice.start(RuntimeEnvironment.getApplication());
	}

	@After
	public void stop() {
		spice.shouldStop();
		SpiceBinding.release();
		server.stop();
		PREFS.clear(); // the preferences object outlives the test's application
	}

	/** Runs a request the way the app does and returns its result. */
	<T> T run(SpiceRequest<T> request) throws Exception {
		return SpiceBinding.execute(spice, request);
	}

	/** Registers a user under the service account, with user_info; returns the user's id. */
	long register(String login, String password, String info) throws Exception {
		long id = run(new CreateUserRequest(PREFS.getRootUsername(), PREFS.getRootPassword())
				.setLogin(login).setPassword(password).setEmail(login + "@mail.test").setPhone("+7900")).getData().userId;
		run(new CreateCustomFieldRequest(PREFS.getRootUsername(), PREFS.getRootPassword())
				.setObjectId(id).setObjectType("user").setKey("user_info").setValue(info));
		return id;
	}

	/** The user as the server lists it to the service account. */
	User user(String login) throws Exception {
		for (User u : run(new GetUsersRequest(PREFS.getRootUsername(), PREFS.getRootPassword())).getData())
			if (u.getLogin().equals(login)) return u;
		throw new AssertionError("no user " + login);
	}

	/** Waits for the menu dialog under the tag, picks its row and returns the activity that the choice started. */
	static Intent choose(FragmentActivity activity, String tag, int row) throws Exception {
		SpiceBinding.idleUntil(() -> activity.getSupportFragmentManager().findFragmentByTag(tag) != null);
		DialogFragment menu = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
		((AlertDialog) menu.getDialog()).getListView().performItemClick(null, row, row);
		return shadowOf(activity).getNextStartedActivity();
	}
}
