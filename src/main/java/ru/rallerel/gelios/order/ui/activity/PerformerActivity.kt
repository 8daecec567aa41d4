/*
 * Runs the performer's main screen: a toolbar menu, three tabs, and a container that shows either
 * the orders list fragment or the orders map fragment. onCreate builds the tabs, puts the list
 * fragment in the container by default, and wires radio buttons that either swap the fragment or
 * change the order status filter. fragmentTag records which fragment is in the container, and the
 * filter buttons use it to look that fragment up and cast it to the matching type. Each chosen
 * filter is also saved to GeliosOrderPreferences, so the map and list share it.
 */
package ru.rallerel.gelios.order.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.Toolbar
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TabHost

import org.slf4j.LoggerFactory

import ru.rallerel.gelios.order.GeliosOrderPreferences
import ru.rallerel.gelios.order.R
import ru.rallerel.gelios.order.ui.fragment.OrdersListFragment
import ru.rallerel.gelios.order.ui.fragment.OrdersMapFragment

class PerformerActivity : BaseActivity() {

    companion object {
        private val logger = LoggerFactory.getLogger(PerformerActivity::class.java)

        /**
         * The view is inflated with a null parent, so any layout params on the tab layout's root
         * are ignored; TabHost then sizes it as the tab indicator.
         */
        private fun createTabView(context: Context, tabLayoutId: Int): View {
            return LayoutInflater.from(context).inflate(tabLayoutId, null)
        }

    }

    /**
     * Assigned in onCreate before any setupTab call; setupTab dereferences it with !!, so it must
     * not be called earlier.
     */
    private var mTabHost: TabHost? = null
    /**
     * Must always equal the tag used in the last replace into fl_container, because the filter
     * listeners pick their cast from it.
     */
    private var fragmentTag = ""

