/*
 * Shows the feedback left for one executor, along with that executor's photo, name, company and
 * phone. Each onResume shows a progress dialog and sends a GetOrdersFeedbackRequest through
 * spiceManager, using the root credentials from GeliosOrderPreferences and the executorId extra
 * from the intent. The inner listener hides the dialog, then either shows the error in a toast or
 * fills the list adapter and the header views from the result.
 */
package ru.rallerel.gelios.order.ui.activity

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.support.v7.widget.Toolbar
import android.util.Base64
import android.view.MenuItem
import android.widget.ListView
import android.widget.TextView
import android.widget.Toast

import com.octo.android.robospice.persistence.exception.SpiceException
import com.octo.android.robospice.request.listener.RequestListener

import de.hdodenhof.circleimageview.CircleImageView

import java.io.ByteArrayInputStream

import org.slf4j.LoggerFactory

import ru.rallerel.gelios.core.model.Executor
import ru.rallerel.gelios.core.service.request.GetOrdersFeedbackRequest
import ru.rallerel.gelios.order.GeliosOrderPreferences
import ru.rallerel.gelios.order.R
import ru.rallerel.gelios.order.ui.adapter.PerformerCommentsAdapter

class PerformerCommentsListActivity : BaseActivity() {

    private val logger = LoggerFactory.getLogger(PerformerCommentsListActivity::class.java)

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
        setContentView(R.layout.activity_performer_comments_list)

        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
    }

    /**
     * This runs on every return to the foreground, so the data is fetched again each time.
     */
    override fun onResume() {
        super.onResume()

        showProgressDialog()
        val params = GetOrdersFeedbackRequest.Params().apply {
            // If the intent has no executorId extra, the request goes out with 0.
            executorId = intent.getLongExtra("executorId", 0L)
        }
        spiceManager.execute(GetOrdersFeedbackRequest(GeliosOrderPreferences.rootUsername,
                GeliosOrderPreferences.rootPassword, params),
                GetOrdersFeedbackRequestListener(this@PerformerCommentsListActivity))
    }

    /**
     * Fills the name and company views from the "user_info" custom field, split on commas with
     * trailing empty parts dropped. Example: "A,B,C" gives name "A B" and company "C". A single
     * part sets neither view. If several fields match, the last one wins.
     */
    private fun formatNameAndCompany(user: Executor) {
        for (cf in user.cf) {
            if (cf.name == "user_info") {
                val info = cf.value
                val arr = info.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                if (arr.size >= 2) {
                    findViewById<TextView>(R.id.tv_performer_name).text = String.format("%s %s", arr[0], arr[1])
                }
                if (arr.size >= 3) {
                    findViewById<TextView>(R.id.tv_performer_company).text = arr[2]
                }
            }
        }
    }

    private inner class GetOrdersFeedbackRequestListener(private val context: Context) : RequestListener<GetOrdersFeedbackRequest.Result> {
        override fun onRequestFailure(spiceException: SpiceException) {
            hideProgressDialog()
            Toast.makeText(context, spiceException.message, Toast.LENGTH_SHORT).show()
        }

        override fun onRequestSuccess(answer: GetOrdersFeedbackRequest.Result) {
            hideProgressDialog()
            // Any positive code counts as a failure; zero or a negative code is treated as success
            // and data is read.
            if (answer.code > 0) {
                Toast.makeText(context, answer.error, Toast.LENGTH_SHORT).show()
            } else {
                findViewById<ListView>(R.id.lv_performer_comments_list).adapter = PerformerCommentsAdapter(context, answer.data!!.feedbacks)
                logger.debug("PHONE: " + answer.data!!.executor.phone)
                try {
                    val user = answer.data!!.executor
                    val b64String = user.photo
                    val bytes = b64String.toByteArray()
                    // The photo string is Base64 text, decoded here to raw image bytes.
                    val decodedBytes = Base64.decode(bytes, Base64.DEFAULT)
                    val bis = ByteArrayInputStream(decodedBytes)
                    // decodeStream returns null for bytes it cannot decode, so the next line then
                    // throws and control goes to the catch.
                    val b = BitmapFactory.decodeStream(bis)
                    // DENSITY_NONE stops the drawable from scaling the bitmap for screen density,
                    // so it is shown at its decoded pixel size.
                    b.density = Bitmap.DENSITY_NONE
                    findViewById<CircleImageView>(R.id.iv_performer_photo).setImageDrawable(BitmapDrawable(b))
                } catch (e: Exception) {
                    // missing or undecodable photo: keep the default image
                }

                val executor = answer.data!!.executor
                // This runs outside the photo try block, so a photo failure never stops the name,
                // company and phone from being filled.
                formatNameAndCompany(executor!!)
                findViewById<TextView>(R.id.tv_performer_phone).text = answer.data!!.executor.phone
            }
        }
    }
}
