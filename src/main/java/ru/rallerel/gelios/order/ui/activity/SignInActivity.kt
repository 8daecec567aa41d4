/*
 * Runs sign-in and leads into registration. A tap on sign-in first requires two runtime
 * permissions, then fetches users with the typed credentials. On an accepted answer the
 * credentials and the matching user's details are stored, the local user list is replaced and the
 * push token is registered. Whether that registration succeeds or fails, a menu then asks for the
 * user type, and onClick opens the customer or performer screen. The sign-up button shows a second
 * menu, and currentShowDialog, kept across recreation, tells onClick which menu a selection came
 * from.
 */
package ru.rallerel.gelios.order.ui.activity

import android.Manifest
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.Toast
import com.jakewharton.rxbinding.view.RxView
import com.octo.android.robospice.persistence.exception.SpiceException
import com.octo.android.robospice.request.listener.RequestListener
import com.tbruyelle.rxpermissions.RxPermissions
import org.slf4j.LoggerFactory
import ru.rallerel.gelios.core.service.request.AddTokenRequest
import ru.rallerel.gelios.core.service.request.GetUsersRequest
import ru.rallerel.gelios.order.GeliosOrderPreferences
import ru.rallerel.gelios.order.R
import ru.rallerel.gelios.order.ui.fragment.MenuDialogFragment
import ru.rallerel.gelios.order.ui.fragment.OrdersListFragment
import rx.functions.Action1

class SignInActivity : BaseActivity(), MenuDialogFragment.MenuDialogListener {

