/*
 * Shows the order requests belonging to one order and lets the user confirm or decline a single
 * request. A swipe or resume sends GetOrderRequestsRequest through the spice manager, and its
 * listener replaces everything in storage with the server's answer. The list adapter is built from
 * storage in onResume. A tap stores the chosen OrderRequest and opens a confirm dialog. The
 * dialog's buttons send OrderRequestConfirmRequest with status 1 or 2, and the activity finishes
 * once that request succeeds.
 */
package ru.rallerel.gelios.order.ui.activity

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.Toast

import com.octo.android.robospice.persistence.exception.SpiceException
import com.octo.android.robospice.request.listener.RequestListener

import kotlinx.android.synthetic.main.activity_order_requests_list.*

import org.slf4j.LoggerFactory

import ru.rallerel.gelios.core.model.OrderRequest
import ru.rallerel.gelios.core.service.request.GetOrderRequestsRequest
import ru.rallerel.gelios.core.service.request.OrderRequestConfirmRequest
import ru.rallerel.gelios.order.GeliosOrderPreferences
import ru.rallerel.gelios.order.R
import ru.rallerel.gelios.order.ui.adapter.OrderRequestsAdapter
import ru.rallerel.gelios.order.ui.fragment.ConfirmOrderRequestDialogFragment

/**
 * Acts as both the swipe-refresh listener and the confirm dialog's listener, so pull gestures and
 * dialog button presses all come back to this one activity.
 */
class OrderRequestsListActivity : BaseActivity(),
        SwipeRefreshLayout.OnRefreshListener, ConfirmOrderRequestDialogFragment.ConfirmDialogListener {

    companion object {
        private val logger = LoggerFactory.getLogger(OrderRequestsListActivity::class.java)
    }

    /**
     * Shared state between the item click and the dialog buttons: it is set on a tap and read with
     * !! in onPositiveClick and onNegativeClick, so a button press is only valid after a tap has
     * filled it; it stays null until then, and the saved state keeps it while the dialog is restored.
     */
    private var orderRequest: OrderRequest? = null

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("orderRequest", gson.toJson(orderRequest))
    }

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
        setContentView(R.layout.activity_order_requests_list)
        orderRequest = gson.fromJson(savedInstanceState?.getString("orderRequest"), OrderRequest::class.java)

        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        srl_order_requests.setOnRefreshListener(this)

        lv_order_requests.setOnItemClickListener(object: AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                logger.debug(String.format("orderRequestsListItemPositionClicked(%d)", position))

                // The cast requires that every adapter item is an OrderRequest.
                orderRequest = lv_order_requests.getItemAtPosition(position) as OrderRequest

                val newFragment = ConfirmOrderRequestDialogFragment.newInstance(
                        R.string.confirm, R.string.order_request_message)
                newFragment.show(getSupportFragmentManager(), "confirm_ext_dialog")
            }
        })
    }

    override fun onResume() {
        super.onResume()

        // The fetch only starts here and finishes later in GetOrderRequestsRequestListener, so the
        // adapter below is built from whatever storage holds at this moment, not from the new
        // answer.
        onRefresh()

        // The "type" extra falls back to 0 when absent and is passed straight to the adapter.
        lv_order_requests.setAdapter(OrderRequestsAdapter(
                this, 0, storage.getAllOrderRequests(), getIntent().getIntExtra("type", 0)
        ))
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onRefresh() {
        val params = GetOrderRequestsRequest.Params()
        // If the intent has no "id" extra, order id 0 is sent; status 0 is always requested.
        params.setOrderId(getIntent().getLongExtra("id", 0L))
        params.setStatus(0)

        getSpiceManager().execute(GetOrderRequestsRequest(
                GeliosOrderPreferences.username,
                GeliosOrderPreferences.password,
                params
        ), GetOrderRequestsRequestListener(this))
    }

    override fun onPositiveClick(dialog: DialogInterface, which: Int) {
        logger.debug("onPositiveClick")

        // This progress dialog is hidden only by OrderRequestConfirmRequestListener, on success or
        // failure.
        showProgressDialog()

        // status 1: the request is confirmed
        val request = OrderRequestConfirmRequest(
                GeliosOrderPreferences.username, GeliosOrderPreferences.password
        ).setOrderRequestId(orderRequest!!.getId()).setStatus(1)

        getSpiceManager().execute(request, OrderRequestConfirmRequestListener(this))
    }

    override fun onNegativeClick(dialog: DialogInterface, which: Int) {
        logger.debug("onNegativeClick")

        showProgressDialog()

        // status 2: the request is declined
        val request = OrderRequestConfirmRequest(
                GeliosOrderPreferences.username, GeliosOrderPreferences.password
        ).setOrderRequestId(orderRequest!!.getId()).setStatus(2)

        getSpiceManager().execute(request, OrderRequestConfirmRequestListener(this))
    }

    /**
     * Receives the list fetch result; both paths stop the swipe spinner so it never stays
     * spinning.
     */
    private inner class GetOrderRequestsRequestListener(private val context: Context) :
            RequestListener<GetOrderRequestsRequest.Result> {

        override fun onRequestFailure(spiceException: SpiceException) {
            Toast.makeText(context, spiceException.message, Toast.LENGTH_SHORT).show()
            srl_order_requests.setRefreshing(false)
        }

        override fun onRequestSuccess(answer: GetOrderRequestsRequest.Result) {
            srl_order_requests.setRefreshing(false)

            // The clear comes first, so stored requests are replaced as a whole: any request the
            // server no longer returns is dropped rather than kept alongside the new ones.
            storage.removeAllOrderRequests()
            storage.copyOrUpdateOrderRequests(answer.getData())
        }
    }

    private inner class OrderRequestConfirmRequestListener(
            private val context: Context) : RequestListener<OrderRequestConfirmRequest.Result> {

        /**
         * On failure the screen stays open with a toast, and orderRequest is still set, so the
         * user can tap again and retry.
         */
        override fun onRequestFailure(spiceException: SpiceException) {
            hideProgressDialog()
            Toast.makeText(context, spiceException.message, Toast.LENGTH_SHORT).show()
        }

        override fun onRequestSuccess(answer: OrderRequestConfirmRequest.Result) {
            hideProgressDialog()
            // Confirming or declining closes the screen as soon as the server accepts it.
            finish()
        }
    }
}
