/*
 * Provides a settings screen for the order filters, where each change is written straight into
 * GeliosOrderPreferences with no save step. There are three filter groups (distance, transport
 * type, time), and each pairs an on/off switch with a value control that is enabled only while its
 * switch is on. In every group the saved value is loaded into the widget before the listener is
 * attached, so that loading it does not write back through the listener.
 */
package ru.rallerel.gelios.order.ui.activity

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.CompoundButton
import android.widget.SeekBar

import kotlinx.android.synthetic.main.activity_orders_filter.*

import org.slf4j.LoggerFactory

import ru.rallerel.gelios.order.GeliosOrderPreferences
import ru.rallerel.gelios.order.R

class OrdersFilterActivity : AppCompatActivity() {

    private val logger = LoggerFactory.getLogger(OrdersFilterActivity::class.java)

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_orders_filter)

        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        // The checked state is set before the listener is attached, so restoring the saved state
        // does not trigger a write or a toggle.
        sc_filter_distance.setChecked(GeliosOrderPreferences.switchDistanceFilter)
        sc_filter_distance.setOnCheckedChangeListener(
                object: CompoundButton.OnCheckedChangeListener {
                    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
                        GeliosOrderPreferences.switchDistanceFilter = isChecked
                        sb_distance.setEnabled(isChecked)
                    }
                }
        )
        sb_distance.setEnabled(GeliosOrderPreferences.switchDistanceFilter)
        // the distance filter is stored in metres, the seek bar works in kilometres
        sb_distance.setProgress(GeliosOrderPreferences.distanceFilter / 1000)
        // Example: a saved 25500 m gives progress 25 and a label of 25, because integer division
        // drops the 500 m.
        tv_distance_value.setText(String.format(
                getString(R.string.distance_value, GeliosOrderPreferences.distanceFilter / 1000)))
        sb_distance.setOnSeekBarChangeListener(object: SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // The bar yields whole kilometres, so moving it to 25 stores 25000; after any move
                // the saved value is always a multiple of 1000.
                GeliosOrderPreferences.distanceFilter = progress * 1000
                tv_distance_value.setText(String.format(getString(R.string.distance_value, progress)))
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}

            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })

        sc_filter_transport_type.setChecked(GeliosOrderPreferences.switchTransportTypeFilter)
        sc_filter_transport_type.setOnCheckedChangeListener(
                object: CompoundButton.OnCheckedChangeListener {
                    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
                        GeliosOrderPreferences.switchTransportTypeFilter = isChecked
                        // The transport spinner follows its switch, just as the seek bar does for
                        // distance.
                        s_transport_types.setEnabled(isChecked)
                    }
                }
        )
        s_transport_types.setEnabled(GeliosOrderPreferences.switchTransportTypeFilter)
        // The saved value is a plain item index, so it only means the same thing while the
        // spinner's entries keep their order.
        s_transport_types.setSelection(GeliosOrderPreferences.transportTypeFilter)
        s_transport_types.setOnItemSelectedListener(object: AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                    parent: AdapterView<*>,
                    view: View?,
                    position: Int,
                    id: Long) {
                // Stores the index of the chosen item, not its text or an id.
                GeliosOrderPreferences.transportTypeFilter = position
            }

            override fun onNothingSelected(parent: AdapterView<*>) {}
        })

        sc_filter_time.setChecked(GeliosOrderPreferences.switchTimeFilter)
        sc_filter_time.setOnCheckedChangeListener(
                object: CompoundButton.OnCheckedChangeListener {
                    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
                        GeliosOrderPreferences.switchTimeFilter = isChecked
                        // The time spinner follows its switch, just as the other two groups do.
                        s_time.setEnabled(isChecked)
                    }
                }
        )
        s_time.setEnabled(GeliosOrderPreferences.switchTimeFilter)
        s_time.setSelection(GeliosOrderPreferences.timeFilter)
        s_time.setOnItemSelectedListener(object: AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                    parent: AdapterView<*>,
                    view: View?,
                    position: Int,
                    id: Long) {
                // Like the transport type, the time filter is saved as the index of the chosen
                // spinner item.
                GeliosOrderPreferences.timeFilter = position
            }

            override fun onNothingSelected(parent: AdapterView<*>) {}
        })
    }
}