    /**
     * Tag of the last menu dialog shown, either login_menu_dialog or registry_menu_dialog; while
     * it is empty, onClick matches neither case and does nothing.
     */
    private var currentShowDialog = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_sign_in)
        // a menu dialog restored after a recreation still needs to know which menu it is
        currentShowDialog = savedInstanceState?.getString("currentShowDialog") ?: ""

        findViewById<EditText>(R.id.user_name).setText(GeliosOrderPreferences.username)
        findViewById<EditText>(R.id.user_password).setText(GeliosOrderPreferences.password)

        // Each click passes through RxPermissions, which emits true only when both permissions are
        // granted; a false result leaves the click without effect.
        RxView.clicks(findViewById<Button>(R.id.signin))
                .compose(RxPermissions(this@SignInActivity)
                        .ensure(Manifest.permission.READ_PHONE_STATE,
                                Manifest.permission.ACCESS_FINE_LOCATION))
                .subscribe(object : Action1<Boolean> {
                    override fun call(granted: Boolean?) {
                        if (granted!!) {
                            showProgressDialog()

                            // Disabling the button keeps a second request from starting; every
                            // later end of the chain (request failure, error code, token request
                            // finished) enables it again.
                            findViewById<View>(R.id.signin).setEnabled(false)

                            spiceManager.execute(GetUsersRequest(
                                    findViewById<EditText>(R.id.user_name).text.toString(),
                                    findViewById<EditText>(R.id.user_password).text.toString()),
                                    GetUsersRequestListener(this@SignInActivity))
                        }
                    }
                })

        findViewById<View>(R.id.signup).setOnClickListener {
            val newFragment = MenuDialogFragment.newInstance(R.string.choose_the_registration_type, R.array.registry_menu_options)
            currentShowDialog = "registry_menu_dialog"
            newFragment.show(supportFragmentManager, currentShowDialog)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("currentShowDialog", currentShowDialog)
    }

    /**
     * `which` indexes the key array for the open menu, so each key array must list its entries in
     * the same order as the option array the dialog showed.
     */
    override fun onClick(dialog: DialogInterface?, which: Int) {
        val optionLoginKeys = resources.getStringArray(R.array.login_menu_options_keys)
        val optionRegistryKeys = resources.getStringArray(R.array.registry_menu_options_keys)
        logger.debug("Select option: $which currentShowDialog: $currentShowDialog")
        if (currentShowDialog == "login_menu_dialog") {
            GeliosOrderPreferences.userType = optionLoginKeys[which]
            // Keys are compared with the enum names customer and performer; any other key is still
            // stored as userType but opens nothing.
            if (optionLoginKeys[which] == UserType.customer.toString()) {
                GeliosOrderPreferences.orderStatusFilter = OrdersListFragment.OrderFilter.ACTIVE.name
                startActivity(Intent(this@SignInActivity, CustomerActivity::class.java))
            } else if (optionLoginKeys[which] == UserType.performer.toString()) {
                GeliosOrderPreferences.orderStatusFilter = OrdersListFragment.OrderFilter.NEW.name
                startActivity(Intent(this@SignInActivity, PerformerActivity::class.java))
            }
        } else if (currentShowDialog == "registry_menu_dialog") {
            if (optionRegistryKeys[which] == "fast") {
                startActivity(Intent(this@SignInActivity, FastSignUpActivity::class.java))
            } else if (optionRegistryKeys[which] == "full") {
                startActivity(Intent(this@SignInActivity, FullSignUpActivity::class.java))
            }
        }
    }

    enum class UserType {
        customer,
        performer
    }

    /**
     * Inner, so it can reach the activity's views and progress dialog; the passed context only
     * serves the toast.
     */
    private inner class GetUsersRequestListener(private val context: Context) : RequestListener<GetUsersRequest.Result> {

        override fun onRequestFailure(spiceException: SpiceException) {
            hideProgressDialog()

            findViewById<View>(R.id.signin).isEnabled = true

            Toast.makeText(context, spiceException.message, Toast.LENGTH_SHORT).show()
        }

        override fun onRequestSuccess(answer: GetUsersRequest.Result) {
            // A code of zero or below counts as success; a positive code shows the server's error
            // text and ends the attempt.
            if (answer.code <= 0) {
                logger.debug(answer.data.toString())

                // Credentials are saved only once the server has accepted them, so the fields are
                // prefilled with them next time.
                GeliosOrderPreferences.username = findViewById<EditText>(R.id.user_name).text.toString()
                GeliosOrderPreferences.password = findViewById<EditText>(R.id.user_password).text.toString()
                // Only the first user whose login equals the typed name fills the profile; if none
                // matches, the stored profile values stay as they were.
                for (user in answer.data) {
                    if (user.login == GeliosOrderPreferences.username) {
                        try {
                            GeliosOrderPreferences.userId = user.id
                            GeliosOrderPreferences.userEmail = user.email ?: ""
                            GeliosOrderPreferences.userPhone = user.phone ?: ""
                            GeliosOrderPreferences.userInfo = user.customFields?.firstOrNull { it.name == "user_info" }?.value ?: ""
                        } catch (e: Exception) {
                        }
                        break
                    }
                }

                // Clearing first makes the stored users exactly this answer's list, so users
                // missing from it do not remain.
                storage.removeAllUsers()
                storage.copyOrUpdateUsers(answer.data)

                // The progress dialog stays up during this second request; AddTokenRequestListener
                // hides it.
                spiceManager.execute(AddTokenRequest(GeliosOrderPreferences.username, GeliosOrderPreferences.password)
                        .setToken(GeliosOrderPreferences.gcmToken)
                        .setApplicationName("geliosorder")
                        .setOsName("android")
                        .setLogin(GeliosOrderPreferences.username),
                        AddTokenRequestListener(baseContext))
            } else {
                hideProgressDialog()

                findViewById<View>(R.id.signin).isEnabled = true

                Toast.makeText(context, answer.error, Toast.LENGTH_SHORT).show()
            }
        }
    }

    private inner class AddTokenRequestListener(private val context: Context) : RequestListener<AddTokenRequest.Result> {

        /**
         * A failed token registration is not reported; login carries on exactly as after a
         * success.
         */
        override fun onRequestFailure(spiceException: SpiceException) {
            showDialog()
        }

        override fun onRequestSuccess(answer: AddTokenRequest.Result) {
            showDialog()
        }

        private fun showDialog() {
            hideProgressDialog()

            findViewById<View>(R.id.signin).isEnabled = true

            val newFragment = MenuDialogFragment.newInstance(R.string.signin_title, R.array.login_menu_options)
            currentShowDialog = "login_menu_dialog"
            newFragment.show(supportFragmentManager, currentShowDialog)
        }
    }

    companion object {
        private val logger = LoggerFactory.getLogger(SignInActivity::class.java)
    }
}
