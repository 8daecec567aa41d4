/*
 * A two-button confirmation dialog. newInstance stores the title and message string resources in
 * the arguments, and onAttach takes the host as the listener. onCreateDialog builds an AlertDialog
 * whose OK button calls that listener.
 */
package ru.rallerel.gelios.order.ui.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

/**
 * Asks to confirm an action; OK goes to the host activity's ConfirmDialogListener, Cancel just closes.
 */
public class ConfirmDialogFragment extends DialogFragment {

	/**
	 * Set in onAttach, which runs before onCreateDialog, so the OK handler finds it assigned.
	 */
	private ConfirmDialogListener listener;

	public interface ConfirmDialogListener {
		void onPositiveClick(DialogInterface dialog, int which);
	}

	/**
	 * The resource ids go in the arguments rather than fields, so they survive the fragment being
	 * recreated.
	 */
	public static ConfirmDialogFragment newInstance(@StringRes int title, @StringRes int message) {
		Bundle args = new Bundle();
		args.putInt("title", title);
		args.putInt("message", message);
		ConfirmDialogFragment fragment = new ConfirmDialogFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);

		try {
			listener = (ConfirmDialogListener) context;
		} catch (ClassCastException e) {
			// Rethrown with the host named, so a host lacking the interface fails at attach time
			// rather than at the first click.
			throw new ClassCastException(context.toString()
					+ " must implement ConfirmDialogListener");
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return new AlertDialog.Builder(getActivity())
				.setTitle(getArguments().getInt("title"))
				.setMessage(getArguments().getInt("message"))
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						listener.onPositiveClick(dialog, which);
					}
				})
				.setNegativeButton(android.R.string.cancel, null)
				.create();
	}
}
