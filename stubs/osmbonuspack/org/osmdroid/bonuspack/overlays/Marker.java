/*
 * Stand-in for osmbonuspack's Marker (not served for osmdroid 5.x): osmdroid's own Marker, with the
 * icon getter (Kotlin's `icon = ...` on a marker needs it) and a drag listener that hands back this class.
 */
package org.osmdroid.bonuspack.overlays;

import android.graphics.drawable.Drawable;

import org.osmdroid.views.MapView;

public class Marker extends org.osmdroid.views.overlay.Marker {

	public interface OnMarkerDragListener {
		void onMarkerDrag(Marker marker);
		void onMarkerDragEnd(Marker marker);
		void onMarkerDragStart(Marker marker);
	}

	public Marker(MapView mapView) {
		super(mapView);
	}

	public Drawable getIcon() {
		return mIcon;
	}

	public void setOnMarkerDragListener(final OnMarkerDragListener listener) {
		setOnMarkerDragListener(listener == null ? null : new org.osmdroid.views.overlay.Marker.OnMarkerDragListener() {
			@Override
			public void onMarkerDrag(org.osmdroid.views.overlay.Marker marker) {
				listener.onMarkerDrag(Marker.this);
			}

			@Override
			public void onMarkerDragEnd(org.osmdroid.views.overlay.Marker marker) {
				listener.onMarkerDragEnd(Marker.this);
			}

			@Override
			public void onMarkerDragStart(org.osmdroid.views.overlay.Marker marker) {
				listener.onMarkerDragStart(Marker.this);
			}
		});
	}
}
