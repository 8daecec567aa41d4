/*
 * Shows an order on a map. onCreate takes the "order" Parcelable extra and passes it on in the
 * arguments of an OrderInProgressMapFragment, which is added to fl_container under the tag "map"
 * when the activity is first created.
 * The up arrow in the toolbar leads to onBackPressed.
 */
package ru.rallerel.gelios.order.ui.activity

import android.os.Bundle
import android.os.Parcelable
import android.support.v7.widget.Toolbar
import android.view.MenuItem

import ru.rallerel.gelios.order.R
import ru.rallerel.gelios.order.ui.fragment.OrderInProgressMapFragment

class OrderInProgressMapActivity : BaseActivity() {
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
        setContentView(R.layout.activity_order_in_progress_map)

        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))

        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        // The parcelable is passed on under the same key "order"; if the intent has no such extra,
        // a null is stored instead. A recreated activity gets its fragment back from the saved state.
        if (savedInstanceState == null) {
            val args = Bundle()
            args.putParcelable("order", intent.getParcelableExtra<Parcelable>("order"))
            val mapFragment = OrderInProgressMapFragment.newInstance(args)

            supportFragmentManager
                .beginTransaction()
                .add(R.id.fl_container, mapFragment, "map")
                .commit()
        }
    }
}
