/*
 * Holds app settings in a single Kotpref singleton: each property reads and writes its own
 * SharedPreferences entry, keyed by the property name, and returns its given default until a value
 * is written.
 */
package ru.rallerel.gelios.order

import com.chibatching.kotpref.KotprefModel

object GeliosOrderPreferences : KotprefModel() {

    var feedbackEmail by stringPref("feedback@mail.example")
    var username by stringPref("")
    var userEmail by stringPref("")
    var password by stringPref("")
    var gcmToken by stringPref("")
    /**
     * Reads 0 until a value is stored, so callers cannot tell an unset id from a stored 0.
     */
    var userId by longPref(0L)
    var userPhone by stringPref("")
    var userInfo by stringPref("")

    var rootUsername by stringPref("service_account")
    var rootPassword by stringPref("ROOT_PASSWORD_PLACEHOLDER")

    var userType by stringPref("")

    var orderStatusFilter by stringPref("")

    var mapType by intPref(0)
    var mapTraffic by booleanPref(false)
    /**
     * These three switches default to true, while the three integer filters below default to 0.
     */
    var switchDistanceFilter by booleanPref(true)
    var switchTransportTypeFilter by booleanPref(true)
    var switchTimeFilter by booleanPref(true)
    var distanceFilter by intPref(0)
    var transportTypeFilter by intPref(0)
    var timeFilter by intPref(0)

    var trackerSwitch by booleanPref(false)
    var trackerBlackBox by booleanPref(false)
    var trackerHost by stringPref("tracker.example")
    var trackerPort by intPref(20101)
    var trackerUniqueId by stringPref("")

}
