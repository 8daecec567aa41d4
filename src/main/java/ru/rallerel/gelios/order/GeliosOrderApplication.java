package ru.rallerel.gelios.order;

import android.app.Application;

import com.chibatching.kotpref.Kotpref;

/** Prepares GeliosOrderPreferences, which Kotpref keeps, before the first screen reads it. */
public class GeliosOrderApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Kotpref.INSTANCE.init(this);
    }
}
