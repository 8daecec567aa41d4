/*
 * Shows the tracker settings screen and binds each control straight to GeliosOrderPreferences, so
 * every toggle or keystroke is saved the moment it happens, with no separate save step.
 * onCreateView inflates the layout and onViewCreated then wires the controls, which is why it must
 * run afterwards: it finds them through getView(). The tracker switch also starts or stops
 * MainService. It passes the host, port, black box flag and unique id as intent extras, read from
 * the preferences at the moment of the toggle, with a 10 s GPS interval.
 */
package ru.rallerel.gelios.order.ui.fragment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.SwitchCompat
import android.telephony.TelephonyManager
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.EditText

import org.slf4j.LoggerFactory

import ru.rallerel.gelios.order.GeliosOrderPreferences
import ru.rallerel.gelios.order.R
import ru.rallerel.gelios.tracker.core.MainService

class TrackerFragment : Fragment() {

    /*--------------------------------------------------------------
     * PRIVATE FIELDS
     --------------------------------------------------------------*/

    companion object {

        private val logger = LoggerFactory.getLogger(TrackerFragment::class.java)

        /**
         * Takes no arguments, so the fragment carries no bundle and reads all of its state from
         * GeliosOrderPreferences.
         */
        fun newInstance(): TrackerFragment {
            return TrackerFragment()
        }
    }



    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater!!.inflate(R.layout.fragment_tracker, container, false)
    }



    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Default the tracker id to the device id when none is stored yet
        if (GeliosOrderPreferences.trackerUniqueId == "") {
            // This runs before the unique id field is filled below, so when no id is stored the
            // field shows the device id on first open.
            GeliosOrderPreferences.trackerUniqueId = (activity!!.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager).deviceId ?: ""
        }

        getView()!!.findViewById<SwitchCompat>(R.id.sc_tracker_switch).apply {
            // The saved state is applied before the listener is attached, so restoring it does not
            // fire onCheckedChanged and does not start or stop the service.
            isChecked = GeliosOrderPreferences.trackerSwitch
            setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
                override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
                    GeliosOrderPreferences.trackerSwitch = isChecked
                    when (isChecked) {
                        // Extras are read only when the switch is toggled. Changes to the black
                        // box flag or the unique id made while tracking is on reach the service
                        // only after the switch is turned off and on again.
                        true -> activity!!.startService(
                            Intent(activity, MainService::class.java)
                                .putExtra("host", GeliosOrderPreferences.trackerHost)
                                .putExtra("port", GeliosOrderPreferences.trackerPort)
                                .putExtra("bbox", GeliosOrderPreferences.trackerBlackBox)
                                .putExtra("uid", GeliosOrderPreferences.trackerUniqueId)
                                .putExtra("interval", 10)
                                .putExtra("provider", "gps")
                        )
                        false -> activity!!.stopService(
                            Intent(activity, MainService::class.java)
                                .putExtra("host", GeliosOrderPreferences.trackerHost)
                                .putExtra("port", GeliosOrderPreferences.trackerPort)
                                .putExtra("bbox", GeliosOrderPreferences.trackerBlackBox)
                                .putExtra("uid", GeliosOrderPreferences.trackerUniqueId)
                        )
                    }
                }
            })
        }

        getView()!!.findViewById<SwitchCompat>(R.id.sc_blackbox_switch).apply {
            isChecked = GeliosOrderPreferences.trackerBlackBox
            setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
                override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
                    // Only stores the flag; it reaches the service as the bbox extra the next time
                    // the tracker switch is turned on.
                    GeliosOrderPreferences.trackerBlackBox = isChecked
                }
            })
        }

        getView()!!.findViewById<EditText>(R.id.et_unique_id).apply {
            // setText runs before the watcher is added, so loading the stored id does not write it
            // straight back.
            setText(GeliosOrderPreferences.trackerUniqueId)
            addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable) {
                    // Every edit is saved immediately, including an emptied field; an empty id is
                    // replaced by the device id the next time this view is created.
                    GeliosOrderPreferences.trackerUniqueId = s.toString()
                }
                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                }
                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                }
            })
        }
    }

}
