/*
 * An osmdroid tile source for zoom 0 to 18 with 256-pixel tiles spread over four hosts.
 * getTileURLString puts zoom, column and row into the template unflipped, with rows counted from
 * the north as osmdroid numbers them.
 */
package ru.rallerel.gelios.order.core.map.tilesource;

import org.osmdroid.tileprovider.MapTile;
import org.osmdroid.tileprovider.tilesource.XYTileSource;

public class TwoGisProvider extends XYTileSource {

    public TwoGisProvider() {
        super(
            "TwoGisProvider",
            0,
            18,
            256,
            ".png",
            new String[]{
                "http://tile0.maps.2gis.com/tiles?x={x}&y={y}&z={z}",
                "http://tile1.maps.2gis.com/tiles?x={x}&y={y}&z={z}",
                "http://tile2.maps.2gis.com/tiles?x={x}&y={y}&z={z}",
                "http://tile3.maps.2gis.com/tiles?x={x}&y={y}&z={z}"}
        );
    }

    @Override
    public String getTileURLString(MapTile aTile) {
        // Zoom 5, column 10, row 12 gives ...tiles?x=10&y=12&z=5.
        return getBaseUrl()
            .replace("{z}", "" + aTile.getZoomLevel())
            .replace("{x}", "" + aTile.getX())
            .replace("{y}", "" + aTile.getY());
    }
}
