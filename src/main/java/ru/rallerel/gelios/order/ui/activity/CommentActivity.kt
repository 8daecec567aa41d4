/*
 * Lets the customer rate an executor and leave a comment, with the executor's name and company
 * taken from the launching intent's "name" and "company" extras. The executor id comes from the
 * "executor" extra. The send menu action shows a progress dialog and builds an
 * AddOrdersFeedbackRequest from the stored credentials, the client id, the rating bar and the
 * comment text. It runs the request through spiceManager. The inner listener then hides the dialog
 * and either shows the server's error or closes the screen.
 */
package ru.rallerel.gelios.order.ui.activity

import android.content.Context
import android.os.Bundle
import android.support.v7.widget.AppCompatRatingBar
import android.support.v7.widget.Toolbar
import android.view.Menu
import android.view.MenuItem
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import com.octo.android.robospice.persistence.exception.SpiceException
import com.octo.android.robospice.request.listener.RequestListener

import org.slf4j.Logger
import org.slf4j.LoggerFactory

import ru.rallerel.gelios.core.service.request.AddOrdersFeedbackRequest
import ru.rallerel.gelios.order.GeliosOrderPreferences
import ru.rallerel.gelios.order.R

class CommentActivity : BaseActivity() {

    companion object {
        private val logger: Logger = LoggerFactory.getLogger(CommentActivity::class.java)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.menu_activity_comment, menu)
        return true
    }

    /**
     * Returns true for the ids handled here; any other id goes to super, and its return value is
     * passed back unchanged.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId

        var result = true

        when(id) {
            android.R.id.home -> {
                // Calls drop on storage only when storage is non-null, before leaving the screen.
                storage?.drop()
                onBackPressed()
            }
            R.id.action_send -> {
                // The dialog stays up until one of the listener callbacks hides it.
                showProgressDialog()

                // The executor id falls back to 0 when the extra is absent, and the rating is the
                // bar's integer progress, not its float rating.
                val req = AddOrdersFeedbackRequest(GeliosOrderPreferences.username, GeliosOrderPreferences.password)
                        .setClientId(GeliosOrderPreferences.userId)
                        .setExecutorId(intent.getLongExtra("executor", 0))
                        .setRating(findViewById<AppCompatRatingBar>(R.id.rating).progress)
                        .setComment(findViewById<EditText>(R.id.comment).text.toString())

                // The listener keeps this activity as its toast context.
                spiceManager.execute(req, AddOrdersFeedbackRequestListener(this))
            }
            else -> {
                result = super.onOptionsItemSelected(item)
            }
        }

        return result
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_comment)

        val bar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(bar)

        findViewById<TextView>(R.id.full_name).text = intent.getStringExtra("name")
        findViewById<TextView>(R.id.company).text = intent.getStringExtra("company")
    }

    /**
     * Класс реализует прием ответа от сервера при отправке отзыва об исполнителе.
     */
    private inner class AddOrdersFeedbackRequestListener(private val context: Context) : RequestListener<AddOrdersFeedbackRequest.Result> {

        override fun onRequestFailure(spiceException: SpiceException) {
            hideProgressDialog()
            Toast.makeText(context, spiceException.message, Toast.LENGTH_SHORT).show()
        }

        override fun onRequestSuccess(answer: AddOrdersFeedbackRequest.Result) {
            hideProgressDialog()

            // A non-empty error string counts as a rejection: it is shown and the screen stays
            // open so the user can resend, while an empty string means the feedback was accepted
            // and the screen closes.
            if (answer.error.isNotEmpty()) {
                Toast.makeText(context, answer.error, Toast.LENGTH_SHORT).show()
            }
            else {
                onBackPressed()
            }
        }
    }
}
