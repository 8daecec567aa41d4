/*
 * Holds its value in one Calendar. Every setter changes the Calendar and then rewrites the text
 * through updateText, and the getters read single fields from it. The field takes no typing or
 * focus, so its only input is onTouchEvent, which hands a tap on either drawable to that
 * drawable's listener.
 */
package ru.rallerel.gelios.order.ui.widget;

import android.content.Context;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import java.util.Calendar;

/**
 * Read-only field showing a date and time. A tap on its left drawable asks for the date, a tap on
 * its right drawable asks for the time; the host sets the chosen values back with setDate/setTime.
 */
public class DateTimePicker extends EditText {
	private final Calendar calendar = Calendar.getInstance();

	private DrawableClickListener onClickDate;
	private DrawableClickListener onClickTime;

	public DateTimePicker(Context context, AttributeSet attrs) {
		super(context, attrs);

		setKeyListener(null);
		setFocusable(false);
		setClickable(true);
		// Seconds and milliseconds start at 0, so getTimeInMillis gives whole minutes until
		// setTime passes other seconds.
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		updateText();
	}

	public void setOnClickDate(DrawableClickListener onClickDate) {
		this.onClickDate = onClickDate;
	}

	public void setOnClickTime(DrawableClickListener onClickTime) {
		this.onClickTime = onClickTime;
	}

	public int getYear() {
		return calendar.get(Calendar.YEAR);
	}

	public int getMonth() {
		// Months count from 0, as in Calendar and DatePickerDialogFragment.
		return calendar.get(Calendar.MONTH);
	}

	public int getDay() {
		return calendar.get(Calendar.DAY_OF_MONTH);
	}

	public int getHours() {
		return calendar.get(Calendar.HOUR_OF_DAY);
	}

	public int getMinutes() {
		return calendar.get(Calendar.MINUTE);
	}

	public long getTimeInMillis() {
		return calendar.getTimeInMillis();
	}

	public void setTimeInMillis(long millis) {
		calendar.setTimeInMillis(millis);
		updateText();
	}

	public void setDate(int year, int month, int day) {
		// Keeps hour, minute and second, changing only the date.
		calendar.set(year, month, day);
		updateText();
	}

	public void setTime(int hours, int minutes, int seconds) {
		calendar.set(Calendar.HOUR_OF_DAY, hours);
		calendar.set(Calendar.MINUTE, minutes);
		calendar.set(Calendar.SECOND, seconds);
		updateText();
	}

	private void updateText() {
		setText(DateFormat.format("dd.MM.yyyy, kk:mm", calendar));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (isEnabled() && event.getAction() == MotionEvent.ACTION_UP) {
			// getTotalPaddingLeft includes the left drawable. With a 48-pixel drawable and 8
			// pixels of padding, a release at x 40 asks for the date. The left check comes first,
			// so on a view narrow enough for the two areas to overlap, the date wins.
			if (event.getX() <= getTotalPaddingLeft() && onClickDate != null) {
				onClickDate.onClick(DrawableClickListener.DrawablePosition.LEFT);
			} else if (event.getX() >= getWidth() - getTotalPaddingRight() && onClickTime != null) {
				onClickTime.onClick(DrawableClickListener.DrawablePosition.RIGHT);
			}
		}
		// Always passes the event on, so normal click handling still runs.
		return super.onTouchEvent(event);
	}
}
