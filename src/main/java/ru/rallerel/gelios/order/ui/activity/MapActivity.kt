/*
 * Lets the user place an address on a map and returns it to the caller. onCreate reads the
 * imageId, lat, lon and address extras, shows the marker image and address text, and adds a
 * MapFragment tagged "map". When the marker moves, MapFragment calls changePosition, which
 * reverse-geocodes the point; the first result is stored in address and written into the search
 * field. onBackPressed hands the last stored address back as the activity result.
 */
package ru.rallerel.gelios.order.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.CoordinatorLayout
import android.support.design.widget.Snackbar
import android.support.v7.widget.Toolbar
import android.text.Editable
import android.text.TextWatcher
import android.view.Menu
import android.view.MenuItem
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.octo.android.robospice.persistence.exception.SpiceException
import com.octo.android.robospice.request.listener.RequestListener
import com.squareup.picasso.Picasso

import java.util.Timer
import java.util.TimerTask

import org.osmdroid.util.GeoPoint
import org.slf4j.LoggerFactory

import ru.rallerel.gelios.core.model.Address
import ru.rallerel.gelios.core.service.request.GeocodeRequest
import ru.rallerel.gelios.core.service.request.ReverseRequest
import ru.rallerel.gelios.order.R
import ru.rallerel.gelios.order.ui.fragment.MapFragment

class MapActivity : BaseActivity(), MapFragment.OnChangeMarkerPosition {
    /**
     * Last address taken from a geocoding answer; while it is null, onBackPressed returns no
     * extras.
     */
    private var address: Address? = null
    private var mTimer: Timer? = null

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_activity_customer, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_map)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        // Missing extras fall back to 0 for the image id and coordinates, and to null for the
        // address text.
        Picasso.with(this)
            .load(intent.getIntExtra("imageId", 0))
            .into(findViewById<ImageView>(R.id.iv_marker))
        findViewById<EditText>(R.id.et_search_address).setText(intent.getStringExtra("address"))

        val mapFragment = MapFragment.newInstance(
            intent.getIntExtra("imageId", 0),
            intent.getDoubleExtra("lat", 0.0),
            intent.getDoubleExtra("lon", 0.0),
            intent.getStringExtra("address")
        )
        // GeocodeRequestListener later finds this fragment by the "map" tag to move its marker.
        supportFragmentManager
            .beginTransaction()
            .add(R.id.fl_container, mapFragment, "map")
            .commit()
        // A typed address is geocoded once typing pauses
        findViewById<EditText>(R.id.et_search_address).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable) {
                // The address of a geocoding answer is shown, not geocoded again
                if (s.toString() == address?.address) return
                mTimer?.cancel()
                mTimer = Timer()
                mTimer!!.schedule(object : TimerTask() {
                    override fun run() {
                        geocoderManager.execute(GeocodeRequest(s.toString()), GeocodeRequestListener(this@MapActivity))
                    }
                }, 500)
            }
        })

        showHelp()
    }

    /**
     * Bypasses the default back handling and always sets BaseActivity.RESULT_OK, with or without
     * extras. The caller must check for the address extra to learn whether a place was picked.
     */
    override fun onBackPressed() {
        logger.debug("onBackPressed")
        val intent = Intent()
        if (address != null) {
            intent.putExtra("address", address!!.address)
                .putExtra("lat", address!!.getGeometry().location.lat)
                .putExtra("lon", address!!.getGeometry().location.lng)
        }
        setResult(BaseActivity.RESULT_OK, intent)
        finish()
    }

    private fun showHelp() {
        // Shows the two help strings as dash-prefixed lines in an indefinite Snackbar that stays
        // until its OK action is tapped. The empty action only dismisses it.
        val snackbar = Snackbar.make(
            findViewById<CoordinatorLayout>(R.id.snackbarPosition),
            String.format(
                "- %s;\n- %s.",
                getString(R.string.search_address_info_0),
                getString(R.string.search_address_info_1)
            ),
            Snackbar.LENGTH_INDEFINITE
        )
            .setAction(android.R.string.ok) { }
        val textView = snackbar.view.findViewById<TextView>(R.id.snackbar_text)
        textView.maxLines = 10 // show multiple line
        snackbar.show()
    }

    /**
     * The request goes through geocoderManager, not spiceManager, and its answer arrives in
     * ReverseRequestListener.
     */
    override fun changePosition(geoPoint: GeoPoint) {
        logger.debug("changePosition: " + geoPoint)
        geocoderManager.execute(
            ReverseRequest(geoPoint.latitude, geoPoint.longitude),
            ReverseRequestListener(this@MapActivity)
        )
    }

    private inner class ReverseRequestListener(private val context: Context) : RequestListener<ReverseRequest.Result> {
        override fun onRequestFailure(spiceException: SpiceException) {
            Toast.makeText(context, spiceException.message, Toast.LENGTH_SHORT)
                .show()
        }

        override fun onRequestSuccess(answer: ReverseRequest.Result) {
            logger.debug("onRequestSuccess: " + answer.toString())
            // Only a status of "OK" updates address, and only the first result is used.
            if (answer.status == "OK") {
                address = (answer.getResults())[0]
                findViewById<EditText>(R.id.et_search_address).setText(address!!.address)
            }
        }
    }

    /**
     * Handles forward geocoding: the first result becomes address, and the marker of the fragment
     * tagged "map" moves to its coordinates. A NullPointerException while doing so is caught
     * without any message.
     */
    private inner class GeocodeRequestListener(private val context: Context) : RequestListener<GeocodeRequest.Result> {
        override fun onRequestFailure(spiceException: SpiceException) {
            Toast.makeText(context, spiceException.message, Toast.LENGTH_SHORT)
                .show()
        }

        override fun onRequestSuccess(answer: GeocodeRequest.Result) {
            try {
                logger.debug("onRequestSuccess: " + answer.toString())
                if (answer.status == "OK") {
                    address = (answer.getResults())[0]
                    val mapFragment =
                        supportFragmentManager.findFragmentByTag("map") as MapFragment
                    mapFragment.changeMarkerPosition(
                        GeoPoint(
                            address!!.getGeometry().location.lat,
                            address!!.getGeometry().location.lng
                        )
                    )
                }
            } catch (e: NullPointerException) {
            }
        }
    }

    companion object {
        /**
         * One logger shared by all instances and by the inner listener classes.
         */
        private val logger = LoggerFactory.getLogger(MapActivity::class.java)
    }
}
