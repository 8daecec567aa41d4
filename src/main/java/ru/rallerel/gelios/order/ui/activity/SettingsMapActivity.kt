/*
 * Edits two map preferences: which map is shown and whether traffic is drawn. onCreate copies the
 * stored values into a spinner and a switch. The save action in the options menu writes the
 * widgets back to GeliosOrderPreferences and closes the screen, while the up arrow closes it
 * without saving. The companion holds integer codes for the map kinds.
 */
package ru.rallerel.gelios.order.ui.activity

import android.os.Bundle
import android.support.v7.widget.SwitchCompat
import android.support.v7.widget.Toolbar
import android.view.Menu
import android.view.MenuItem
import android.widget.Spinner
import org.slf4j.LoggerFactory
import ru.rallerel.gelios.order.GeliosOrderPreferences
import ru.rallerel.gelios.order.R

class SettingsMapActivity : BaseActivity() {

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.menu_activity_settings_map, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId

        when (id) {
            // Leaving through the up arrow writes nothing, so any change made on this screen is
            // dropped.
            android.R.id.home -> {
                onBackPressed()
                return true
            }
            R.id.action_save -> {
                // The spinner position is stored as the map type, so a stored 5 only means
                // MAP_GOOGLE if the spinner lists its entries in the same order as the constants
                // below.
                GeliosOrderPreferences.mapType = findViewById<Spinner>(R.id.s_map_type).selectedItemPosition
                GeliosOrderPreferences.mapTraffic = findViewById<SwitchCompat>(R.id.s_traffic).isChecked
                onBackPressed()
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings_map)

        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))

        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        findViewById<Spinner>(R.id.s_map_type).setSelection(GeliosOrderPreferences.mapType)
        findViewById<SwitchCompat>(R.id.s_traffic).isChecked = GeliosOrderPreferences.mapTraffic
    }

    companion object {
        private val logger = LoggerFactory.getLogger(SettingsMapActivity::class.java)

        /**
         * Карты
         */
        val MAP_OSM = 0
        val MAP_WIKIMAPIA = 1
        val MAP_VISICOM = 2
        val MAP_TWOGIS = 3
        val MAP_NAVITEL = 4
        val MAP_GOOGLE = 5
        val MAP_GOOGLE_SAT = 6
        val MAP_GOOGLE_HYBRID = 7
    }
}
