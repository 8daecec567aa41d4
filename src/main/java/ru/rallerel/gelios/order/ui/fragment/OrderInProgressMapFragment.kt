/*
 * Shows an order's pickup and drop-off points on an osmdroid map and tracks the assigned vehicle
 * while the fragment is resumed. onResume picks the tile source from stored preferences, starts a
 * single-thread scheduler that requests unit info every 30 seconds, builds start and finish
 * markers from the "order" argument, and zooms to fit them one second later. Each successful
 * response creates or moves the transport marker and recenters the map on it. onPause removes the
 * two order markers and shuts the scheduler down. The markers are rebuilt on every resume, while
 * the transport marker is kept across pauses.
 */
package ru.rallerel.gelios.order.ui.fragment

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import com.google.gson.Gson
import com.octo.android.robospice.persistence.exception.SpiceException
import com.octo.android.robospice.request.listener.RequestListener

import java.util.ArrayList
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.fragment_map.*

import org.osmdroid.bonuspack.overlays.Marker
import org.osmdroid.tileprovider.MapTileProviderBasic
import org.osmdroid.tileprovider.tilesource.TileSourceFactory
import org.osmdroid.util.BoundingBoxE6
import org.osmdroid.util.GeoPoint
import org.osmdroid.views.overlay.TilesOverlay
import org.slf4j.LoggerFactory

import ru.rallerel.gelios.core.model.Order
import ru.rallerel.gelios.core.model.Unit
import ru.rallerel.gelios.core.service.request.GetUnitInfoRequest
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

class OrderInProgressMapFragment : BaseFragment() {

    /**
     * Created anew in each onResume and shut down in onPause, so each resumed period has its own
     * scheduler.
     */
    private var service: ScheduledExecutorService? = null
    /**
     * Set by initStartMarker and initFinishMarker; the clear methods dereference them with !!, so
     * onPause relies on onResume having run first.
     */
    private var startMarker: Marker? = null
    private var finishMarker: Marker? = null
    private var trafficTilesOverlay: TilesOverlay? = null
    private var hybridTilesOverlay: TilesOverlay? = null
    /**
     * Created on the first response with a usable position for each view; later responses only
     * move it.
     */
    private var transportMarker: Marker? = null

