/*
 * Shows the transport types from the transport_type_values string array as a list, and tapping a
 * row opens PerformersListActivity for that type. The toolbar serves as the action bar, and its up
 * arrow acts like the back button.
 */
package ru.rallerel.gelios.order.ui.activity

import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.view.MenuItem
import android.widget.ListView
import ru.rallerel.gelios.order.R
import ru.rallerel.gelios.order.ui.adapter.SearchPerformerAdapter

class SearchPerformerActivity : AppCompatActivity() {

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        when (id) {
            android.R.id.home -> {
                onBackPressed()
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search_performer)

        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))

        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        findViewById<ListView>(R.id.lv_transport_types).adapter =
                SearchPerformerAdapter(this, resources.getStringArray(R.array.transport_type_values))

        findViewById<ListView>(R.id.lv_transport_types).setOnItemClickListener { parent, view, position, id ->
            val intent = Intent(baseContext, PerformersListActivity::class.java)
            // The extra holds the zero-based row position rather than the type string, so the
            // first entry of transport_type_values arrives as 0.
            intent.putExtra("type", position)
            startActivity(intent)
        }
    }
}
