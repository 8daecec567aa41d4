/*
 * A time picker dialog. newInstance stores hours and minutes in the arguments, and onAttach takes
 * the host as OnTimeSetListener. onCreateDialog opens a TimePickerDialog on that time.
 */
package ru.rallerel.gelios.order.ui.fragment;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.format.DateFormat;

/**
 * Time picker opened on the given time; the chosen time goes to the host activity's OnTimeSetListener.
 */
public class TimePickerDialogFragment extends DialogFragment {

	private TimePickerDialog.OnTimeSetListener listener;

	/**
	 * hours is the hour of day, 0 to 23, as DateTimePicker.getHours returns it.
	 */
	public static TimePickerDialogFragment newInstance(int hours, int minutes) {
		Bundle args = new Bundle();
		args.putInt("hours", hours);
		args.putInt("minutes", minutes);
		TimePickerDialogFragment fragment = new TimePickerDialogFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);

		try {
			listener = (TimePickerDialog.OnTimeSetListener) context;
		} catch (ClassCastException e) {
			throw new ClassCastException(context.toString()
					+ " must implement TimePickerDialog.OnTimeSetListener");
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// The device's 24-hour setting changes only the display; the listener still receives the
		// hour as 0 to 23.
		return new TimePickerDialog(getActivity(), listener,
				getArguments().getInt("hours"), getArguments().getInt("minutes"),
				DateFormat.is24HourFormat(getActivity()));
	}
}
