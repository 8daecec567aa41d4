/*
 * Shows the signed-in user's orders, switching between customer and performer behaviour by the
 * user type string in GeliosOrderPreferences. onResume and onRefresh build a
 * GetOrdersRequest.Params and run a customer or performer request through the spice manager. For
 * performers the params carry the executor id and whichever distance, location, transport and
 * expire-time filters are switched on. GetOrdersRequestListener stops the refresh spinner and, on
 * code 0, replaces every stored order with the returned data. The list adapter is fed from a
 * storage query that filterData picks by user type and OrderFilter, and setFilter rebuilds the
 * adapter from it.
 */
package ru.rallerel.gelios.order.ui.fragment

import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.Toast

import com.octo.android.robospice.persistence.exception.SpiceException
import com.octo.android.robospice.request.listener.RequestListener

import io.realm.RealmResults

import kotlinx.android.synthetic.main.fragment_orders_list.*

import org.slf4j.Logger
import org.slf4j.LoggerFactory

import ru.rallerel.gelios.core.model.Order
import ru.rallerel.gelios.core.service.request.GetCustomerOrdersRequest
import ru.rallerel.gelios.core.service.request.GetOrdersRequest
import ru.rallerel.gelios.core.service.request.GetPerformerOrdersRequest
import ru.rallerel.gelios.order.GeliosOrderPreferences
import ru.rallerel.gelios.order.R
import ru.rallerel.gelios.order.ui.activity.OrderActivity
import ru.rallerel.gelios.order.ui.activity.OrderInProgressMapActivity
import ru.rallerel.gelios.order.ui.activity.OrderRequestsListActivity
import ru.rallerel.gelios.order.ui.activity.SignInActivity
import ru.rallerel.gelios.order.ui.adapter.CustomerOrdersAdapter
import ru.rallerel.gelios.order.ui.adapter.PerformerOrdersAdapter

/**
 * Registers itself with the swipe layout, so a pull gesture calls onRefresh.
 */
class OrdersListFragment : BaseFragment(), SwipeRefreshLayout.OnRefreshListener {
    /**
     * Stays null until onViewCreated runs; the safe calls below then skip the location lookup.
     */
    private var locationManager: LocationManager? = null

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater!!.inflate(R.layout.fragment_orders_list, container, false)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Needs the fragment to be attached, since it reads the service from the host activity.
        locationManager = activity.getSystemService(Context.LOCATION_SERVICE) as LocationManager

        // Starts disabled; the first onScroll callback turns it on once row 0 is visible.
        srl_orders?.isEnabled = false
        srl_orders?.setOnRefreshListener(this)

        // pull-to-refresh is only allowed while the list is scrolled to the top
        lv_orders.setOnScrollListener(object : AbsListView.OnScrollListener {
            override fun onScroll(absListView: AbsListView, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
                // Row 0 only has to be partly visible. For example, with row 3 first on screen the
                // layout is disabled, so a downward swipe scrolls the list instead of starting a
                // refresh.
                if (firstVisibleItem == 0) {
                    srl_orders.isEnabled = true
                } else {
                    srl_orders.isEnabled = false
                }
            }

            override fun onScrollStateChanged(absListView: AbsListView, scrollState: Int) {
            }
        })

