/*
 * Runs quick registration: a button sends a QuickRegistrationRequest through spiceManager. The
 * request carries the root username and password, the user's phone and email from
 * GeliosOrderPreferences, and the fixed value "geliosOrder". The inner listener reads the result
 * code, showing the server error when it is positive and otherwise leaving the screen.
 */
package ru.rallerel.gelios.order.ui.activity

import android.content.Context
import android.os.Bundle
import android.support.v7.widget.Toolbar
import android.view.MenuItem
import android.widget.Button
import android.widget.Toast

import com.octo.android.robospice.persistence.exception.SpiceException
import com.octo.android.robospice.request.listener.RequestListener

import org.slf4j.Logger
import org.slf4j.LoggerFactory

import ru.rallerel.gelios.core.service.request.QuickRegistrationRequest
import ru.rallerel.gelios.order.GeliosOrderPreferences
import ru.rallerel.gelios.order.R

class FastSignUpActivity : BaseActivity() {
    companion object {
        private val logger: Logger = LoggerFactory.getLogger(FastSignUpActivity::class.java)
    }

    /**
     * Only the home id is handled here; every other item goes to super.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val result: Boolean

        val id = item.itemId
        if (id == android.R.id.home) {
            onBackPressed()
            result = true
        } else {
            result = super.onOptionsItemSelected(item)
        }

        return result
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        logger.debug("onCreate")
        setContentView(R.layout.activity_fast_sign_up)

        // Добавляем собственный Toolbar
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        // Turns on the up arrow, whose clicks arrive as android.R.id.home in
        // onOptionsItemSelected.
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // Отправка запроса быстрой регистрации на сервер
        findViewById<Button>(R.id.b_signup).setOnClickListener{
            // The progress dialog is hidden by the listener on a failure or a positive error code.
            showProgressDialog()
            // All values are read from preferences at click time, so the phone and email must
            // already be stored when the button is pressed.
            spiceManager.execute(QuickRegistrationRequest(GeliosOrderPreferences.rootUsername,
                    GeliosOrderPreferences.rootPassword,
                    GeliosOrderPreferences.userPhone,
                    GeliosOrderPreferences.userEmail, "geliosOrder"),
                    QuickRegistrationRequestListener(this))
        }
    }

    /**
     * Класс реализует прием ответа от сервера служб аутентификации при попытке быстрой регистрации.
     */
    private inner class QuickRegistrationRequestListener(private val context: Context) : RequestListener<QuickRegistrationRequest.Result> {
        override fun onRequestFailure(spiceException: SpiceException) {
            hideProgressDialog()
            Toast.makeText(context, spiceException.message, Toast.LENGTH_SHORT).show()
        }

        override fun onRequestSuccess(answer: QuickRegistrationRequest.Result) {
            // A code above zero means the server refused; for example, code 1 shows answer.error
            // and keeps the screen, while 0 or a negative code reaches the else branch.
            if (answer.code > 0) {
                hideProgressDialog()
                Toast.makeText(context, answer.error, Toast.LENGTH_SHORT).show()
            } else {
                // Leaves the screen once registration has gone through.
                onBackPressed()
            }
        }
    }
}
