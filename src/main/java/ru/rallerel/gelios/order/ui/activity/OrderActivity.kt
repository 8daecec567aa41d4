/*
 * Drives one screen for creating, editing and acting on a transport order, with the menu chosen by
 * the stored user type and the order status passed in the launching intent. An intent id above
 * zero marks an existing order whose fields are filled from extras, while zero means a new one.
 * Menu actions send RoboSpice requests through spiceManager, each paired with an inner listener
 * that hides the progress dialog and either shows the error or leaves the screen. Date, time and
 * map pickers report back through dialogTag and request codes. Typed addresses are geocoded after
 * a pause to refresh the stored coordinates.
 */
package ru.rallerel.gelios.order.ui.activity

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.DatePicker
import android.widget.TimePicker
import android.widget.Toast

import com.octo.android.robospice.persistence.DurationInMillis
import com.octo.android.robospice.persistence.exception.SpiceException
import com.octo.android.robospice.request.listener.RequestListener

import java.util.Locale
import java.util.Timer
import java.util.TimerTask

import kotlinx.android.synthetic.main.activity_order.*

import org.slf4j.LoggerFactory

import ru.rallerel.gelios.core.model.Order
import ru.rallerel.gelios.core.service.request.CreateOrderRequest
import ru.rallerel.gelios.core.service.request.DeleteOrderRequest
import ru.rallerel.gelios.core.service.request.DeleteOrderRequestRequest
import ru.rallerel.gelios.core.service.request.GeocodeRequest
import ru.rallerel.gelios.core.service.request.GetUserInfoRequest
import ru.rallerel.gelios.core.service.request.UpdateOrderRequest
import ru.rallerel.gelios.order.GeliosOrderPreferences
import ru.rallerel.gelios.order.R
import ru.rallerel.gelios.order.ui.fragment.DatePickerDialogFragment
import ru.rallerel.gelios.order.ui.fragment.TimePickerDialogFragment
import ru.rallerel.gelios.order.ui.widget.DrawableClickListener

/**
 * Acts as its own date and time listener, so picker fragments shown from here deliver their values
 * to onDateSet and onTimeSet, which route them by dialogTag.
 */