        lv_orders.setOnItemClickListener { parent, view, position, id ->
            val userType : SignInActivity.UserType = SignInActivity.UserType.valueOf(GeliosOrderPreferences.userType)
            logger.debug(String.format("ordersListItemPositionClicked(%d)", position))
            OrdersListFragment.logger.debug("ORDER: " + lv_orders.getItemAtPosition(position).toString())
            val order = lv_orders.getItemAtPosition(position) as Order
            if (userType == SignInActivity.UserType.customer) {
                // For customers, the status picks the screen. REQUESTED opens the request list
                // with only id and type, and IN_PROGRESS passes the whole order object to the map.
                // Every other status opens the detail screen with each field as a separate extra.
                when (order.status) {
                    Order.CustomerStatus.REQUESTED -> startActivity(Intent(activity, OrderRequestsListActivity::class.java)
                            .putExtra("id", order.id)
                            .putExtra("type", order.type))
                // 'in progress' case
                    Order.CustomerStatus.IN_PROGRESS -> startActivity(Intent(activity, OrderInProgressMapActivity::class.java)
                            .putExtra("order", order))
                // any other status opens the order details
                    else -> startActivity(Intent(activity, OrderActivity::class.java)
                            .putExtra("id", order.id)
                            .putExtra("type", order.type)
                            .putExtra("addressFrom", order.addressFrom)
                            .putExtra("addressTo", order.addressTo)
                            .putExtra("coordinatesFrom", order.coordinatesFrom)
                            .putExtra("coordinatesTo", order.coordinatesTo)
                            .putExtra("startTime", order.startTime)
                            .putExtra("finishTime", order.finishTime)
                            .putExtra("description", order.description)
                            .putExtra("status", order.status)
                            .putExtra("executor", order.executor))
                }
            }
            else if (userType == SignInActivity.UserType.performer) {
                // Performers always get the detail screen, whatever the status, with the same
                // extras as the customer default branch. A user type that is neither value opens
                // nothing.
                startActivity(Intent(activity, OrderActivity::class.java)
                        .putExtra("id", order.id)
                        .putExtra("type", order.type)
                        .putExtra("addressFrom", order.addressFrom)
                        .putExtra("addressTo", order.addressTo)
                        .putExtra("coordinatesFrom", order.coordinatesFrom)
                        .putExtra("coordinatesTo", order.coordinatesTo)
                        .putExtra("startTime", order.startTime)
                        .putExtra("finishTime", order.finishTime)
                        .putExtra("description", order.description)
                        .putExtra("status", order.status)
                        .putExtra("executor", order.executor))
            }
        }
    }

    override fun onResume() {
        super.onResume()

        // Built fresh each time, so filters switched off since the last call leave their fields
        // unset.
        val params : GetOrdersRequest.Params = GetOrdersRequest.Params()

        // Read before the request is sent, so it reflects what storage already holds.
        val listData : RealmResults<Order>? = filterData(OrderFilter.valueOf(GeliosOrderPreferences.orderStatusFilter))

        if (GeliosOrderPreferences.userType == "customer") {
            logger.debug("2 lv_orders: " + getStorage().noOfOrders.toString())
            // 0. set list adapter
            if (lv_orders != null) {
                // At first shows all stored orders; the setFilter call at the end of this method
                // swaps in the filtered adapter.
                lv_orders?.adapter = CustomerOrdersAdapter(activity, 0, getStorage().allOrders)
            }

            // 1. Show progress
            srl_orders?.isRefreshing = true

            // 2. Request orders
            getSpiceManager().execute(GetCustomerOrdersRequest(GeliosOrderPreferences.username, GeliosOrderPreferences.password, params), GetOrdersRequestListener(activity, srl_orders))
        }
        else if (GeliosOrderPreferences.userType == "performer") {
            // 0. set list adapter
            if (lv_orders != null) {
                lv_orders?.adapter = PerformerOrdersAdapter(activity, 0, listData)
            }

            // 1. Show progress
            srl_orders?.isRefreshing = true

            // 2. Request orders
            params.executorId = GeliosOrderPreferences.userId

            if (GeliosOrderPreferences.switchDistanceFilter) {
                params.distance = GeliosOrderPreferences.distanceFilter

                // The last known network fix can be null, for example before any fix exists. Then
                // the distance is still sent but without a position.
                val location = locationManager?.getLastKnownLocation(LocationManager.NETWORK_PROVIDER)
                if (location != null) {
                    // Produces "latitude,longitude", e.g. 55.75 and 37.62 give "55.75,37.62".
                    params.executorLatLon = StringBuilder().append(location.latitude).append(",").append(location.longitude).toString()
                }
            }
            // Each switch is checked on its own, so any mix of the three filters can be sent.
            if (GeliosOrderPreferences.switchTransportTypeFilter) {
                params.unitType = GeliosOrderPreferences.transportTypeFilter
            }
            if (GeliosOrderPreferences.switchTimeFilter) {
                params.expireTime = GeliosOrderPreferences.timeFilter
            }

            // Performer requests use the root credentials from preferences, not the performer's
            // own.
            getSpiceManager().execute(GetPerformerOrdersRequest(GeliosOrderPreferences.rootUsername, GeliosOrderPreferences.rootPassword, params), GetOrdersRequestListener(activity, srl_orders))
        }

        // filter data again
        setFilter(OrderFilter.valueOf(GeliosOrderPreferences.orderStatusFilter))
    }

    override fun onPause() {
        super.onPause()
    }

    /**
     * Repeats the request-building of onResume but leaves the current adapter in place.
     */
    override fun onRefresh() {
        srl_orders?.isRefreshing = true

        val params : GetOrdersRequest.Params = GetOrdersRequest.Params()

        if (GeliosOrderPreferences.userType == "customer") {
            // The result only reaches storage through the listener; this method does not touch the
            // list.
            getSpiceManager().execute(GetCustomerOrdersRequest(GeliosOrderPreferences.username, GeliosOrderPreferences.password, params), GetOrdersRequestListener(activity, srl_orders))
        }
        else if (GeliosOrderPreferences.userType == "performer") {
            params.executorId = GeliosOrderPreferences.userId

            if (GeliosOrderPreferences.switchDistanceFilter) {
                params.distance = GeliosOrderPreferences.distanceFilter

                val location = locationManager?.getLastKnownLocation(LocationManager.NETWORK_PROVIDER)
                if (location != null) {
                    params.executorLatLon = StringBuilder().append(location.latitude).append(",").append(location.longitude).toString()
                }
            }
            if (GeliosOrderPreferences.switchTransportTypeFilter) {
                params.unitType = GeliosOrderPreferences.transportTypeFilter
            }
            if (GeliosOrderPreferences.switchTimeFilter) {
                params.expireTime = GeliosOrderPreferences.timeFilter
            }

            getSpiceManager().execute(GetPerformerOrdersRequest(GeliosOrderPreferences.rootUsername, GeliosOrderPreferences.rootPassword, params), GetOrdersRequestListener(activity, srl_orders))
        }
    }

    /**
     * Always installs a new adapter. Any user type other than "customer" gets a performer adapter,
     * even when filterData returns null.
     */
    fun setFilter(filter: OrderFilter) {

        lv_orders?.adapter = if (GeliosOrderPreferences.userType == "customer") CustomerOrdersAdapter(activity, 0, filterData(filter)) else PerformerOrdersAdapter(activity, 0, filterData(filter))
    }

    /**
     * Maps user type and filter to a storage query. Unmatched pairs, such as a customer with NEW
     * or an unknown user type, return null.
     */
    private fun filterData(filter: OrderFilter) : RealmResults<Order>? {

        if (GeliosOrderPreferences.userType == "customer") {

            if (filter == OrderFilter.ACTIVE) {
                // The safe call yields null when getStorage() returns null; the other methods call
                // it without that check.
                return (getStorage()?.activeOrdersForCustomer)
            }
            else if (filter == OrderFilter.HISTORY) {
                return (getStorage()?.historyOrdersForCustomer)
            }
        }
        else if (GeliosOrderPreferences.userType == "performer") {

            if (filter == OrderFilter.NEW) {
                return (getStorage()?.newOrdersForPerformer)
            }
            else if (filter == OrderFilter.ACTIVE) {
                return (getStorage()?.activeOrdersForPerformer)
            }
            else if (filter == OrderFilter.HISTORY) {
                return (getStorage()?.historyOrdersForPerformer)
            }
        }
        return null
    }

    /**
     * Inner, so it can reach getStorage(); it keeps the context for the toast and the layout whose
     * spinner it stops.
     */
    private inner class GetOrdersRequestListener (private val context : Context, private val swipe : SwipeRefreshLayout) : RequestListener<GetOrdersRequest.Result> {
        override fun onRequestFailure(spiceException: SpiceException) {

            // Shows the exception message; storage is left unchanged on failure.
            Toast.makeText(context, spiceException.message, Toast.LENGTH_SHORT).show()

            swipe.isRefreshing = false
        }

        override fun onRequestSuccess(answer: GetOrdersRequest.Result) {

            // Turned off before the code check, so the spinner stops whatever code the server
            // returns.
            swipe.isRefreshing = false

            // Only code 0 writes to storage; any other code is ignored without a message.
            if (answer.code == 0) {

                try {
                    // Clearing before copying makes storage hold exactly the returned orders. An
                    // IllegalStateException from either step is swallowed, leaving storage as far
                    // as it got.
                    getStorage().removeAllOrders()
                    getStorage().copyOrUpdateOrders(answer.data)
                }
                catch (error : IllegalStateException) {

                }
            }
        }
    }

    companion object {
        /**
         * One logger shared by every instance; the click handler reaches it both directly and
         * through the class name.
         */
        private val logger: Logger = LoggerFactory.getLogger(OrdersListFragment::class.java)

        /**
         * Takes no arguments, so the fragment carries no state in its arguments bundle.
         */
        fun newInstance(): OrdersListFragment = OrdersListFragment()
    }

    /**
     * Stored by name in orderStatusFilter and read back with valueOf. NEW is matched in filterData
     * only for performers.
     */
    enum class OrderFilter {
        NEW,
        ACTIVE,
        HISTORY
    }
}