    companion object {
        private val logger = LoggerFactory.getLogger(OrderInProgressMapFragment::class.java)
        private val gson = Gson()

        /**
         * args must hold a Parcelable Order under "order", which the marker builders and every
         * scheduled request read.
         */
        fun newInstance(args: Bundle): OrderInProgressMapFragment {
            val fragment = OrderInProgressMapFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater!!.inflate(R.layout.fragment_map, container, false)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        mv_map.setMultiTouchControls(true)
        mv_map.setTilesScaledToDpi(true)
        // a marker of an earlier view is not on this map; the next response makes a new one
        transportMarker = null

        iv_settings.setOnClickListener {
            val intent = Intent(context, SettingsMapActivity::class.java)
            startActivity(intent)
        }
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onResume() {
        super.onResume()

        setMapType(GeliosOrderPreferences.mapType)

        // update transport on map
        service = Executors.newSingleThreadScheduledExecutor()
        // An initial delay of 0 fires the first request at once, then every 30 seconds. The task
        // runs on the scheduler thread and only hands the request to spiceManager; the result
        // comes back through GetUnitInfoRequestListener.
        service!!.scheduleAtFixedRate({
            val order = arguments.getParcelable<Order>("order")
            val req = GetUnitInfoRequest(GeliosOrderPreferences.rootUsername, GeliosOrderPreferences.rootPassword).setUnitId(order.unit)
            spiceManager.execute(req, GetUnitInfoRequestListener(context))
        }, 0, 30, TimeUnit.SECONDS)

        // Both markers must exist before the delayed zoom below reads their positions.
        initStartMarker()
        initFinishMarker()

        // show markers on MAP
        mv_map.postDelayed({
            // Runs 1000 ms later on the map's thread and fits the view to the box spanned by the
            // start and finish points.
            val points = ArrayList<GeoPoint>()
            points.add(startMarker!!.position)
            points.add(finishMarker!!.position)
            mv_map.zoomToBoundingBox(BoundingBoxE6.fromGeoPoints(points))
            mv_map.invalidate()
        }, 1000)
    }

    override fun onPause() {
        // Removes the order markers from the overlays; the next onResume builds fresh ones.
        clearStartMarker()
        clearFinishMarker()

        // stop update transport
        if (service != null) {
            // shutdown stops new ticks, but a request already handed to spiceManager can still
            // call back.
            if (!service!!.isShutdown) {
                service!!.shutdown()
            }
        }
        super.onPause()
    }

    override fun onStop() {
        super.onStop()
    }

    /**
     * Builds a new tile provider and overlay for the chosen type and installs it as the map's
     * tiles overlay; any unknown type falls back to MAPNIK.
     */
    fun setMapType(type: Int) {
        println("!!!!!!!!! MAP TYPE: " + type)

        val tileProvider = MapTileProviderBasic(activity)
        // Passes the map's handler so the map redraws as tiles finish loading.
        tileProvider.setTileRequestCompleteHandler(mv_map.tileRequestCompleteHandler)
        val tilesOverlay = TilesOverlay(tileProvider, activity)
        hybridTilesOverlay = mv_map.replaceLayer(hybridTilesOverlay, null)


        if (type == SettingsMapActivity.MAP_OSM) {
            tileProvider.tileSource = TileSourceFactory.MAPNIK
        } else if (type == SettingsMapActivity.MAP_VISICOM) {
            tileProvider.tileSource = VisicomProvider()
        } else if (type == SettingsMapActivity.MAP_TWOGIS) {
            tileProvider.tileSource = TwoGisProvider()
        } else if (type == SettingsMapActivity.MAP_WIKIMAPIA) {
            tileProvider.tileSource = WikimapiaProvider()
        } else if (type == SettingsMapActivity.MAP_NAVITEL) {
            tileProvider.tileSource = NavitelProvider()
        } else if (type == SettingsMapActivity.MAP_GOOGLE) {
            tileProvider.tileSource = GoogleMapProvider("GoogleMapStandard", GoogleMapProvider.STANDARD)
        } else if (type == SettingsMapActivity.MAP_GOOGLE_SAT) {
            tileProvider.tileSource = GoogleMapProvider("GoogleMapSatellite", GoogleMapProvider.SATELLITE)
        } else if (type == SettingsMapActivity.MAP_GOOGLE_HYBRID) {
            // Hybrid stacks two layers: satellite tiles as the base, and a second overlay on top
            // with the hybrid tiles.
            tileProvider.tileSource = GoogleMapProvider("GoogleMapSatellite", GoogleMapProvider.SATELLITE)
            val googleHybridTileSource = GoogleMapProvider("GoogleMapHybrid", GoogleMapProvider.HYBRID)
            val tileProviderExt = MapTileProviderBasic(activity)
            tileProviderExt.tileSource = googleHybridTileSource
            val tilesOverlayExt = TilesOverlay(tileProviderExt, activity)
            // A transparent loading background lets the satellite base show through until the
            // hybrid tiles arrive.
            tilesOverlayExt.loadingBackgroundColor = Color.TRANSPARENT
            mv_map.getOverlays().add(tilesOverlayExt)
            hybridTilesOverlay = tilesOverlayExt
        } else {
            tileProvider.tileSource = TileSourceFactory.MAPNIK
        }
        // traffic drawn as a transparent layer over the base tiles while the map settings ask for it
        trafficTilesOverlay = mv_map.replaceLayer(trafficTilesOverlay,
                if (GeliosOrderPreferences.mapTraffic) BingMapProvider("BingTraffic", BingMapProvider.TRAFFIC) else null)

        // The tiles overlay it replaces stops its provider's loaders.
        mv_map.overlayManager.tilesOverlay.onDetach(mv_map)
        mv_map.overlayManager.setTilesOverlay(tilesOverlay)
    }

    private fun initStartMarker() {
        val order = arguments.getParcelable<Order>("order")
        val timeFrom = order.startTime
        val addressFrom = order.addressFrom
        // Expects "lat,lon" and drops trailing empty parts; for example, "55.75,37.61" gives
        // latitude 55.75 and longitude 37.61. A value with fewer than two parts throws when the
        // position is built.
        val coordFrom = order.coordinatesFrom.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()

        startMarker = Marker(mv_map)
        startMarker!!.apply {
            // startTime is in seconds, so it is multiplied by 1000 to get the milliseconds that
            // DateFormat needs.
            title = DateFormat.format("dd.MM.yy, kk:mm", timeFrom * 1000).toString()
            snippet = addressFrom
            position = GeoPoint(coordFrom[0].toDouble(), coordFrom[1].toDouble())
            // Anchors the icon at its bottom centre so that the pin's tip sits on the point.
            setAnchor(Marker.ANCHOR_CENTER, Marker.ANCHOR_BOTTOM)

            icon = resources.getDrawable(R.drawable.ic_from_marker)

            mv_map.overlays.add(startMarker)
        }
    }

    private fun initFinishMarker() {
        val order = arguments.getParcelable<Order>("order")
        val timeTo = order.finishTime
        val addressTo = order.addressTo
        // Same "lat,lon" parsing as the start marker, applied to coordinatesTo.
        val coordTo = order.coordinatesTo.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()

        finishMarker = Marker(mv_map)
        finishMarker!!.apply {
            title = DateFormat.format("dd.MM.yy, kk:mm", timeTo * 1000).toString()
            snippet = addressTo
            position = GeoPoint(coordTo[0].toDouble(), coordTo[1].toDouble())
            setAnchor(Marker.ANCHOR_CENTER, Marker.ANCHOR_BOTTOM)

            icon = resources.getDrawable(R.drawable.ic_to_marker)

            mv_map.overlays.add(finishMarker)
        }
    }

    private fun clearStartMarker() {
        // Removes the marker from this map only; the field keeps the old instance until the next
        // onResume replaces it.
        mv_map.let { startMarker!!.remove(it) }
    }

    private fun clearFinishMarker() {
        mv_map.let { finishMarker!!.remove(it) }
    }

    /**
     * Maps the unit type code to an icon: 1 to 4 pick specific icons, and any other value keeps
     * the truck. For example, 3 gives ic_passenger and 7 gives ic_truck.
     */
    private fun getTransportIcon(type: Int): Int {
        var icon = R.drawable.ic_truck
        if (type == Unit.Type.rent_car) icon = R.drawable.ic_rent
        else if (type == Unit.Type.wrecker) icon = R.drawable.ic_evacuator
        else if (type == Unit.Type.passenger_transportation) icon = R.drawable.ic_passenger
        else if (type == Unit.Type.special) icon = R.drawable.ic_special
        return icon
    }

    /**
     * Declared inner so it can reach the fragment's map and transportMarker; the Context is
     * captured when each request is scheduled.
     */
    private inner class GetUnitInfoRequestListener(private val context: Context) : RequestListener<GetUnitInfoRequest.Result> {

        override fun onRequestFailure(spiceException: SpiceException) {
            Toast.makeText(context, spiceException.message, Toast.LENGTH_SHORT).show()
        }

        override fun onRequestSuccess(answer: GetUnitInfoRequest.Result) {
            logger.debug("ANSWER: " + answer.data)
            // Only code 0 is handled; responses with any other code are ignored without notice, and so
            // is one that comes after the map view is gone.
            if (answer.code == 0 && view != null) {
                val unitInfo = answer.data
                val lastMessage = unitInfo.lastMessage
                val info = unitInfo.info

                // A latitude or longitude of exactly 0.0 is treated as having no fix, so nothing
                // is drawn or moved.
                if (lastMessage != null && lastMessage.lat != 0.0 && lastMessage.lon != 0.0) {
                    if (transportMarker == null) {
                        transportMarker = Marker(mv_map)
                        transportMarker!!.apply {
                            title = DateFormat.format("dd.MM.yy, kk:mm", lastMessage.time * 1000).toString()
                            snippet = lastMessage.address
                            position = GeoPoint(lastMessage.lat, lastMessage.lon)
                            setAnchor(Marker.ANCHOR_CENTER, Marker.ANCHOR_BOTTOM)

                            // The title, snippet and icon are set once here; later updates change
                            // only the position, so they keep the values from the first fix.
                            icon = resources.getDrawable(getTransportIcon(info.type))

                            mv_map.overlays.add(transportMarker)
                        }
                    } else {
                        transportMarker!!.position = GeoPoint(lastMessage.lat, lastMessage.lon)
                    }

                    // Each update resets zoom to 10 and centres on the vehicle, which replaces the
                    // start-to-finish view fitted in onResume.
                    mv_map.controller.setZoom(10)
                    mv_map.controller.animateTo(transportMarker!!.position)

                    mv_map.invalidate()
                }
            }
        }

    }

}
