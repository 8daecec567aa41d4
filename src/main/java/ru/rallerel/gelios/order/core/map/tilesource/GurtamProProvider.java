/*
 * XY tile source that puts a host name, the tile's x and y and an inverted zoom into an HTTPS URL
 * template.
 */
package ru.rallerel.gelios.order.core.map.tilesource;

import org.osmdroid.tileprovider.MapTile;
import org.osmdroid.tileprovider.tilesource.XYTileSource;

public class GurtamProProvider extends XYTileSource {

    String dns;

    public GurtamProProvider(String dns) {
        super(
            "GurtamProProvider",
            0,
            18,
            256,
            null,
            new String[]{"https://{dns}/map_gmaps/{x}_{y}_{z}.png"}
        );
        this.dns = dns;
    }

    @Override
    public String getTileURLString(MapTile aTile) {
        // With a maximum zoom of 18, tile zoom 3 becomes 15 in the URL.
        int zoom = getMaximumZoomLevel() - aTile.getZoomLevel();
        return getBaseUrl()
                .replace("{z}", "" + zoom)
                .replace("{x}", "" + aTile.getX())
                .replace("{y}", "" + aTile.getY())
                .replace("{dns}", ""+dns);
    }
}
