/*
 * An osmdroid tile source for zoom 0 to 19 with 256-pixel tiles from one host. It puts z, x and
 * the flipped y into the URL as path segments.
 */
package ru.rallerel.gelios.order.core.map.tilesource;

import org.osmdroid.tileprovider.MapTile;
import org.osmdroid.tileprovider.tilesource.XYTileSource;

public class VisicomProvider extends XYTileSource {

    public VisicomProvider() {
        super(
            "VisicomProvider",
            0,
            19,
            256,
            ".png",
            new String[]{"http://tms.visicom.ua/2.0.0/planet3/base_ru/{z}/{x}/{y}.png"}
        );
    }

    @Override
    public String getTileURLString(MapTile aTile) {
        // TMS numbering: rows count from the south
        int y = (1 << aTile.getZoomLevel()) - 1 - aTile.getY();
        // Zoom 2, column 1, row 0 gives y = 4 - 1 - 0 = 3, so the path is .../base_ru/2/1/3.png.
        return getBaseUrl()
            .replace("{z}", "" + aTile.getZoomLevel())
            .replace("{x}", "" + aTile.getX())
            .replace("{y}", "" + y);
    }
}
