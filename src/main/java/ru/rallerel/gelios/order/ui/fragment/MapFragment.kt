/*
 * Shows an osmdroid map with the device's location, one draggable marker and a switchable base
 * tile layer, and reports marker moves to the host. The host context must implement
 * OnChangeMarkerPosition, which onAttach stores as the listener. newInstance packs the icon, start
 * coordinates and address into arguments that onResume and changeMarkerPosition read back. onStart
 * adds the location and long-press overlays and onStop removes them along with the marker, so each
 * start builds them anew. onResume reapplies the saved map type and traffic setting, and restores
 * the marker when an address was given.
 */
package ru.rallerel.gelios.order.ui.fragment

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import kotlinx.android.synthetic.main.fragment_map.*
import org.osmdroid.bonuspack.overlays.MapEventsOverlay
import org.osmdroid.bonuspack.overlays.MapEventsReceiver
import org.osmdroid.bonuspack.overlays.Marker
import org.osmdroid.tileprovider.MapTileProviderBasic
import org.osmdroid.tileprovider.tilesource.TileSourceFactory
import org.osmdroid.util.GeoPoint
import org.osmdroid.views.overlay.TilesOverlay
import org.osmdroid.views.overlay.mylocation.GpsMyLocationProvider
import org.osmdroid.views.overlay.mylocation.MyLocationNewOverlay
import org.slf4j.LoggerFactory
import ru.rallerel.gelios.order.GeliosOrderPreferences
import ru.rallerel.gelios.order.R
import ru.rallerel.gelios.order.core.map.replaceLayer
import ru.rallerel.gelios.order.core.map.tilesource.BingMapProvider
import ru.rallerel.gelios.order.core.map.tilesource.GoogleMapProvider
import ru.rallerel.gelios.order.core.map.tilesource.NavitelProvider
import ru.rallerel.gelios.order.core.map.tilesource.TwoGisProvider
import ru.rallerel.gelios.order.core.map.tilesource.VisicomProvider
import ru.rallerel.gelios.order.core.map.tilesource.WikimapiaProvider
import ru.rallerel.gelios.order.ui.activity.SettingsMapActivity

/**
 * Needed for calls such as resources.getDrawable(int), which Android marks deprecated.
 */
@Suppress("DEPRECATION")
class MapFragment: BaseFragment() {

    /**
     * Receives a new position only from user actions (long press or drag end);
     * changeMarkerPosition alone never notifies it.
     */
    internal var mListener: OnChangeMarkerPosition? = null
    private var mapEventsOverlay: MapEventsOverlay? = null
    private var myLocationOverlay: MyLocationNewOverlay? = null
    private var marker: Marker? = null
    /**
     * The extra layers currently on the map are kept here so the next setMapType call can hand
     * them to replaceLayer.
     */
    private var trafficTilesOverlay: TilesOverlay? = null
    private var hybridTilesOverlay: TilesOverlay? = null

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        try {
            // A null context casts to a null listener; a context of another type throws and is
            // rethrown with a clearer message.
            mListener = context as OnChangeMarkerPosition?
        } catch (e: ClassCastException) {
            throw ClassCastException(context!!.toString() + " must implement OnChangeMarkerPosition")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater?, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater!!.inflate(R.layout.fragment_map, container, false)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mv_map.setMultiTouchControls(true)
    }

    override fun onStart() {
        super.onStart()
        addLocationOverlay()
        addMapEventsOverlay()
    }

    override fun onResume() {
        super.onResume()
        setMapType(GeliosOrderPreferences.mapType)
        // An empty address means no position was chosen, so no marker is shown and the 0.0 lat/lon
        // defaults go unused.
        if (!arguments.getString("address")!!.isEmpty()) {
            changeMarkerPosition(
                GeoPoint(
                    arguments.getDouble("lat", 0.0),
                    arguments.getDouble("lon", 0.0)
                )
            )
        }
    }

