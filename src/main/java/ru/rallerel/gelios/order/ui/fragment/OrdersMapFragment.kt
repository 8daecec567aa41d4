/*
 * Shows the current user's orders as clustered markers on an osmdroid map and opens an order
 * screen when a marker's bubble is tapped. Each onResume rebuilds the map in a fixed order. It
 * sets the base tile layer from the saved map type, adds a fresh marker clusterer and a tap
 * overlay, draws markers from local storage for the saved status filter, and finally sends a
 * network request whose result replaces the stored orders. onPause removes both overlays and drops
 * the clusterer, so the marker code only works between onResume and onPause. Each marker carries
 * an Intent of order fields, which its info window copies into the order screen launch.
 */
package ru.rallerel.gelios.order.ui.fragment

import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.text.format.DateFormat
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Toast

import com.octo.android.robospice.persistence.exception.SpiceException
import com.octo.android.robospice.request.listener.RequestListener

import io.realm.RealmResults

import kotlin.KotlinNullPointerException

import org.osmdroid.bonuspack.clustering.RadiusMarkerClusterer
import org.osmdroid.bonuspack.overlays.MapEventsOverlay
import org.osmdroid.bonuspack.overlays.MapEventsReceiver
import org.osmdroid.bonuspack.overlays.Marker
import org.osmdroid.bonuspack.overlays.MarkerInfoWindow
import org.osmdroid.tileprovider.MapTileProviderBasic
import org.osmdroid.tileprovider.tilesource.TileSourceFactory
import org.osmdroid.util.GeoPoint
import org.osmdroid.views.MapView
import org.osmdroid.views.overlay.TilesOverlay
import org.slf4j.LoggerFactory

import ru.rallerel.gelios.core.model.Order
import ru.rallerel.gelios.core.service.request.GetCustomerOrdersRequest
import ru.rallerel.gelios.core.service.request.GetOrdersRequest
import ru.rallerel.gelios.core.service.request.GetPerformerOrdersRequest
import ru.rallerel.gelios.order.GeliosOrderPreferences
import ru.rallerel.gelios.order.R
import ru.rallerel.gelios.order.core.map.overlay.CustomMarkerInfoWindow
import ru.rallerel.gelios.order.core.map.replaceLayer
import ru.rallerel.gelios.order.core.map.tilesource.BingMapProvider
import ru.rallerel.gelios.order.core.map.tilesource.GoogleMapProvider
import ru.rallerel.gelios.order.core.map.tilesource.NavitelProvider
import ru.rallerel.gelios.order.core.map.tilesource.TwoGisProvider
import ru.rallerel.gelios.order.core.map.tilesource.VisicomProvider
import ru.rallerel.gelios.order.core.map.tilesource.WikimapiaProvider
import ru.rallerel.gelios.order.ui.activity.OrderActivity
import ru.rallerel.gelios.order.ui.activity.SettingsMapActivity

/**
 * Relies on storage and spiceManager from BaseFragment. All map work looks up the MapView by id
 * from the fragment view, so it needs onViewCreated to have run.
 */
class OrdersMapFragment : BaseFragment() {

    private var mMapView: MapView? = null

    /**
     * Created in onResume and set to null in onPause. The marker methods take it as a non-null
     * clusterer, so they must run while it is set.
     */
    private var markerClustererOverlay: RadiusMarkerClusterer? = null
    /**
     * Held only so onPause can remove the same overlay instance that onResume added.
     */
    private var mapEventsOverlay: MapEventsOverlay? = null
    /**
     * The traffic and hybrid label layers of the last setMapType, so the next one can take them
     * off the map.
     */
    private var trafficTilesOverlay: TilesOverlay? = null
    private var hybridTilesOverlay: TilesOverlay? = null

