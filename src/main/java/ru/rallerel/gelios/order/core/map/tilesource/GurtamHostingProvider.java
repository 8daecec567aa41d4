/*
 * XY tile source that fills a templated tile URL with the tile's x and y, an inverted zoom level
 * and the stored id.
 */
package ru.rallerel.gelios.order.core.map.tilesource;

import org.osmdroid.tileprovider.MapTile;
import org.osmdroid.tileprovider.tilesource.XYTileSource;

public class GurtamHostingProvider extends XYTileSource {


    String id;

    public GurtamHostingProvider(String id) {

        super(
            "GurtamHostingProvider",
            0,
            17,
            256,
            null,
            new String[]{"http://render.mapsviewer.com/hst-api.wialon.com/gis_render/{x}_{y}_{z}/{id}/tile.png"}
        );
        this.id = id;
    }


    @Override
    public String getTileURLString(MapTile aTile) {
        // Zoom is counted down from the maximum of 17, so tile zoom 0 becomes 17 and tile zoom 17
        // becomes 0.
        int zoom = getMaximumZoomLevel() - aTile.getZoomLevel();
        return getBaseUrl()
            .replace("{z}", "" + zoom)
            .replace("{x}", "" + aTile.getX())
            .replace("{y}", "" + aTile.getY())
            .replace("{id}", "" + id);
    }

}
