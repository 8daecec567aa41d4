/*
 * A list dialog. newInstance stores a title string resource and an item array resource in the
 * arguments, and onAttach takes the host as MenuDialogListener. onCreateDialog shows the items and
 * reports a tap to the listener.
 */
package ru.rallerel.gelios.order.ui.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.ArrayRes;
import android.support.annotation.StringRes;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

/**
 * List of options under a title; the chosen index goes to the host activity's MenuDialogListener.
 */
public class MenuDialogFragment extends DialogFragment {

	private MenuDialogListener listener;

	/**
	 * which is the zero-based position of the tapped item in the array resource.
	 */
	public interface MenuDialogListener {
		void onClick(DialogInterface dialog, int which);
	}

	public static MenuDialogFragment newInstance(@StringRes int title, @ArrayRes int items) {
		Bundle args = new Bundle();
		args.putInt("title", title);
		args.putInt("items", items);
		MenuDialogFragment fragment = new MenuDialogFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);

		try {
			// A host lacking the interface fails at attach with a ClassCastException that names
			// it.
			listener = (MenuDialogListener) context;
		} catch (ClassCastException e) {
			throw new ClassCastException(context.toString()
					+ " must implement MenuDialogListener");
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return new AlertDialog.Builder(getActivity())
				.setTitle(getArguments().getInt("title"))
				.setItems(getArguments().getInt("items"), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						listener.onClick(dialog, which);
					}
				})
				.create();
	}
}