    override fun onCreateOptionsMenu(menu: Menu): Boolean {

        menuInflater.inflate(R.menu.menu_activity_performer, menu)

        // Returning true makes the inflated menu visible.
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        when (item.itemId) {
            android.R.id.home -> {
                // Calls drop on whatever getStorage() returns before leaving, and skips that call
                // when it returns null.
                getStorage()?.drop()
                onBackPressed()
                return true
            }

            R.id.action_profile -> {
                val intent = Intent(this, ProfileActivity::class.java)
                startActivity(intent)

                return true
            }

            R.id.action_feedback -> {
                startComposeActivityGmail(GeliosOrderPreferences.feedbackEmail)
                return true
            }

            // Sign-out does nothing beyond the back navigation here.
            R.id.action_signout -> {
                onBackPressed()
                return true
            }

            else -> return super.onOptionsItemSelected(item)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_performer)

        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar!!.setIcon(R.drawable.ic_gelios_logo)
        supportActionBar!!.setTitle("")

        mTabHost = findViewById<TabHost>(android.R.id.tabhost)
        // setup() must come before the first addTab, because this TabHost is found by id rather
        // than hosted by a TabActivity.
        mTabHost?.setup()
        // The order of these calls sets the tab indices, so index 0 chosen below is the orders
        // tab.
        setupTab(R.layout.tab_orders, R.id.tab_orders, "tab_orders")
        setupTab(R.layout.tab_transports, R.id.tab_transports, "tab_transports")
        setupTab(R.layout.tab_tracker, R.id.tab_tracker, "tab_tracker")
        mTabHost?.currentTab = 0
        // The listener only logs the tab id; the fragment shown does not depend on the selected
        // tab.
        mTabHost?.setOnTabChangedListener { tabId ->
            logger.debug("Tab ID: " + tabId)
        }

        // set default fragment
        fragmentTag = "performer_orders_list"
        // commit() is asynchronous, so the fragment becomes findable by this tag only once the
        // transaction has run.
        supportFragmentManager.beginTransaction()
                .replace(R.id.fl_container, OrdersListFragment.newInstance(), "performer_orders_list")
                .commit()

        // switch between "Map" and "List" views
        findViewById<RadioButton>(R.id.active_orders_map).setOnCheckedChangeListener { compoundButton, isChecked ->
            if (isChecked) {
                // replace removes whichever fragment was in the container, so only one of list or
                // map exists at a time.
                supportFragmentManager.beginTransaction()
                        .replace(R.id.fl_container, OrdersMapFragment.newInstance(), "performer_orders_map")
                        .commit()
                fragmentTag = "performer_orders_map"
            }
        }

        findViewById<RadioButton>(R.id.active_orders_table).setOnCheckedChangeListener { compoundButton, isChecked ->
            if (isChecked) {
                supportFragmentManager.beginTransaction()
                        .replace(R.id.fl_container, OrdersListFragment.newInstance(), "performer_orders_list")
                        .commit()
                fragmentTag = "performer_orders_list"
            }
        }

        // order by status
        findViewById<RadioButton>(R.id.new_orders).setOnCheckedChangeListener { compoundButton, isChecked ->
            if (isChecked) {
                // The filter is stored as the enum constant name, then turned back into an enum by
                // valueOf. Both OrderFilter enums must share the names NEW, ACTIVE and HISTORY, or
                // valueOf throws IllegalArgumentException.
                GeliosOrderPreferences.orderStatusFilter = OrdersListFragment.OrderFilter.NEW.name
                // Example: after the map button is checked, fragmentTag is "performer_orders_map",
                // so the fragment is cast to OrdersMapFragment; in every other case it is cast to
                // OrdersListFragment.
                if (fragmentTag == "performer_orders_map") {
                    val fragment = supportFragmentManager.findFragmentByTag(fragmentTag) as OrdersMapFragment
                    fragment.setFilter(OrdersMapFragment.OrderFilter.valueOf(GeliosOrderPreferences.orderStatusFilter))
                } else {
                    val fragment = supportFragmentManager.findFragmentByTag(fragmentTag) as OrdersListFragment
                    fragment.setFilter(OrdersListFragment.OrderFilter.valueOf(GeliosOrderPreferences.orderStatusFilter))
                }
            }
        }

        findViewById<RadioButton>(R.id.active_orders).setOnCheckedChangeListener { compoundButton, isChecked ->
            if (isChecked) {
                // Same flow as the NEW button, with ACTIVE as the stored name.
                GeliosOrderPreferences.orderStatusFilter = OrdersListFragment.OrderFilter.ACTIVE.name
                if (fragmentTag == "performer_orders_map") {
                    val fragment = supportFragmentManager.findFragmentByTag(fragmentTag) as OrdersMapFragment
                    fragment.setFilter(OrdersMapFragment.OrderFilter.valueOf(GeliosOrderPreferences.orderStatusFilter))
                } else {
                    val fragment = supportFragmentManager.findFragmentByTag(fragmentTag) as OrdersListFragment
                    fragment.setFilter(OrdersListFragment.OrderFilter.valueOf(GeliosOrderPreferences.orderStatusFilter))
                }
            }
        }

        findViewById<RadioButton>(R.id.history_orders).setOnCheckedChangeListener { compoundButton, isChecked ->
            if (isChecked) {
                // Same flow again, with HISTORY as the stored name.
                GeliosOrderPreferences.orderStatusFilter = OrdersListFragment.OrderFilter.HISTORY.name
                if (fragmentTag == "performer_orders_map") {
                    val fragment = supportFragmentManager.findFragmentByTag(fragmentTag) as OrdersMapFragment
                    fragment.setFilter(OrdersMapFragment.OrderFilter.valueOf(GeliosOrderPreferences.orderStatusFilter))
                } else {
                    val fragment = supportFragmentManager.findFragmentByTag(fragmentTag) as OrdersListFragment
                    fragment.setFilter(OrdersListFragment.OrderFilter.valueOf(GeliosOrderPreferences.orderStatusFilter))
                }
            }
        }

        // open orders filter
        findViewById<ImageView>(R.id.orders_filter).setOnClickListener {
            // Opens the separate filter screen; this activity does not wait for a result from it.
            val intent = Intent(this, OrdersFilterActivity::class.java)
            startActivity(intent)
        }

    }

    /**
     * Builds one tab from a tag, an indicator view inflated from tabLayoutId, and the content view
     * whose id is tabContentId.
     */
    private fun setupTab(tabLayoutId: Int, tabContentId: Int, tag: String) {
        val context = mTabHost!!.context
        val tabview = createTabView(context, tabLayoutId)
        val spec = mTabHost!!.newTabSpec(tag)
        mTabHost?.addTab(spec.setIndicator(tabview).setContent(tabContentId))
    }

}
