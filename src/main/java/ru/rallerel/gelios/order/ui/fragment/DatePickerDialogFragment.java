/*
 * A date picker dialog. newInstance stores year, month and day in the arguments, and onAttach
 * takes the host as the OnDateSetListener. onCreateDialog opens a DatePickerDialog on the stored
 * date with that listener.
 */
package ru.rallerel.gelios.order.ui.fragment;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * Date picker opened on the given date (month from 0); the chosen date goes to the host activity's
 * OnDateSetListener.
 */
public class DatePickerDialogFragment extends DialogFragment {

	private DatePickerDialog.OnDateSetListener listener;

	public static DatePickerDialogFragment newInstance(int year, int month, int day) {
		Bundle args = new Bundle();
		args.putInt("year", year);
		args.putInt("month", month);
		args.putInt("day", day);
		DatePickerDialogFragment fragment = new DatePickerDialogFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);

		try {
			// A host that does not implement the listener fails here, at attach, rather than when
			// a date is set.
			listener = (DatePickerDialog.OnDateSetListener) context;
		} catch (ClassCastException e) {
			throw new ClassCastException(context.toString()
					+ " must implement DatePickerDialog.OnDateSetListener");
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// The listener also receives the month counted from 0, which matches
		// DateTimePicker.setDate and Calendar.
		return new DatePickerDialog(getActivity(), listener,
				getArguments().getInt("year"), getArguments().getInt("month"), getArguments().getInt("day"));
	}
}