class OrderActivity : BaseActivity(), DatePickerDialog.OnDateSetListener,
    TimePickerDialog.OnTimeSetListener {

    companion object {
        internal val logger = LoggerFactory.getLogger(OrderActivity::class.java)
        /**
         * Request codes for startActivityForResult; onActivityResult uses them to tell the
         * start-place map, the end-place map and the reservation list apart.
         */
        val PLACE_START = 1
        val PLACE_STOP = 2
        val RESERVATION_CODE = 3
    }

    /**
     * Tag of the picker dialog opened last; each picker click overwrites it and it is read when
     * the date or time comes back, so only the latest dialog's field receives the value.
     */
    private var dialogTag = ""

    /**
     * Shows each action only for the matching user type and order status. Items are fetched by
     * position, so the indices below must follow the item order in menu_activity_order or the
     * wrong actions are toggled.
     */
    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        logger.debug("onPrepareOptionsMenu => " + GeliosOrderPreferences.userType)
        // A missing status extra reads as 0, and a missing id further down also reads as 0, which
        // marks a new order.
        val order_status = intent.getIntExtra("status", 0)
        logger.debug("OrderActivity => STATUS: " + order_status)
        // The stored user type must be the name of a UserType constant, since valueOf throws
        // IllegalArgumentException for any other string.
        val user_type = SignInActivity.UserType.valueOf(GeliosOrderPreferences.userType)

        val action_delete = menu.getItem(0)
        val action_save = menu.getItem(1)
        val action_reservation = menu.getItem(2)
        val action_in_process = menu.getItem(3)
        val action_remove_request = menu.getItem(4)
        val action_reject = menu.getItem(5)
        val action_complite = menu.getItem(6)
        val action_comment = menu.getItem(7)

        if (user_type == SignInActivity.UserType.customer) {
            val order_id = intent.getLongExtra("id", 0)
            // Delete needs a saved order (id above zero) that is not completed; a new order with
            // id 0 has nothing on the server to delete.
            action_delete.isVisible = (GeliosOrderPreferences.userType == "customer") && (order_id > 0) && (order_status != Order.CustomerStatus.COMPLETED)
            action_save.isVisible = (GeliosOrderPreferences.userType == "customer") && (order_status != Order.CustomerStatus.COMPLETED)
            action_reservation.isVisible = false
            action_reject.isVisible = false
            action_in_process.isVisible = false
            action_complite.isVisible = false
            action_remove_request.isVisible = false

            // Customers may comment only on a completed order, the one state in which save and
            // delete are hidden.
            action_comment.isVisible = (order_status == Order.CustomerStatus.COMPLETED)
        } else if (user_type == SignInActivity.UserType.performer) {
            // Each performer action is tied to a single status value, and the customer actions
            // below stay hidden for performers.
            action_reservation.isVisible = (order_status == Order.PerformerStatus.NEW)
            action_reject.isVisible = (order_status == Order.PerformerStatus.REQUESTED_PENDING)
            action_in_process.isVisible = (order_status == Order.PerformerStatus.APPROVED)
            action_complite.isVisible = (order_status == Order.PerformerStatus.IN_PROGRESS)
            action_remove_request.isVisible = (order_status == Order.PerformerStatus.REJECTED)

            action_delete.isVisible = false
            action_save.isVisible = false
            action_comment.isVisible = false
        }

        return super.onPrepareOptionsMenu(menu)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_activity_order, menu)
        return true
    }

    /**
     * Every branch re-checks the stored user type before sending anything, so an action cannot
     * send a request for the other role. Every branch except home then falls through to the
     * superclass result.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                return true
            }

            R.id.action_delete -> {
                if (GeliosOrderPreferences.userType == "customer") {
                    val id = intent.getLongExtra("id", 0)
                    // An id of 0 means an unsaved order, so there is nothing to delete and the tap
                    // is ignored.
                    if (id > 0) {
                        showProgressDialog()
                        spiceManager.execute(
                            DeleteOrderRequest(
                                GeliosOrderPreferences.username,
                                GeliosOrderPreferences.password,
                                id
                            ), DeleteOrderListener(this)
                        )
                    }
                }
            }

            R.id.action_save -> {
                if (GeliosOrderPreferences.userType == "customer") {
                    // The progress dialog is shown before choosing between update and create; both
                    // paths send a request whose listener hides it again.
                    showProgressDialog()
                    val id = intent.getLongExtra("id", 0)
                    if (id > 0) {
                        // For an existing order every editable field is sent as an update, with
                        // urgent fixed at 1 and executor id 0. Coordinates use Locale.ENGLISH so
                        // the decimal mark is a dot and the only comma separates latitude from
                        // longitude: 55.75 and 37.61 become "55.750000,37.610000", the form
                        // onCreate splits again. Times go from milliseconds to whole seconds by
                        // integer division, so 90500 ms becomes 90.
                        spiceManager.execute(
                            UpdateOrderRequest(
                                GeliosOrderPreferences.username,
                                GeliosOrderPreferences.password
                            ).setId(id)
                                .setType(s_transport_types.selectedItemPosition)
                                .setCoordFrom(
                                    String.format(
                                        Locale.ENGLISH,
                                        "%f,%f",
                                        et_place_from.getLat(),
                                        et_place_from.getLon()
                                    )
                                )
                                .setCoordTo(
                                    String.format(
                                        Locale.ENGLISH,
                                        "%f,%f",
                                        et_place_to.getLat(),
                                        et_place_to.getLon()
                                    )
                                )
                                .setDetail(et_details.text.toString())
                                .setUrgent(1)
                                .setAddressFrom(et_place_from.getAddress())
                                .setAddressTo(et_place_to.getAddress())
                                .setTimeStart(et_time_from.getTimeInMillis() / 1000)
                                .setTimeFinish(et_time_to.getTimeInMillis() / 1000)
                                .setExecutorId(0)
                            , UpdateOrderListener(this)
                        )
                    } else {
                        // For a new order the same field values go to CreateOrderRequest by
                        // position, with an empty string as the fourth argument and true where the
                        // update path sets urgent to 1.
                        spiceManager.execute(
                            CreateOrderRequest(
                                GeliosOrderPreferences.username,
                                GeliosOrderPreferences.password,
                                s_transport_types.selectedItemPosition,
                                String.format(
                                    Locale.ENGLISH,
                                    "%f,%f",
                                    et_place_from.getLat(),
                                    et_place_from.getLon()
                                ),
                                String.format(
                                    Locale.ENGLISH,
                                    "%f,%f",
                                    et_place_to.getLat(),
                                    et_place_to.getLon()
                                ),
                                "",
                                et_details.text.toString(),
                                true,
                                et_place_from.getAddress(),
                                et_place_to.getAddress(),
                                et_time_from.getTimeInMillis() / 1000,
                                et_time_to.getTimeInMillis() / 1000
                            ), CreateOrderListener(this)
                        )
                    }
                }
            }

            R.id.action_reservation -> {
                if (GeliosOrderPreferences.userType == "performer") {
                    val id = intent.getLongExtra("id", 0)
                    if (id > 0) {
                        logger.debug("TRNAPORT TYPE: " + s_transport_types.selectedItemPosition)
                        // Opens the transport list with the order id and the spinner position as
                        // transport type; a RESULT_OK from it closes this screen in
                        // onActivityResult.
                        startActivityForResult(
                            Intent(this, TransportsListActivity::class.java)
                                .putExtra("orderId", id)
                                .putExtra("transportType", s_transport_types.selectedItemPosition)
                            , RESERVATION_CODE)
                    }
                }
            }

            R.id.action_in_process -> {
                if (GeliosOrderPreferences.userType == "performer") {
                    val id = intent.getLongExtra("id", 0)
                    if (id > 0) {
                        showProgressDialog()
                        // Moves the order to IN_PROGRESS with the current user as executor, sent
                        // with rootUsername and rootPassword rather than the user's own
                        // credentials.
                        spiceManager.execute(
                                UpdateOrderRequest(
                                        GeliosOrderPreferences.rootUsername,
                                        GeliosOrderPreferences.rootPassword
                                ).setId(id)
                                        .setStatus(Order.Status.IN_PROGRESS)
                                        .setExecutorId(GeliosOrderPreferences.userId)
                                , UpdateOrderListener(this))
                    }
                }
            }

            R.id.action_remove_request -> {
                if (GeliosOrderPreferences.userType == "performer") {
                    val id = intent.getLongExtra("id", 0)
                    if (id > 0) {
                        showProgressDialog()
                        // Sends the performer's request removal for this order; the reject action
                        // below builds the same request with the same parameters and listener.
                        val params = DeleteOrderRequestRequest.Params()
                        params.orderId = id
                        params.executorId = GeliosOrderPreferences.userId
                        spiceManager.execute(
                            DeleteOrderRequestRequest(GeliosOrderPreferences.username, GeliosOrderPreferences.password, params),
                            DeleteOrderRequestListener(this)
                        )
                    }
                }
            }

            R.id.action_reject -> {
                if (GeliosOrderPreferences.userType == "performer") {
                    val id = intent.getLongExtra("id", 0)
                    if (id > 0) {
                        showProgressDialog()
                        val params = DeleteOrderRequestRequest.Params()
                        params.orderId = id
                        params.executorId = GeliosOrderPreferences.userId
                        spiceManager.execute(
                            DeleteOrderRequestRequest(GeliosOrderPreferences.username, GeliosOrderPreferences.password, params),
                            DeleteOrderRequestListener(this)
                        )
                    }
                }
            }

            R.id.action_complite -> {
                if (GeliosOrderPreferences.userType == "performer") {
                    val id = intent.getLongExtra("id", 0)
                    if (id > 0) {
                        showProgressDialog()
                        // Marks the order COMPLETED with the current user as executor, using the
                        // same root credentials as the in-progress action.
                        spiceManager.execute(
                            UpdateOrderRequest(
                                GeliosOrderPreferences.rootUsername,
                                GeliosOrderPreferences.rootPassword
                            ).setId(id)
                                .setStatus(Order.Status.COMPLETED)
                                .setExecutorId(GeliosOrderPreferences.userId)
                            , UpdateOrderListener(this)
                        )
                    }
                }
            }

            R.id.action_comment -> {
                if (GeliosOrderPreferences.userType == "customer") {
                    showProgressDialog()
                    // Loads the user stored under the executor extra (0 when that extra is
                    // missing); the listener then opens CommentActivity with the name and company
                    // it finds.
                    spiceManager.execute(
                            GetUserInfoRequest(
                            GeliosOrderPreferences.rootUsername,
                            GeliosOrderPreferences.rootPassword
                            ).setUserId(intent.getLongExtra("executor", 0))
                            , GetUserInfoRequestListener(this)
                    )
                }
            }

        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * For an existing order, the extras "coordinatesFrom" and "coordinatesTo" must each hold
     * "lat,lon", since they are split and parsed below. Every field is filled from the extras and
     * locked for performers. The pickers and the geocoding watchers are then wired.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_order)
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        val order_id = intent.getLongExtra("id", 0)
        if (order_id > 0) {
            val user_type = SignInActivity.UserType.valueOf(GeliosOrderPreferences.userType)
            s_transport_types.setSelection(intent.getIntExtra("type", 0))
            s_transport_types.isEnabled = (user_type != SignInActivity.UserType.performer)

            et_place_from.setAddress(intent.getStringExtra("addressFrom"))
            et_place_from.isEnabled = (user_type != SignInActivity.UserType.performer)
            // Splits "lat,lon" into parts, so "55.750000,37.610000" gives lat 55.75 and lon 37.61;
            // dropLastWhile removes trailing empty parts.
            val from = intent.getStringExtra("coordinatesFrom").split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            et_place_from.setLat(from[0].toDouble())
            et_place_from.setLon(from[1].toDouble())

            et_place_to.setAddress(intent.getStringExtra("addressTo"))
            et_place_to.isEnabled = (user_type != SignInActivity.UserType.performer)
            val to = intent.getStringExtra("coordinatesTo").split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            et_place_to.setLat(to[0].toDouble())
            et_place_to.setLon(to[1].toDouble())

            // Extras carry seconds and the time fields hold milliseconds, hence the factor 1000:
            // 90 becomes 90000.
            et_time_from.setTimeInMillis(intent.getLongExtra("startTime", 0) * 1000)
            et_time_from.isEnabled = (user_type != SignInActivity.UserType.performer)

            et_time_to.setTimeInMillis(intent.getLongExtra("finishTime", 0) * 1000)
            et_time_to.isEnabled = (user_type != SignInActivity.UserType.performer)

            et_details.setText(intent.getStringExtra("description"))
            et_details.isEnabled = (user_type != SignInActivity.UserType.performer)
        }

        // Each picker click records in dialogTag which field and which kind of picker is open
        // before showing the fragment, since onDateSet and onTimeSet get no other hint of where
        // the dialog came from.
        et_time_from.setOnClickDate(DrawableClickListener { position ->
            dialogTag = "date_picker_dialog_from"
            val newFragment = DatePickerDialogFragment.newInstance(
                et_time_from.year,
                et_time_from.month,
                et_time_from.day)
            newFragment.show(supportFragmentManager, dialogTag)
        })

        et_time_from.setOnClickTime(DrawableClickListener { position ->
            dialogTag = "time_picker_dialog_from"
            val newFragment = TimePickerDialogFragment.newInstance(et_time_from.getHours(), et_time_from.getMinutes())
            newFragment.show(supportFragmentManager, dialogTag)
        })

        et_time_to.setOnClickDate(DrawableClickListener { position ->
            dialogTag = "date_picker_dialog_to"
            val newFragment = DatePickerDialogFragment.newInstance(et_time_to.year, et_time_to.month, et_time_to.day)
            newFragment.show(supportFragmentManager, dialogTag)
        })

        et_time_to.setOnClickTime(DrawableClickListener { position ->
            dialogTag = "time_picker_dialog_to"
            val newFragment = TimePickerDialogFragment.newInstance(et_time_to.getHours(), et_time_to.getMinutes())
            newFragment.show(supportFragmentManager, dialogTag)
        })

        // The map opens at the field's current place with the start marker, and its result returns
        // under PLACE_START.
        et_place_from.setOnClickPlace(View.OnClickListener {
            startActivityForResult(
                Intent(this@OrderActivity, MapActivity::class.java)
                    .putExtra("imageId", R.drawable.ic_from_marker)
                    .putExtra("lat", et_place_from.getLat())
                    .putExtra("lon", et_place_from.getLon())
                    .putExtra("address", et_place_from.getAddress())
                , PLACE_START)
        })

        et_place_to.setOnClickPlace(View.OnClickListener {
            startActivityForResult(
                Intent(this@OrderActivity, MapActivity::class.java)
                    .putExtra("imageId", R.drawable.ic_to_marker)
                    .putExtra("lat", et_place_to.getLat())
                    .putExtra("lon", et_place_to.getLon())
                    .putExtra("address", et_place_to.getAddress())
                , OrderActivity.PLACE_STOP)
        })

        // The watchers are attached last, so any text change made while the fields were filled
        // above happened before they existed and scheduled no geocoding through them.
        et_place_from.addTextChangedListener(EditPlacePicker(PLACE_START))
        et_place_to.addTextChangedListener(EditPlacePicker(PLACE_STOP))
    }

    /**
     * Only the field named by dialogTag takes the date; a tag left by a time dialog matches
     * neither check, and the date is then dropped.
     */
    override fun onDateSet(view: DatePicker?, year: Int, monthOfYear: Int, dayOfMonth: Int) {
        if (dialogTag == "date_picker_dialog_from") {
            et_time_from.setDate(year, monthOfYear, dayOfMonth)
        }
        if (dialogTag == "date_picker_dialog_to") {
            et_time_to.setDate(year, monthOfYear, dayOfMonth)
        }
    }

    /**
     * Start times get 0 seconds and end times get 59, so choosing 14:30 for both gives a range
     * from 14:30:00 to 14:30:59 that covers the whole minute.
     */
    override fun onTimeSet(view: TimePicker?, hourOfDay: Int, minute: Int) {
        if (dialogTag == "time_picker_dialog_from") {
            et_time_from.setTime(hourOfDay, minute, 0)
        }
        if (dialogTag == "time_picker_dialog_to") {
            et_time_to.setTime(hourOfDay, minute, 59)
        }
    }

    /**
     * Map results replace address, latitude and longitude together, and a missing lat or lon extra
     * falls back to 0.0. A reservation that returns RESULT_OK closes this screen as well.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == PLACE_START) {
            // Left without a place picked, the result has no address and the old place stays
            if (resultCode == RESULT_OK && data != null && data.hasExtra("address")) {
                et_place_from.setAddress(data.getStringExtra("address"))
                et_place_from.setLat(data.getDoubleExtra("lat", 0.0))
                et_place_from.setLon(data.getDoubleExtra("lon", 0.0))
            }
        } else
            if (requestCode == PLACE_STOP) {
                if (resultCode == RESULT_OK && data != null && data.hasExtra("address")) {
                    et_place_to.setAddress(data.getStringExtra("address"))
                    et_place_to.setLat(data.getDoubleExtra("lat", 0.0))
                    et_place_to.setLon(data.getDoubleExtra("lon", 0.0))
                }
            } else if (requestCode == RESERVATION_CODE) {
                if (resultCode == RESULT_OK) {
                    onBackPressed()
                }
            }
    }

    /**
     * Debounces geocoding for one place field, with place holding PLACE_START or PLACE_STOP as
     * passed from onCreate. Each edit cancels the pending timer and starts a new one, so typing
     * "abc" quickly runs only one GeocodeTask, 500 ms after the last letter.
     */
    inner class EditPlacePicker(internal val place: Int) : TextWatcher {
        private var mTimer: Timer? = null

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

        }

        override fun afterTextChanged(s: Editable) {
            // Cancelling the old Timer discards its scheduled task unless that task has already
            // started, so a superseded address is not sent.
            if (mTimer != null) {
                mTimer!!.cancel()
                mTimer = null
            }
            // A fresh Timer is needed because a cancelled Timer throws IllegalStateException on
            // any further schedule call.
            mTimer = Timer()
            // Geocode the typed address once typing pauses
            mTimer!!.schedule(GeocodeTask(this@OrderActivity, this, s), 500)

        }

    }

    /**
     * Applies a geocoding answer to the field chosen by place. Only latitude and longitude change,
     * and the typed address text stays as entered.
     */
    internal inner class GeocodeRequestListener(private val context: Context, private val place: Int) : RequestListener<GeocodeRequest.Result> {

        /**
         * Geocoding shows no progress dialog, so a failure only shows a toast.
         */
        override fun onRequestFailure(spiceException: SpiceException) {
            Toast.makeText(context, spiceException.message, Toast.LENGTH_SHORT).show()
        }

        override fun onRequestSuccess(answer: GeocodeRequest.Result) {
            try {
                logger.debug("onRequestSuccess: " + answer.toString())
                // Only an "OK" status is applied, and it takes the first result. If the result
                // list is empty, the lookup throws, the catch below logs it and the old
                // coordinates stay.
                if (answer.status == "OK") {
                    if (place == PLACE_START) {
                        val address = answer.results[0]
                        et_place_from.setLat(address.geometry.location.lat)
                        et_place_from.setLon(address.geometry.location.lng)
                    }
                    if (place == PLACE_STOP) {
                        val address = answer.results[0]
                        et_place_to.setLat(address.geometry.location.lat)
                        et_place_to.setLon(address.geometry.location.lng)
                    }
                }
            } catch (e: Exception) {
                logger.warn(Log.getStackTraceString(e))
            }

        }
    }

    /**
     * A success with an empty error string means the order was created and the screen closes; a
     * non-empty error is shown and the form stays open for another try.
     */
    private inner class CreateOrderListener(private val context: Context) : RequestListener<CreateOrderRequest.Result> {
        override fun onRequestFailure(spiceException: SpiceException) {
            hideProgressDialog()
            Toast.makeText(context, spiceException.message, Toast.LENGTH_SHORT).show()
        }

        override fun onRequestSuccess(answer: CreateOrderRequest.Result) {
            hideProgressDialog()
            if (answer.error.isNotEmpty()) {
                Toast.makeText(context, answer.error, Toast.LENGTH_SHORT).show()
            } else onBackPressed()
        }
    }

    private inner class GetUserInfoRequestListener(private val context: Context) : RequestListener<GetUserInfoRequest.Result> {
        override fun onRequestFailure(spiceException: SpiceException) {
            hideProgressDialog()
            Toast.makeText(context, spiceException.message, Toast.LENGTH_SHORT).show()
        }

        /**
         * A code at or below zero counts as success. The user_info custom field is read as
         * comma-separated parts: "A,B,C" gives name "A B" and company "C". A single part, or a
         * missing field that becomes an empty string, adds neither extra.
         */
        override fun onRequestSuccess(answer: GetUserInfoRequest.Result) {
            hideProgressDialog()
            if (answer.code <= 0) {
                val user_info = (answer.data.customFields?.firstOrNull {
                    it.name == "user_info"
                }?.value ?: "").split(',')
                val intent = Intent(this@OrderActivity, CommentActivity::class.java).putExtra("executor", getIntent().getLongExtra("executor", 0))
                if (user_info.size >= 2) intent.putExtra("name", user_info[0] + " " + user_info[1])
                if (user_info.size >= 3) intent.putExtra("company", user_info[2])
                startActivity(intent)
            } else {
                Toast.makeText(context, answer.error, Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Shared by save, in-progress and complete, so any of them that succeeds without an error
     * closes the screen.
     */
    private inner class UpdateOrderListener(private val context: Context) : RequestListener<UpdateOrderRequest.Result> {
        override fun onRequestFailure(spiceException: SpiceException) {
            hideProgressDialog()
            Toast.makeText(context, spiceException.message, Toast.LENGTH_SHORT).show()
        }

        override fun onRequestSuccess(answer: UpdateOrderRequest.Result) {
            hideProgressDialog()
            if (answer.error.isNotEmpty()) {
                Toast.makeText(context, answer.error, Toast.LENGTH_SHORT).show()
            } else onBackPressed()
        }
    }

    /**
     * Closes the screen after a delete that reports no error; otherwise it shows the error and
     * keeps the order open.
     */
    private inner class DeleteOrderListener(private val context: Context) : RequestListener<DeleteOrderRequest.Result> {
        override fun onRequestFailure(spiceException: SpiceException) {
            hideProgressDialog()
            Toast.makeText(context, spiceException.message, Toast.LENGTH_SHORT).show()
        }

        override fun onRequestSuccess(answer: DeleteOrderRequest.Result) {
            hideProgressDialog()
            if (answer.error.isNotEmpty()) {
                Toast.makeText(context, answer.error, Toast.LENGTH_SHORT).show()
            } else onBackPressed()
        }
    }

    /**
     * Shared by the remove-request and reject actions, which send the same request; a result
     * without an error closes the screen for both.
     */
    private inner class DeleteOrderRequestListener(private val context: Context) : RequestListener<DeleteOrderRequestRequest.Result> {
        override fun onRequestFailure(spiceException: SpiceException) {
            hideProgressDialog()
            Toast.makeText(context, spiceException.message, Toast.LENGTH_SHORT).show()
        }

        override fun onRequestSuccess(answer: DeleteOrderRequestRequest.Result) {
            hideProgressDialog()
            if (answer.error.isNotEmpty()) {
                Toast.makeText(context, answer.error, Toast.LENGTH_SHORT).show()
            } else onBackPressed()
        }
    }

}
