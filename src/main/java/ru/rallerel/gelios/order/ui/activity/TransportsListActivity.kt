/*
 * Lists the units belonging to the current user for the transport type given in the launching
 * intent, reloads them from the server, and sends an order request for the unit the user picks.
 * onResume binds the list to the stored units and starts a GetUnitsRequest, and its listener
 * replaces the stored units with the server's data. Tapping a row saves that unit in `unit` and
 * opens a confirm dialog. onPositiveClick then builds an OrderRequestRequest from that unit and
 * the user preferences. A success with code zero or less ends the activity with RESULT_OK.
 */
package ru.rallerel.gelios.order.ui.activity

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.Toolbar
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.ListView
import android.widget.Toast
import com.octo.android.robospice.persistence.exception.SpiceException
import com.octo.android.robospice.request.listener.RequestListener
import java.util.Locale
import org.slf4j.LoggerFactory
import ru.rallerel.gelios.core.model.Unit
import ru.rallerel.gelios.core.service.request.GetUnitsRequest
import ru.rallerel.gelios.core.service.request.OrderRequestRequest
import ru.rallerel.gelios.order.GeliosOrderPreferences
import ru.rallerel.gelios.order.R
import ru.rallerel.gelios.order.ui.adapter.UnitsAdapter
import ru.rallerel.gelios.order.ui.fragment.ConfirmDialogFragment

class TransportsListActivity : BaseActivity(), SwipeRefreshLayout.OnRefreshListener,
        ConfirmDialogFragment.ConfirmDialogListener {

    /**
     * Set by the row click listener and read by onPositiveClick; it stays null until a row is
     * tapped, and the saved state keeps it while the confirm dialog is restored.
     */
    private var unit: Unit? = null

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable("unit", unit)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        return when (id) {
            // The toolbar's up arrow acts like the back button.
            android.R.id.home -> {
                onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_transports_list)
        unit = savedInstanceState?.getParcelable("unit")
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)

        // setSupportActionBar has just run, and `!!` throws if the action bar is still null.
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        findViewById<SwipeRefreshLayout>(R.id.srl_transports).setOnRefreshListener(this)

        findViewById<ListView>(R.id.lv_transports).onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // The list's items come from UnitsAdapter over stored units, so each one is cast
                // to Unit.
                unit = findViewById<ListView>(R.id.lv_transports).getItemAtPosition(position) as Unit
                logger.debug(String.format("transportsListItemPositionClicked(%d)", position))

                val newFragment = ConfirmDialogFragment.newInstance(R.string.confirm, R.string.registration_message)
                // Confirmation is handled in onPositiveClick, which this activity provides as a
                // ConfirmDialogListener.
                newFragment.show(supportFragmentManager, "confirm_dialog")
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // The adapter is rebuilt on every resume from stored units filtered by user id and the
        // "transportType" extra, which defaults to 0.
        findViewById<ListView>(R.id.lv_transports).adapter = UnitsAdapter(this, 0,
                storage.getUnitsByCreatorIdAndTransportType(
                        GeliosOrderPreferences.userId,
                        intent.getIntExtra("transportType", 0)))
        // The spinner is turned on by hand because no swipe started this load, and both listener
        // callbacks turn it off.
        findViewById<SwipeRefreshLayout>(R.id.srl_transports).isRefreshing = true
        spiceManager.execute(GetUnitsRequest(GeliosOrderPreferences.username, GeliosOrderPreferences.password), GetUnitsRequestListener(this))
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onRefresh() {
        // Runs the same request as onResume, and here the swipe gesture has already shown the
        // spinner.
        spiceManager.execute(GetUnitsRequest(GeliosOrderPreferences.username, GeliosOrderPreferences.password), GetUnitsRequestListener(this))
    }

    override fun onPositiveClick(dialog: DialogInterface, which: Int) {
        // The "orderId" extra defaults to 0 when it is missing.
        val orderId = intent.getLongExtra("orderId", 0)
        var name = ""
        // User info is a comma-separated list; the third part, if present, is the display name
        val info = GeliosOrderPreferences.userInfo.split(",").toTypedArray()
        // For "A, B, C" the name is "C". For "A, B" it is "A B". With a single part the name stays
        // empty. The trim removes spaces and control characters.
        if (info.size >= 3) {
            name = info[2].trim { it <= ' ' }
        } else if (info.size >= 2) {
            name = String.format("%s %s", info[0].trim { it <= ' ' }, info[1].trim { it <= ' ' })
        }
        val phone = GeliosOrderPreferences.userPhone
        val model = unit?.name
        val description = unit?.info?.description
        // This request uses the root credentials, not the user's. The comment joins four fields
        // with commas, and a null model or description is written as "null".
        spiceManager.execute(OrderRequestRequest(GeliosOrderPreferences.rootUsername, GeliosOrderPreferences.rootPassword)
                .setOrderId(orderId)
                .setUnitId(unit?.id as Long)
                .setExecutorId(GeliosOrderPreferences.userId)
                .setComment(String.format(Locale.ENGLISH, "%s,%s,%s,%s", name, phone, model, description))
                .setStatus(0), OrderRequestRequestListener(this))
    }

    /**
     * An inner class, so it can reach the activity's views through findViewById.
     */
    private inner class GetUnitsRequestListener(private val context: Context) : RequestListener<GetUnitsRequest.Result> {
        override fun onRequestFailure(spiceException: SpiceException) {
            Toast.makeText(context, spiceException.message, Toast.LENGTH_SHORT).show()
            findViewById<SwipeRefreshLayout>(R.id.srl_transports).isRefreshing = false
        }

        /**
         * On success the spinner is cleared first, and then all stored units are replaced by the
         * server's list.
         */
        override fun onRequestSuccess(answer: GetUnitsRequest.Result) {
            findViewById<SwipeRefreshLayout>(R.id.srl_transports).isRefreshing = false

            // Old data is no longer needed!
            storage.removeAllUnits()

            // Update units
            storage.copyOrUpdateUnits(answer.data)
        }
    }

    private inner class OrderRequestRequestListener(private val context: Context) : RequestListener<OrderRequestRequest.Result> {
        override fun onRequestFailure(spiceException: SpiceException) {
            Toast.makeText(context, spiceException.message, Toast.LENGTH_SHORT).show()
        }

        override fun onRequestSuccess(answer: OrderRequestRequest.Result) {
            logger.debug("OrderRequestRequestListener:onRequestSuccess => $answer")
            // A positive code means the server reported an error. It is shown as a toast, and the
            // activity stays open.
            if (answer.code > 0) {
                Toast.makeText(context, answer.error, Toast.LENGTH_SHORT).show()
            } else {
                // On success the caller gets RESULT_OK with an empty Intent.
                setResult(RESULT_OK, Intent())
                finish()
            }
        }
    }

    companion object {
        private val logger = LoggerFactory.getLogger(TransportsListActivity::class.java)
    }
}
