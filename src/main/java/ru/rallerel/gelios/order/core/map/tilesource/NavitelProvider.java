/*
 * An osmdroid tile source for zoom 0 to 17 with 256-pixel tiles. Its one URL template gets {t}
 * replaced by a key built from the column, the flipped row and the zoom.
 */
package ru.rallerel.gelios.order.core.map.tilesource;

import org.osmdroid.tileprovider.MapTile;
import org.osmdroid.tileprovider.tilesource.XYTileSource;

import java.util.Locale;

public class NavitelProvider extends XYTileSource {

    public NavitelProvider() {
        super(
            "NavitelProvider",
            0,
            17,
            256,
            ".png",
            new String[]{"http://m01.navitel.su/navitms.fcgi?t={t}"}
        );
    }

    @Override
    public String getTileURLString(MapTile aTile) {
        // TMS numbering (rows count from the south), written as x,y,zoom with leading zeros
        int y = (1 << aTile.getZoomLevel()) - 1 - aTile.getY();
        // Zoom 3, column 2, row 1 gives y = 8 - 1 - 1 = 6 and t = 00000002,00000006,03.
        return getBaseUrl()
            .replace("{t}", String.format(Locale.ENGLISH, "%08d,%08d,%02d", aTile.getX(), y, aTile.getZoomLevel()));
    }
}