    override fun onStop() {
        // The marker is dropped on stop, so the next onResume builds a fresh one from the
        // arguments.
        mv_map.overlayManager.remove(marker)
        marker = null
        removeMapEventsOverlay()
        // Removal runs in the reverse order of onStart, and removeLocationOverlay needs the
        // overlay that onStart created.
        removeLocationOverlay()
        super.onStop()
    }

    fun changeMarkerPosition(p: GeoPoint) {
        // The first call creates and adds the marker; later calls only move it, so the map never
        // holds more than one marker from this fragment.
        if (marker == null) {
            marker = Marker(mv_map)
            marker!!.setPosition(p);
            marker!!.setAnchor(Marker.ANCHOR_CENTER, Marker.ANCHOR_BOTTOM);
            // The icon is a drawable resource id, taken from the imageId argument that newInstance
            // stored.
            marker!!.setIcon(resources.getDrawable(arguments.getInt("imageId")))
            marker!!.setInfoWindow(null);
            marker!!.setDraggable(true);
            marker!!.setOnMarkerDragListener(object : Marker.OnMarkerDragListener {
                override fun onMarkerDrag(marker: Marker) {
                }

                override fun onMarkerDragEnd(marker: Marker) {
                    // Only the final drop point is reported, since the drag and drag-start
                    // callbacks do nothing.
                    mListener?.changePosition(marker.position)
                }

                override fun onMarkerDragStart(marker: Marker) {
                }
            })
            mv_map.overlays.add(marker)
        } else {
            marker!!.position = p
        }
        mv_map.invalidate()
    }

    private fun addMapEventsOverlay() {
        mapEventsOverlay = MapEventsOverlay(activity, object : MapEventsReceiver {
            override fun singleTapConfirmedHelper(p: GeoPoint): Boolean {
                // Returning false leaves single taps unhandled, so other overlays may still
                // receive them.
                return false
            }

            override fun longPressHelper(p: GeoPoint): Boolean {
                logger.debug("Map event $p")
                // A long press both moves the marker and notifies the host, unlike a direct call
                // to changeMarkerPosition.
                changeMarkerPosition(p)
                mListener?.changePosition(p)
                return false
            }
        })
        mv_map.overlays.add(mapEventsOverlay)
    }

    private fun removeMapEventsOverlay() {
        mv_map.overlayManager.remove(mapEventsOverlay)
        mapEventsOverlay = null
    }

    private fun addLocationOverlay() {
        myLocationOverlay = MyLocationNewOverlay(GpsMyLocationProvider(activity), mv_map)
        myLocationOverlay!!.enableMyLocation()
        myLocationOverlay!!.enableFollowLocation()
        myLocationOverlay!!.setDrawAccuracyEnabled(true)
        // Posting to the map view runs the zoom and pan on the UI thread; on the first fix the map
        // zooms to level 12 centred on that location.
        myLocationOverlay!!.runOnFirstFix { mv_map.post {
            val p = myLocationOverlay!!.myLocation
            mv_map.controller.setZoom(12)
            mv_map.controller.animateTo(p)
        } }
        mv_map.overlays.add(myLocationOverlay)
    }

    private fun removeLocationOverlay() {
        // Following and location updates are turned off before removal so the provider stops
        // reporting.
        myLocationOverlay!!.disableFollowLocation()
        myLocationOverlay!!.disableMyLocation()
        myLocationOverlay!!.setDrawAccuracyEnabled(false)
        mv_map.overlayManager.remove(myLocationOverlay)
        myLocationOverlay = null
    }

