package ru.rallerel.gelios.order

import android.app.Application

import com.chibatching.kotpref.Kotpref
import com.google.android.gms.gcm.GoogleCloudMessaging
import com.google.android.gms.iid.InstanceID
import java.io.IOException
import kotlin.concurrent.thread

class GeliosOrderApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        // GeliosOrderPreferences needs Kotpref's context before its first use
        Kotpref.init(this)
        // the device's push token, which sign-in sends with add_token (getToken blocks: off the main thread)
        thread {
            try {
                GeliosOrderPreferences.gcmToken = InstanceID.getInstance(this)
                        .getToken(getString(R.string.gcm_defaultSenderId), GoogleCloudMessaging.INSTANCE_ID_SCOPE)
            } catch (e: IOException) {
            }
        }
    }
}
