package ru.rallerel.gelios.order.core.map

import android.graphics.Color

import org.osmdroid.tileprovider.MapTileProviderBasic
import org.osmdroid.tileprovider.tilesource.ITileSource
import org.osmdroid.views.MapView
import org.osmdroid.views.overlay.TilesOverlay

/**
 * Puts a transparent tile layer, such as traffic, over the base tiles in place of the one it had
 * before; a null source only takes the old layer off.
 */
fun MapView.replaceLayer(old: TilesOverlay?, source: ITileSource?): TilesOverlay? {
    overlays.remove(old)
    old?.onDetach(this)
    if (source == null) {
        return null
    }
    val tileProvider = MapTileProviderBasic(context)
    tileProvider.tileSource = source
    val layer = TilesOverlay(tileProvider, context)
    layer.loadingBackgroundColor = Color.TRANSPARENT
    overlays.add(layer)
    return layer
}
