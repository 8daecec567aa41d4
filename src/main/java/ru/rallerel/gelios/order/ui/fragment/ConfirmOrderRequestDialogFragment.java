/*
 * An accept/decline dialog. newInstance keeps the title and message resource ids in the arguments,
 * and onAttach takes the host context as the listener. onCreateDialog builds an AlertDialog whose
 * two buttons call onPositiveClick and onNegativeClick.
 */
package ru.rallerel.gelios.order.ui.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import ru.rallerel.gelios.order.R;

/**
 * Asks whether to accept or decline a carrier's request; both answers go to the host activity's
 * ConfirmDialogListener. Closing the dialog otherwise leaves the request as it is.
 */
public class ConfirmOrderRequestDialogFragment extends DialogFragment {

	private ConfirmDialogListener listener;

	/**
	 * Separate from ConfirmDialogFragment's interface of the same name. Because the signatures
	 * match, a host implementing both has one onPositiveClick for both dialogs.
	 */
	public interface ConfirmDialogListener {
		void onPositiveClick(DialogInterface dialog, int which);
		void onNegativeClick(DialogInterface dialog, int which);
	}

	public static ConfirmOrderRequestDialogFragment newInstance(@StringRes int title, @StringRes int message) {
		Bundle args = new Bundle();
		args.putInt("title", title);
		args.putInt("message", message);
		ConfirmOrderRequestDialogFragment fragment = new ConfirmOrderRequestDialogFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);

		try {
			// A host that does not implement this interface fails here with a ClassCastException
			// that names it.
			listener = (ConfirmDialogListener) context;
		} catch (ClassCastException e) {
			throw new ClassCastException(context.toString()
					+ " must implement ConfirmDialogListener");
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return new AlertDialog.Builder(getActivity())
				.setTitle(getArguments().getInt("title"))
				.setMessage(getArguments().getInt("message"))
				.setPositiveButton(R.string.accept, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						listener.onPositiveClick(dialog, which);
					}
				})
				.setNegativeButton(R.string.decline, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						listener.onNegativeClick(dialog, which);
					}
				})
				.create();
	}
}
