/*
 * An osmdroid tile source built from a name and an array of URL templates, such as STANDARD,
 * SATELLITE or HYBRID below. getTileURLString fills a template with the tile's zoom, column and
 * row.
 */
package ru.rallerel.gelios.order.core.map.tilesource;

import org.osmdroid.tileprovider.MapTile;
import org.osmdroid.tileprovider.tilesource.XYTileSource;

/**
 * Google tiles in web Mercator; the layer (road map, satellite, or the transparent labels drawn over
 * satellite for hybrid) is chosen by the URL templates.
 */
public class GoogleMapProvider extends XYTileSource {

    /**
     * Four hosts with the same path. osmdroid's getBaseUrl picks one template per call, so
     * requests are spread over them.
     */
    public static String[] STANDARD = {
            "https://mt0.google.com/vt/lyrs=m&x={x}&y={y}&z={z}",
            "https://mt1.google.com/vt/lyrs=m&x={x}&y={y}&z={z}",
            "https://mt2.google.com/vt/lyrs=m&x={x}&y={y}&z={z}",
            "https://mt3.google.com/vt/lyrs=m&x={x}&y={y}&z={z}"};
    public static String[] SATELLITE = {
            "https://mt0.google.com/vt/lyrs=s&x={x}&y={y}&z={z}",
            "https://mt1.google.com/vt/lyrs=s&x={x}&y={y}&z={z}",
            "https://mt2.google.com/vt/lyrs=s&x={x}&y={y}&z={z}",
            "https://mt3.google.com/vt/lyrs=s&x={x}&y={y}&z={z}"};
    public static String[] HYBRID = {
            "https://mt0.google.com/vt/lyrs=h&x={x}&y={y}&z={z}",
            "https://mt1.google.com/vt/lyrs=h&x={x}&y={y}&z={z}",
            "https://mt2.google.com/vt/lyrs=h&x={x}&y={y}&z={z}",
            "https://mt3.google.com/vt/lyrs=h&x={x}&y={y}&z={z}"};

    public GoogleMapProvider(String name, String[] baseUrls) {
        // Zoom 0 to 20, with 256-pixel square tiles.
        super(name, 0, 20, 256, ".png", baseUrls);
    }

    @Override
    public String getTileURLString(MapTile aTile) {
        return getBaseUrl()
                .replace("{z}", "" + aTile.getZoomLevel())
                .replace("{x}", "" + aTile.getX())
                .replace("{y}", "" + aTile.getY());
    }
}
