/*
 * Stand-in for osmbonuspack's MapEventsReceiver (not served for osmdroid 5.x): osmdroid's own.
 */
package org.osmdroid.bonuspack.overlays;

public interface MapEventsReceiver extends org.osmdroid.events.MapEventsReceiver {
}
