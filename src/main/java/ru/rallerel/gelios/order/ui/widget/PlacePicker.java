/*
 * Compound widget with a label, an editable address field and an image that acts as a place
 * button. It also stores a latitude and longitude. The constructor reads the label resource from
 * XML, inflates widget_place_picker into itself and takes the three views by index. Clicks on the
 * image go to the listener set through setOnClickPlace. Coordinates are kept apart from the
 * address text and are never derived from it.
 */
package ru.rallerel.gelios.order.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ru.rallerel.gelios.order.R;

public class PlacePicker extends LinearLayout {
	View.OnClickListener onPlaceClickListener;

	private TextView mLabel;
	private EditText mPlaceText;
	private ImageView mPlaceImage;

	/**
	 * Both default to 0.0 until set and do not change when the address text changes.
	 */
	private double lat, lon;

	public PlacePicker(Context context, AttributeSet attrs) {
		super(context, attrs);

		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PlacePickerOption);
		// pickerLabel falls back to 0 when absent. setText(0) then throws
		// Resources.NotFoundException, so the attribute is required.
		int label = a.getResourceId(R.styleable.PlacePickerOption_pickerLabel, 0);
		a.recycle();

		LayoutInflater inflater = (LayoutInflater) context.getSystemService
				(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.widget_place_picker, this, true);

		// Views are found by position, so the layout's first child must be a LinearLayout holding
		// the TextView, EditText and ImageView in that order.
		LinearLayout child = (LinearLayout) getChildAt(0);

		mLabel = (TextView) child.getChildAt(0);
		mPlaceText = (EditText) child.getChildAt(1);
		mPlaceImage = (ImageView) child.getChildAt(2);

		mLabel.setText(label);
		// The listener is read at click time, so it can be set after construction. A null listener
		// makes the click do nothing.
		mPlaceImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if (onPlaceClickListener != null) {
					onPlaceClickListener.onClick(view);
				}
			}
		});
	}

	public void setOnClickPlace(OnClickListener onPlaceClickListener) {
		this.onPlaceClickListener = onPlaceClickListener;
	}

	public void setAddress(String address) {
		mPlaceText.setText(address);
	}

	public String getAddress() {
		return mPlaceText.getText().toString();
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public double getLat() {
		return lat;
	}

	public void setLon(double lon) {
		this.lon = lon;
	}

	public double getLon() {
		return lon;
	}

	public void addTextChangedListener(TextWatcher watcher) {
		mPlaceText.addTextChangedListener(watcher);
	}

	/**
	 * Passes the enabled state on to the field and image, so a disabled picker neither takes
	 * typing nor fires place clicks.
	 */
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		mPlaceText.setEnabled(enabled);
		mPlaceImage.setEnabled(enabled);
	}
}
