package ru.rallerel.gelios.order

import android.app.Application

import com.chibatching.kotpref.Kotpref

class GeliosOrderApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        // GeliosOrderPreferences needs Kotpref's context before its first use
        Kotpref.init(this)
    }
}
