/*
 * Marker info window for osmdroid maps that draws its bubble from the app's own bonuspack_bubble
 * layout resource.
 */
package ru.rallerel.gelios.order.core.map.overlay;

import org.osmdroid.bonuspack.overlays.MarkerInfoWindow;
import org.osmdroid.views.MapView;

import ru.rallerel.gelios.order.R;

public class CustomMarkerInfoWindow extends MarkerInfoWindow {
    public CustomMarkerInfoWindow(MapView mapView) {
        super(R.layout.bonuspack_bubble, mapView);
    }
}
