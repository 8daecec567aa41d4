/*
 * Stand-in for osmbonuspack's MapEventsOverlay (not served for osmdroid 5.x): osmdroid's own overlay,
 * which hands single taps and long presses on the map to the receiver as geo points.
 */
package org.osmdroid.bonuspack.overlays;

import android.content.Context;

public class MapEventsOverlay extends org.osmdroid.views.overlay.MapEventsOverlay {

	public MapEventsOverlay(Context context, MapEventsReceiver receiver) {
		super(context, receiver);
	}
}