    fun setMapType(type: Int) {
        println("!!!!!!!!! MAP TYPE: $type")

        // A new provider and overlay are made on every call; the overlay only takes effect once it
        // is set as the map's tiles overlay at the end.
        val tileProvider = MapTileProviderBasic(activity)
        // Without this handler the map would not redraw when base tiles finish loading.
        tileProvider.setTileRequestCompleteHandler(mv_map.tileRequestCompleteHandler)
        val tilesOverlay = TilesOverlay(tileProvider, activity)
        // The hybrid layer is cleared first on every call, so it only stays while the hybrid type
        // is selected.
        hybridTilesOverlay = mv_map.replaceLayer(hybridTilesOverlay, null)
        if (type == SettingsMapActivity.MAP_OSM) {
            tileProvider.tileSource = TileSourceFactory.MAPNIK
        }  else if (type == SettingsMapActivity.MAP_WIKIMAPIA) {
            tileProvider.tileSource = WikimapiaProvider()
        } else if (type == SettingsMapActivity.MAP_VISICOM) {
            tileProvider.tileSource = VisicomProvider()
        } else if (type == SettingsMapActivity.MAP_TWOGIS) {
            tileProvider.tileSource = TwoGisProvider()
        } else if (type == SettingsMapActivity.MAP_NAVITEL) {
            tileProvider.tileSource = NavitelProvider()
        } else if (type == SettingsMapActivity.MAP_GOOGLE) {
            tileProvider.tileSource =
                GoogleMapProvider("GoogleMapStandard", GoogleMapProvider.STANDARD)
        } else if (type == SettingsMapActivity.MAP_GOOGLE_SAT) {
            tileProvider.tileSource =
                GoogleMapProvider("GoogleMapSatellite", GoogleMapProvider.SATELLITE)
        } else if (type == SettingsMapActivity.MAP_GOOGLE_HYBRID) {
            // Hybrid uses the satellite tiles as the base; labels come from the second provider
            // below.
            tileProvider.tileSource =
                GoogleMapProvider("GoogleMapSatellite", GoogleMapProvider.SATELLITE)

            // Hybrid layer is drawn as an extra transparent overlay above the satellite tiles
            val tileSource = GoogleMapProvider("GoogleMapHybrid", GoogleMapProvider.HYBRID)
            val tileProviderExt = MapTileProviderBasic(activity)
            tileProviderExt.tileSource = tileSource
            val tilesOverlayExt = TilesOverlay(tileProviderExt, activity)
            // A transparent loading background keeps the satellite tiles visible while hybrid
            // tiles are still loading.
            tilesOverlayExt.loadingBackgroundColor = Color.TRANSPARENT
            mv_map.overlays.add(tilesOverlayExt)
            hybridTilesOverlay = tilesOverlayExt

        } else {
            // Unknown type values fall back to the OSM Mapnik tiles, like MAP_OSM.
            tileProvider.tileSource = TileSourceFactory.MAPNIK
        }
        // traffic drawn as a transparent layer over the base tiles while the map settings ask for it
        trafficTilesOverlay = mv_map.replaceLayer(trafficTilesOverlay,
                if (GeliosOrderPreferences.mapTraffic) BingMapProvider("BingTraffic", BingMapProvider.TRAFFIC) else null)
        // The tiles overlay it replaces stops its provider's loaders.
        mv_map.overlayManager.tilesOverlay.onDetach(mv_map)
        mv_map.overlayManager.tilesOverlay = tilesOverlay
    }

    companion object {
        private val logger = LoggerFactory.getLogger(MapFragment::class.java)
        /**
         * Stores every key that onResume and changeMarkerPosition read; onResume expects address
         * to be present, with an empty string meaning no marker.
         */
        fun newInstance(imageId: Int, lat: Double, lon: Double, address: String): MapFragment {
            val args = Bundle()
            args.putInt("imageId", imageId)
            args.putDouble("lat", lat)
            args.putDouble("lon", lon)
            args.putString("address", address)
            val mapFragment = MapFragment()
            mapFragment.arguments = args
            return mapFragment
        }
    }

    /**
     * Implemented by the host context; called with the marker's new point after a long press or a
     * drag.
     */
    interface OnChangeMarkerPosition {
        fun changePosition(geoPoint: GeoPoint)
    }
}
