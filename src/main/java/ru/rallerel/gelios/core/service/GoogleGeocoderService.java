package ru.rallerel.gelios.core.service;

import com.octo.android.robospice.retrofit.RetrofitGsonSpiceService;

import ru.rallerel.gelios.order.R;

/** Runs the requests of GoogleGeocoderClient against the geocoder named by the setting geocoder_server_url. */
public class GoogleGeocoderService extends RetrofitGsonSpiceService {

    @Override
    public void onCreate() {
        super.onCreate();
        addRetrofitInterface(GoogleGeocoderClient.class);
    }

    @Override
    protected String getServerUrl() {
        return getString(R.string.geocoder_server_url);
    }
}
