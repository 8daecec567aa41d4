/*
 * Lists the user's transport units from local storage and refreshes them from the server. Tapping
 * a unit opens TransportActivity for it, and the button opens the same activity to create a new
 * one. onResume binds the list to storage.allUnits, shows the refresh spinner and sends a
 * GetUnitsRequest through spiceManager; a pull-to-refresh sends the same request via onRefresh.
 * GetUnitsRequestListener hides the spinner on either outcome and, on success, replaces every
 * stored unit with the server data. storage and spiceManager come from BaseFragment, and every
 * step finds its views through getView().
 */
package ru.rallerel.gelios.order.ui.fragment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.FloatingActionButton
import android.support.v4.widget.SwipeRefreshLayout
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ListView
import android.widget.Toast

import com.google.gson.Gson
import com.octo.android.robospice.persistence.exception.SpiceException
import com.octo.android.robospice.request.listener.RequestListener

import org.slf4j.LoggerFactory

import ru.rallerel.gelios.core.model.Unit
import ru.rallerel.gelios.core.service.request.GetUnitsRequest
import ru.rallerel.gelios.order.GeliosOrderPreferences
import ru.rallerel.gelios.order.R
import ru.rallerel.gelios.order.ui.activity.TransportActivity
import ru.rallerel.gelios.order.ui.adapter.UnitsAdapter

class TransportsListFragment : BaseFragment(), SwipeRefreshLayout.OnRefreshListener {

    /*--------------------------------------------------------------
     * PRIVATE FIELDS
     --------------------------------------------------------------*/

    companion object {

        private val logger = LoggerFactory.getLogger(TransportsListFragment::class.java)

        fun newInstance(): TransportsListFragment {
            return TransportsListFragment()
        }
    }



    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater!!.inflate(R.layout.fragment_transports_list, container, false)
    }



    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        getView()!!.findViewById<SwipeRefreshLayout>(R.id.srl_transports).apply {
            // The fragment itself is the listener, so a swipe lands in onRefresh below.
            setOnRefreshListener(this@TransportsListFragment)
        }

        getView()!!.findViewById<ListView>(R.id.lv_transports).apply {
            onItemClickListener = object : AdapterView.OnItemClickListener {
                override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                    logger.debug(String.format("transportsListItemPositionClicked(%d)", position))
                    // The item comes from the UnitsAdapter set in onResume, so the cast relies on
                    // that adapter holding Unit objects.
                    var unit = getView()!!.findViewById<ListView>(R.id.lv_transports).getItemAtPosition(position) as Unit
                    logger.debug(unit.toString())
                    // These extras describe an existing unit; the create button below opens the
                    // same activity with no extras, which is the only difference between the two
                    // intents.
                    startActivity(Intent(activity, TransportActivity::class.java).apply {
                        putExtra("id", unit.id)
                        putExtra("number", unit.name)
                        putExtra("hwType", unit.hardwareType)
                        putExtra("hwId", unit.hardwareId)
                        putExtra("info", unit.info)
                    })
                }
            }
        }

        getView()!!.findViewById<FloatingActionButton>(R.id.fab_create_transport).apply {
            setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    startActivity(Intent(activity, TransportActivity::class.java))
                }
            })
        }
    }



    override fun onResume() {
        super.onResume()
        // A new adapter is built on every resume, so returning from TransportActivity shows what
        // storage holds at that moment, before the server answer arrives.
        getView()!!.findViewById<ListView>(R.id.lv_transports).adapter = UnitsAdapter(activity, 0, storage.allUnits)
        // The spinner is turned on by hand because setting isRefreshing does not call onRefresh;
        // the request listener turns it off again.
        getView()!!.findViewById<SwipeRefreshLayout>(R.id.srl_transports).isRefreshing = true
        // Credentials are read from the preferences for each request, so a changed login takes
        // effect on the next resume or swipe.
        spiceManager.execute(GetUnitsRequest(GeliosOrderPreferences.username, GeliosOrderPreferences.password), GetUnitsRequestListener(activity))
    }



    override fun onPause() {
        super.onPause()
    }



    override fun onRefresh() {
        // Unlike onResume, this neither rebuilds the adapter nor sets the spinner, since the swipe
        // gesture already shows it.
        spiceManager.execute(GetUnitsRequest(GeliosOrderPreferences.username, GeliosOrderPreferences.password), GetUnitsRequestListener(activity))
    }




    /*--------------------------------------------------------------
     * PRIVATE CLASS
     --------------------------------------------------------------*/

    private inner class GetUnitsRequestListener(private val context: Context) : RequestListener<GetUnitsRequest.Result> {

        private val gson = Gson()


        override fun onRequestFailure(spiceException: SpiceException) {
            // The exception message is shown as is; stored units and the adapter are left
            // untouched on failure.
            Toast.makeText(context, spiceException.message, Toast.LENGTH_SHORT).show()
            getView()!!.findViewById<SwipeRefreshLayout>(R.id.srl_transports).isRefreshing = false
        }


        override fun onRequestSuccess(answer: GetUnitsRequest.Result) {
            // The spinner is cleared first so that it stops even if the storage update below
            // throws.
            getView()!!.findViewById<SwipeRefreshLayout>(R.id.srl_transports).isRefreshing = false
            try {
                // Removing before copying makes the server list the whole truth: units missing
                // from the answer are dropped from storage.
                storage.removeAllUnits()
                storage.copyOrUpdateUnits(answer.data)
            } catch (exception: IllegalStateException) {
                // An IllegalStateException from storage is only logged and not rethrown, so the
                // screen keeps running.
                logger.warn(Log.getStackTraceString(exception))
            }
        }
    }

}
