/*
 * Base fragment that takes a SpiceManager and progress-dialog control from its host and holds a
 * Storage open while resumed. onAttach casts the host context to both interfaces and fails at
 * attach time if either is missing. A fresh Storage is opened in each onResume and closed in
 * onPause. Subclasses should therefore use getStorage only between those two callbacks.
 */
package ru.rallerel.gelios.order.ui.fragment;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.octo.android.robospice.SpiceManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.rallerel.gelios.core.storage.Storage;

public class BaseFragment extends Fragment {
	private static final Logger logger = LoggerFactory.getLogger(BaseFragment.class);

	RoboSpiceInterface roboSpiceInterface;
	ShowDialogInterface showDialogInterface;

	private Storage storage;

	public interface RoboSpiceInterface {
		SpiceManager getSpiceManager();
	}

	public interface ShowDialogInterface {
		void showProgressDialog();
		void hideProgressDialog();
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);

		// On a failed cast, the rethrown ClassCastException names the interface the host lacks.
		try {
			roboSpiceInterface = (RoboSpiceInterface) context;
		} catch (ClassCastException e) {
			throw new ClassCastException(context.toString()
					+ " must implement RoboSpiceInterface");
		}

		try {
			showDialogInterface = (ShowDialogInterface) context;
		} catch (ClassCastException e) {
			throw new ClassCastException(context.toString()
					+ " must implement ShowDialogInterface");
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// A new Storage is created on every resume rather than reusing the one closed in onPause.
		storage = new Storage(getContext());
		storage.open();
	}

	@Override
	public void onPause() {
		// Storage is closed before super.onPause runs.
		storage.close();
		super.onPause();
	}

	public SpiceManager getSpiceManager() {
		return roboSpiceInterface.getSpiceManager();
	}

	/**
	 * Returns null before the first onResume, and the closed instance after onPause.
	 */
	public Storage getStorage() {
		return storage;
	}

	public void showProgressDialog() {
		showDialogInterface.showProgressDialog();
	}

	public void hideProgressDialog() {
		showDialogInterface.hideProgressDialog();
	}
}
