/*
 * Serves as the customer's main screen, with a toolbar menu, a floating button that opens
 * OrderActivity and an image that opens SearchPerformerActivity. Two radio buttons switch the
 * order list between active and history orders. Each choice is first written to
 * GeliosOrderPreferences as an OrderFilter name, then read back, parsed with valueOf and handed to
 * the OrdersListFragment with id customer_orders_list. The create-order button is visible only
 * while the active list is selected.
 */
package ru.rallerel.gelios.order.ui.activity

import android.content.Intent
import android.os.Bundle
import android.support.design.widget.FloatingActionButton
import android.support.v7.widget.Toolbar
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.RadioButton

import org.slf4j.Logger
import org.slf4j.LoggerFactory

import ru.rallerel.gelios.order.GeliosOrderPreferences
import ru.rallerel.gelios.order.R
import ru.rallerel.gelios.order.ui.fragment.OrdersListFragment

/**
 * Класс предназначен для выбора действия.
 */
class CustomerActivity : BaseActivity() {

    companion object {
        private val logger: Logger = LoggerFactory.getLogger(CustomerActivity::class.java)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.menu_activity_customer, menu)
        return true
    }

    /**
     * Returns true for the ids handled here; any other id is passed to super.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId

        var result = true

        when(id)
        {
            android.R.id.home -> {
                // Calls drop on storage only when it is non-null, then goes back.
                storage?.drop()
                onBackPressed()
            }
            R.id.action_profile -> {
                startActivity(Intent(this, ProfileActivity::class.java))
            }
            R.id.action_feedback -> {
                // Starts a mail compose screen through the inherited helper, addressed to the
                // feedback email held in preferences.
                startComposeActivityGmail(GeliosOrderPreferences.feedbackEmail)
            }
            R.id.action_signout -> {
                // Sign-out only goes back, without calling drop on storage as the home action
                // does.
                onBackPressed()
            }
            else -> {
                result = super.onOptionsItemSelected(item)
            }
        }

        return result
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_customer)

        val bar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(bar)

        // Создать новый заказ
        val createOrderButton = findViewById<FloatingActionButton>(R.id.fab_create_order)
        // Inside this lambda, this still refers to the activity, so it serves as the intent's
        // context.
        createOrderButton.setOnClickListener{
            startActivity(Intent(this, OrderActivity::class.java))
        }

        val radiobuttonActive = findViewById<RadioButton>(R.id.active_orders)
        // The listener fires on both check and uncheck: checking shows the create-order button and
        // unchecking hides it, while the history listener below does the opposite.
        radiobuttonActive.setOnCheckedChangeListener{
            buttonView, isChecked ->
            createOrderButton.visibility = if (isChecked) View.VISIBLE else View.GONE
            if (isChecked) {
                // The name is stored and then read back, so the fragment always gets the persisted
                // value; for example, "ACTIVE" parses back to OrderFilter.ACTIVE, and valueOf
                // throws on a string that is not a constant name.
                GeliosOrderPreferences.orderStatusFilter = OrdersListFragment.OrderFilter.ACTIVE.name
                // Requires the layout to hold an OrdersListFragment under this id; casting null or
                // another type throws.
                val fragment = supportFragmentManager.findFragmentById(R.id.customer_orders_list) as OrdersListFragment
                fragment.setFilter(OrdersListFragment.OrderFilter.valueOf(GeliosOrderPreferences.orderStatusFilter))
            }
        }
        val radiobuttonHistory = findViewById<RadioButton>(R.id.history_orders)
        radiobuttonHistory.setOnCheckedChangeListener{
            buttonView, isChecked ->
            createOrderButton.visibility = if (isChecked) View.GONE else View.VISIBLE
            if (isChecked) {
                // Mirrors the active branch with HISTORY, so the stored filter and the fragment
                // both switch to history orders.
                GeliosOrderPreferences.orderStatusFilter = OrdersListFragment.OrderFilter.HISTORY.name
                val fragment = supportFragmentManager.findFragmentById(R.id.customer_orders_list) as OrdersListFragment
                fragment.setFilter(OrdersListFragment.OrderFilter.valueOf(GeliosOrderPreferences.orderStatusFilter))
            }
        }

        // Поиск исполнителя
        val searchPerformer = findViewById<ImageView>(R.id.iv_search_performer)
        searchPerformer.setOnClickListener{
            startActivity(Intent(this, SearchPerformerActivity::class.java))
        }
    }
}
