/*
 * An osmdroid tile source for zoom 0 to 22 with 256-pixel tiles. In its one template, the host
 * number {n} is chosen from the tile position.
 */
package ru.rallerel.gelios.order.core.map.tilesource;

import org.osmdroid.tileprovider.MapTile;
import org.osmdroid.tileprovider.tilesource.XYTileSource;

public class WikimapiaProvider extends XYTileSource {

    public WikimapiaProvider() {
        super(
            "WikimapiaProvider",
            0,
            22,
            256,
            ".png",
            new String[]{"http://i{n}.wikimapia.org/?x={x}&y={y}&zoom={z}&type=map&lng=1"}
        );
    }

    @Override
    public String getTileURLString(MapTile aTile) {
        // tiles are spread over sixteen hosts by tile position
        int n = aTile.getX() % 4 + (aTile.getY() % 4) * 4;
        // Column 5, row 6 gives n = 1 + 2 * 4 = 9, so host i9. n stays within 0 to 15 for
        // non-negative tile numbers.
        return getBaseUrl()
            .replace("{n}", "" + n)
            .replace("{z}", "" + aTile.getZoomLevel())
            .replace("{x}", "" + aTile.getX())
            .replace("{y}", "" + aTile.getY());
    }
}
