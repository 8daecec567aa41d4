/*
 * When the Timer fires it on its own thread, sends a GeocodeRequest for the typed text through the
 * activity's geocoderManager. It passes the picker's place to the listener so the answer is
 * applied to that same picker.
 */
package ru.rallerel.gelios.order.ui.activity

import android.text.Editable

import java.util.TimerTask

import ru.rallerel.gelios.core.service.request.GeocodeRequest

// Geocodes the text typed into an address picker once the typing delay has passed
class GeocodeTask(
    private val activity: OrderActivity,
    private val picker: OrderActivity.EditPlacePicker,
    private val text: Editable
) : TimerTask() {
    override fun run() {
        OrderActivity.logger.debug("TEXT: " + text.toString())
        activity.geocoderManager
            .execute(
                GeocodeRequest(text.toString()),
                activity.GeocodeRequestListener(
                    activity,
                    picker.place
                )
            )
    }
}
