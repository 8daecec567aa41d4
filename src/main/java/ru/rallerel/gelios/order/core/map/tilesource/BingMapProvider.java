/*
 * Quadtree tile source that builds each tile URL by putting the tile's quadtree key into the base
 * URL's %s placeholder.
 */
package ru.rallerel.gelios.order.core.map.tilesource;

import org.osmdroid.tileprovider.MapTile;
import org.osmdroid.tileprovider.tilesource.QuadTreeTileSource;

/**
 * We will show webMercator projection
 */
public class BingMapProvider extends QuadTreeTileSource {

    public static String[] TRAFFIC = {"https://t0-traffic.tiles.virtualearth.net/comp/ch/%s?it=Z,TF&n=z&key=YOUR_BING_MAPS_KEY&tc=10040589"};

    public BingMapProvider(String name, String[] baseUrls) {
        // Serves zoom levels 0 to 23 as png tiles, with tile size 512 / 2, which is 256 pixels.
        super(name, 0, 23, 512 / 2, "png", baseUrls);
    }

    @Override
    public String getTileURLString(MapTile pTile) {
        return String.format(getBaseUrl(), quadTree(pTile));
    }
}