    /**
     * Constant names are matched exactly against the filter string from preferences through
     * valueOf in onResume. Customers use ACTIVE and HISTORY, while performers use all three.
     */
    enum class OrderFilter {
        NEW, ACTIVE, HISTORY
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater!!.inflate(R.layout.fragment_map, container, false)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        logger.debug("onViewCreated")
        // Later code ignores mMapView and looks the map up again by id each time.
        mMapView = getView()!!.findViewById<MapView>(R.id.mv_map)
        // Enables pinch zoom, and the next line scales tiles by screen density.
        getView()!!.findViewById<MapView>(R.id.mv_map).setMultiTouchControls(true)
        getView()!!.findViewById<MapView>(R.id.mv_map).setTilesScaledToDpi(true)
        // The settings icon opens SettingsMapActivity. Returning from it brings this fragment back
        // through onResume, which reapplies the chosen map type.
        getView()!!.findViewById<ImageView>(R.id.iv_settings).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                startActivity(Intent(getContext(), SettingsMapActivity::class.java))
            }
        })
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onResume() {
        super.onResume()
        logger.debug("onResume")

        // The clusterer must exist before setFilter below, because marker removal and addition
        // both take it as non-null.
        setMapType(GeliosOrderPreferences.mapType)
        addMarkerClustererOverlay()
        addMapEventsOverlay()

        val requestParams = GetOrdersRequest.Params()
        // valueOf throws IllegalArgumentException unless the stored string is exactly NEW, ACTIVE
        // or HISTORY.
        val orderFilter = OrderFilter.valueOf(GeliosOrderPreferences.orderStatusFilter)
        // Markers are drawn from what storage holds now, and again when the request below answers.
        setFilter(orderFilter)

        // Any user type other than these two sends no request.
        if (GeliosOrderPreferences.userType.equals("customer")) {
            val request = GetCustomerOrdersRequest(GeliosOrderPreferences.username, GeliosOrderPreferences.password, requestParams)
            spiceManager.execute(request, GetOrdersRequestListener(activity))
        } else if (GeliosOrderPreferences.userType.equals("performer")) {
            // Performers fetch with the root account's credentials, narrowed to their own id as
            // executor. Customers fetch with their own credentials and no extra params.
            requestParams.setExecutorId(GeliosOrderPreferences.userId)

            val request = GetPerformerOrdersRequest(GeliosOrderPreferences.rootUsername, GeliosOrderPreferences.rootPassword, requestParams)
            spiceManager.execute(request, GetOrdersRequestListener(activity))
        }
    }

    /**
     * Overlays are removed before super.onPause while the view still exists. Both fields become
     * null, so the next onResume builds new ones.
     */
    override fun onPause() {
        removeMapEventsOverlay()
        removeMarkerClustererOverlay()
        super.onPause()
        logger.debug("onPause")
    }

    companion object {
        private val logger = LoggerFactory.getLogger(OrdersMapFragment::class.java)

        /**
         * Takes no arguments, because all settings are read from GeliosOrderPreferences at resume
         * time.
         */
        fun newInstance(): OrdersMapFragment {
            return OrdersMapFragment()
        }
    }

    /**
     * Receives the order list response and uses the given context for the failure toast.
     */
    private inner class GetOrdersRequestListener(private val context: Context) : RequestListener<GetOrdersRequest.Result> {
        override fun onRequestSuccess(answer: GetOrdersRequest.Result) {
            // Only code 0 is accepted. Any other code leaves storage untouched and shows nothing.
            if (answer.getCode() == 0) {
                try {
                    // The stored set is wiped before the new data is written, so orders absent
                    // from the response disappear locally. An IllegalStateException from storage
                    // discards the result silently.
                    storage!!.removeAllOrders()
                    storage!!.copyOrUpdateOrders(answer.getData())
                    // The markers are redrawn from the new data while the map is shown.
                    if (markerClustererOverlay != null) {
                        setFilter(OrderFilter.valueOf(GeliosOrderPreferences.orderStatusFilter))
                    }
                } catch (e: IllegalStateException) {
                    // storage not accessible, result is dropped
                }
            }
        }

        /**
         * Shows the exception's message as a short toast, with no retry.
         */
        override fun onRequestFailure(spiceException: SpiceException) {
            Toast.makeText(context, spiceException.message, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Queries storage immediately but posts the marker rebuild to the map view's message queue, so
     * the rebuild runs later on the UI thread.
     */
    fun setFilter(filter: OrderFilter) {
        val result = filterData(filter)
        view!!.findViewById<MapView>(R.id.mv_map).post {
            // A map paused before this runs has no clusterer left to draw into
            if (markerClustererOverlay == null) return@post
            removeAllOrderMarkers()
            // Iterates by index over the results, one marker per order; no results leave the map
            // without markers. A failure on one order is logged inside addOrderMarker without
            // stopping the rest.
            if (result != null) {
                for (i in 0..result.size - 1) {
                    addOrderMarker(result.get(i))
                }
            }
        }
    }

    /**
     * Picks a storage query by user type and filter. It returns null for a customer with NEW, for
     * an unknown user type, or when storage is null.
     */
    private fun filterData(filter: OrderFilter): RealmResults<Order>? {
        val result: RealmResults<Order>?
        if (GeliosOrderPreferences.userType == "customer") {
            if (filter == OrderFilter.ACTIVE) {
                result = storage?.activeOrdersForCustomer
            } else if (filter == OrderFilter.HISTORY) {
                result = storage?.historyOrdersForCustomer
            } else {
                result = null
            }
        } else if (GeliosOrderPreferences.userType == "performer") {
            if (filter == OrderFilter.NEW) {
                result = storage?.newOrdersForPerformer
            } else if (filter == OrderFilter.ACTIVE) {
                result = storage?.activeOrdersForPerformer
            } else if (filter == OrderFilter.HISTORY) {
                result = storage?.historyOrdersForPerformer
            } else {
                result = null
            }
        } else {
            result = null
        }
        return result
    }

    /**
     * Builds one marker at the order's pickup coordinates and adds it to the clusterer, which
     * decides whether the marker is drawn alone or inside a cluster icon.
     */
    private fun addOrderMarker(order: Order) {
        try {
            logger.debug("ORDER: " + order.toString())
            // coordinatesFrom is read as "lat,lon", so "55.75,37.61" gives lat 55.75 and lon
            // 37.61. Trailing empty parts, such as the one in "55.75,37.61,", are dropped.
            val coordinatesFromStrArr = order.getCoordinatesFrom().split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            val lat = coordinatesFromStrArr[0].toDouble()
            val lon = coordinatesFromStrArr[1].toDouble()
            val orderLocation = GeoPoint(lat, lon)

            val orderMarker = Marker(view!!.findViewById<MapView>(R.id.mv_map))
            // createTime is in seconds and is multiplied by 1000 to get milliseconds. kk prints
            // the hour from 1 to 24.
            orderMarker.setTitle(DateFormat.format("dd.MM.yy, kk:mm", order.getCreateTime() * 1000).toString())
            // The snippet shows pickup and destination addresses as "from - to".
            orderMarker.setSnippet(String.format("%s - %s", order.getAddressFrom(), order.getAddressTo()))
            orderMarker.setPosition(orderLocation)
            // Each marker gets its own info window instance bound to the same map.
            orderMarker.setInfoWindow(OrderMarkerInfoWindow(view!!.findViewById<MapView>(R.id.mv_map)))
            // The bottom-center anchor puts the icon's bottom edge on the coordinate.
            orderMarker.setAnchor(Marker.ANCHOR_CENTER, Marker.ANCHOR_BOTTOM)
            orderMarker.setIcon(BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(), R.drawable.ic_big_order)))

            // This Intent is not launched here. It is stored on the marker as a carrier of the
            // order fields, which OrderMarkerInfoWindow reads back when the bubble is tapped.
            val intent: Intent = Intent(getContext(), OrderActivity::class.java)
                    .putExtra("id", order.getId())
                    .putExtra("type", order.getType())
                    .putExtra("addressFrom", order.getAddressFrom())
                    .putExtra("addressTo", order.getAddressTo())
                    .putExtra("coordinatesFrom", order.getCoordinatesFrom())
                    .putExtra("coordinatesTo", order.getCoordinatesTo())
                    .putExtra("startTime", order.getStartTime())
                    .putExtra("finishTime", order.getFinishTime())
                    .putExtra("description", order.getDescription())
                    .putExtra("status", order.getStatus())

            orderMarker.setRelatedObject(intent)

            markerClustererOverlay!!.add(orderMarker)
            markerClustererOverlay!!.invalidate()
            // The clusterer is invalidated so it regroups with the new item, and the map so it
            // redraws.
            view!!.findViewById<MapView>(R.id.mv_map).invalidate()
        } catch (e: KotlinNullPointerException) {
            // Null-pointer failures, including those from the !! view lookups, and pickup
            // coordinates that don't parse as "lat,lon" are logged and skip only this order.
            logger.warn(Log.getStackTraceString(e))
        } catch (e: NullPointerException) {
            logger.warn(Log.getStackTraceString(e))
        } catch (e: IndexOutOfBoundsException) {
            logger.warn(Log.getStackTraceString(e))
        } catch (e: NumberFormatException) {
            logger.warn(Log.getStackTraceString(e))
        }
    }

    /**
     * Removes every marker from the map and then empties the clusterer's item list, so the next
     * rebuild starts from zero markers.
     */
    private fun removeAllOrderMarkers() {
        logger.debug("removeAllOrderMarkers")
        for (marker in markerClustererOverlay!!.items) {
            marker.remove(view!!.findViewById<MapView>(R.id.mv_map))
        }
        markerClustererOverlay!!.items.clear()
        markerClustererOverlay!!.invalidate()
        view!!.findViewById<MapView>(R.id.mv_map).invalidate()
    }

    /**
     * A new clusterer with the cluster icon is made on every resume and appended to the map's
     * overlay list.
     */
    private fun addMarkerClustererOverlay() {
        logger.debug("addMarkerClustererOverlay")
        markerClustererOverlay = RadiusMarkerClusterer(getContext())
        val clusterIcon = BitmapFactory.decodeResource(getResources(), R.drawable.marker_cluster)
        markerClustererOverlay!!.setIcon(clusterIcon)
        view!!.findViewById<MapView>(R.id.mv_map).getOverlays().add(markerClustererOverlay)
    }

    private fun removeMarkerClustererOverlay() {
        logger.debug("removeMarkerClustererOverlay")
        view!!.findViewById<MapView>(R.id.mv_map).getOverlayManager().remove(markerClustererOverlay)
        // Nulling the field detaches the old clusterer from the marker methods after pause.
        markerClustererOverlay = null
    }

    /**
     * Adds a tap receiver so that tapping the map closes any open bubble.
     */
    private fun addMapEventsOverlay() {
        val mapEvents = object : MapEventsReceiver {
            override fun singleTapConfirmedHelper(p: GeoPoint): Boolean {
                MarkerInfoWindow.closeAllInfoWindowsOn(view!!.findViewById<MapView>(R.id.mv_map));
                // Returning false leaves the tap unconsumed for other overlays.
                return false
            }

            // Long presses are ignored and not consumed.
            override fun longPressHelper(p: GeoPoint): Boolean {
                return false
            }
        }
        mapEventsOverlay = MapEventsOverlay(getActivity(), mapEvents)
        view!!.findViewById<MapView>(R.id.mv_map).getOverlays().add(mapEventsOverlay)
    }

    private fun removeMapEventsOverlay() {
        view!!.findViewById<MapView>(R.id.mv_map).getOverlayManager().remove(mapEventsOverlay)
        mapEventsOverlay = null
    }

    /**
     * Bubble for an order marker that opens the order screen when its description area is tapped.
     */
    inner class OrderMarkerInfoWindow(mapView: MapView) : CustomMarkerInfoWindow(mapView) {

        /**
         * Runs each time a bubble opens. The click listener is replaced on every open, so it
         * always uses the Intent of the marker just opened.
         */
        override fun onOpen(item: Any) {
            super.onOpen(item)
            MarkerInfoWindow.closeAllInfoWindowsOn(this@OrdersMapFragment.view!!.findViewById<MapView>(R.id.mv_map));
            // mMarkerRef is the marker this bubble belongs to, and its related object is the
            // Intent built in addOrderMarker.
            val intent = mMarkerRef.relatedObject as Intent

            // Inside this inner class, getView resolves to the info window's own view rather than
            // the fragment's, so the id is found in the bubble layout.
            getView()!!.findViewById<View>(R.id.bubble_description).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    logger.info("OrderMarkerInfoWindow => setOnClickListener")
                    // Copies each extra into a new Intent. Missing numeric extras fall back to 0,
                    // and missing strings come through as null.
                    val orderActivity = Intent(getContext(), OrderActivity::class.java)
                            .putExtra("id", intent.getLongExtra("id", 0))
                            .putExtra("type", intent.getIntExtra("type", 0))
                            .putExtra("addressFrom", intent.getStringExtra("addressFrom"))
                            .putExtra("addressTo", intent.getStringExtra("addressTo"))
                            .putExtra("coordinatesFrom", intent.getStringExtra("coordinatesFrom"))
                            .putExtra("coordinatesTo", intent.getStringExtra("coordinatesTo"))
                            .putExtra("startTime", intent.getLongExtra("startTime", 0))
                            .putExtra("finishTime", intent.getLongExtra("finishTime", 0))
                            .putExtra("description", intent.getStringExtra("description"))
                            .putExtra("status", intent.getIntExtra("status", 0))
                    startActivity(orderActivity);
                }
            })
        }

    }

    /**
     * Replaces the map's base tile layer with a provider for the given type. Unknown types fall
     * back to OSM Mapnik tiles.
     */
    fun setMapType(type: Int) {
        System.out.println("!!!!!!!!! MAP TYPE: " + type)
        val mapTileProvider = MapTileProviderBasic(getActivity())
        // Hooking in the map's tile-complete handler makes the map redraw as each tile arrives
        // from the new provider.
        mapTileProvider.setTileRequestCompleteHandler(view!!.findViewById<MapView>(R.id.mv_map).getTileRequestCompleteHandler())
        val tilesOverlay: TilesOverlay = TilesOverlay(mapTileProvider, getActivity())
        hybridTilesOverlay = view!!.findViewById<MapView>(R.id.mv_map).replaceLayer(hybridTilesOverlay, null)

        if (type == SettingsMapActivity.MAP_OSM) {
            mapTileProvider.setTileSource(TileSourceFactory.MAPNIK)
        } else if (type == SettingsMapActivity.MAP_WIKIMAPIA) {
            mapTileProvider.setTileSource(WikimapiaProvider())
        } else if (type == SettingsMapActivity.MAP_VISICOM) {
            mapTileProvider.setTileSource(VisicomProvider())
        } else if (type == SettingsMapActivity.MAP_TWOGIS) {
            mapTileProvider.setTileSource(TwoGisProvider())
        } else if (type == SettingsMapActivity.MAP_NAVITEL) {
            mapTileProvider.setTileSource(NavitelProvider())
        } else if (type == SettingsMapActivity.MAP_GOOGLE) {
            mapTileProvider.setTileSource(GoogleMapProvider("GoogleMapStandard", GoogleMapProvider.STANDARD))
        } else if (type == SettingsMapActivity.MAP_GOOGLE_SAT) {
            mapTileProvider.setTileSource(GoogleMapProvider("GoogleMapSatellite", GoogleMapProvider.SATELLITE))
        } else if (type == SettingsMapActivity.MAP_GOOGLE_HYBRID) {
            // Hybrid uses satellite tiles as the base, plus a second label tile layer added as an
            // ordinary overlay on top.
            mapTileProvider.setTileSource(GoogleMapProvider("GoogleMapSatellite", GoogleMapProvider.SATELLITE))

            // hybrid labels drawn as a transparent layer over the satellite tiles
            val mapLayer = GoogleMapProvider("GoogleMapHybrid", GoogleMapProvider.HYBRID)
            val mapTileProviderLayer = MapTileProviderBasic(getActivity())
            mapTileProviderLayer.setTileSource(mapLayer)
            val tilesOverlayExt: TilesOverlay = TilesOverlay(mapTileProviderLayer, getActivity())
            // A transparent loading background keeps the satellite base visible while the label
            // tiles are still loading.
            tilesOverlayExt.setLoadingBackgroundColor(Color.TRANSPARENT);
            view!!.findViewById<MapView>(R.id.mv_map).getOverlays().add(tilesOverlayExt)
            hybridTilesOverlay = tilesOverlayExt

        } else {
            mapTileProvider.setTileSource(TileSourceFactory.MAPNIK)
        }
        // traffic drawn as a transparent layer over the base tiles while the map settings ask for it
        trafficTilesOverlay = view!!.findViewById<MapView>(R.id.mv_map).replaceLayer(trafficTilesOverlay,
                if (GeliosOrderPreferences.mapTraffic) BingMapProvider("BingTraffic", BingMapProvider.TRAFFIC) else null)
        // The base tiles are swapped only after the source is chosen, and the overlay they replace
        // stops its provider's loaders. The hybrid label layer was added to the overlay list
        // separately.
        view!!.findViewById<MapView>(R.id.mv_map).getOverlayManager().getTilesOverlay().onDetach(view!!.findViewById<MapView>(R.id.mv_map))
        view!!.findViewById<MapView>(R.id.mv_map).getOverlayManager().setTilesOverlay(tilesOverlay)
    }
}
