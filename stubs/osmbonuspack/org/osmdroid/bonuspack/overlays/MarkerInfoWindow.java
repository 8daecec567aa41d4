/*
 * Stand-in for osmbonuspack's MarkerInfoWindow (not served for osmdroid 5.x): osmdroid's own marker
 * bubble, which fills bubble_title, bubble_description, bubble_subdescription and bubble_image.
 */
package org.osmdroid.bonuspack.overlays;

import org.osmdroid.views.MapView;

public class MarkerInfoWindow extends org.osmdroid.views.overlay.infowindow.MarkerInfoWindow {

	public MarkerInfoWindow(int layoutResId, MapView mapView) {
		super(layoutResId, mapView);
	}
}
