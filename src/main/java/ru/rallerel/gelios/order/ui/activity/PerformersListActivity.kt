/*
 * Fetches a list of users from the server and shows them in a list; tapping a row opens
 * PerformerCommentsListActivity for that user. Each time the screen comes to the front, onResume
 * shows a progress dialog and runs a GetAvailableCarriersRequest through the spice manager.
 * GetAvailableCarriersRequestListener then hides the dialog and either shows the server error or
 * puts a new PerformersAdapter on the list. Clicks read the user back from that adapter, so the
 * list must be filled before a tap can open anything.
 */
package ru.rallerel.gelios.order.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.Toolbar
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.ListView
import android.widget.Toast

import com.octo.android.robospice.persistence.exception.SpiceException
import com.octo.android.robospice.request.listener.RequestListener

import ru.rallerel.gelios.core.model.User
import ru.rallerel.gelios.core.service.request.GetAvailableCarriersRequest
import ru.rallerel.gelios.order.GeliosOrderPreferences
import ru.rallerel.gelios.order.R
import ru.rallerel.gelios.order.ui.adapter.PerformersAdapter

class PerformersListActivity : BaseActivity() {

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId

        // The toolbar's Up arrow acts like the back button, and returning true marks the item as
        // handled.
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
        setContentView(R.layout.activity_performers_list)

        // Setup the ActionBar
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        // The !! cannot fail here because the support action bar was set from the toolbar on the
        // line above.
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        findViewById<ListView>(R.id.lv_performers_list).onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(adapterView: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // The cast to User relies on the adapter being the PerformersAdapter built from
                // the request result in onRequestSuccess.
                val user = findViewById<ListView>(R.id.lv_performers_list).getItemAtPosition(position) as User
                val intent = Intent(this@PerformersListActivity, PerformerCommentsListActivity::class.java)
                // The next screen reads this user's id from the "executorId" extra.
                intent.putExtra("executorId", user.id)
                this@PerformersListActivity.startActivity(intent)
            }

        }
    }

    override fun onResume() {
        super.onResume()

        // The dialog stays up until one of the listener's two callbacks hides it.
        showProgressDialog()

        val params = GetAvailableCarriersRequest.Params()
        // If the launching intent has no "type" extra, the request uses type 0.
        params.setType(intent.getIntExtra("type", 0))
        val request = GetAvailableCarriersRequest(GeliosOrderPreferences.rootUsername,
                GeliosOrderPreferences.rootPassword, params)
        // This runs on every resume, so coming back from the comments screen fetches the list
        // again and replaces the adapter.
        spiceManager.execute(request, GetAvailableCarriersRequestListener(this))
    }

    private inner class GetAvailableCarriersRequestListener(private val context: Context) : RequestListener<GetAvailableCarriersRequest.Result> {

        override fun onRequestFailure(spiceException: SpiceException) {
            hideProgressDialog()
            Toast.makeText(context, spiceException.message, Toast.LENGTH_SHORT).show()
        }

        override fun onRequestSuccess(answer: GetAvailableCarriersRequest.Result) {
            hideProgressDialog()
            // A code above zero counts as a server error, and its message is shown. A code of zero
            // or below counts as success.
            if (answer.code > 0) {
                Toast.makeText(context, answer.error, Toast.LENGTH_SHORT).show()
            } else {
                findViewById<ListView>(R.id.lv_performers_list).adapter = PerformersAdapter(context, answer.data)
            }
        }

    }

}
