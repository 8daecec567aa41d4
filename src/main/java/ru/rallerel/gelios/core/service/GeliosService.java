/*
 * A RoboSpice service: onCreate registers the GeliosClient Retrofit interface, and createConverter
 * parses replies with the Gson built by BaseRequestExt.createGson. getServerUrl reads the base URL
 * from a string resource.
 */
package ru.rallerel.gelios.core.service;

import com.octo.android.robospice.retrofit.RetrofitGsonSpiceService;

import retrofit.converter.Converter;
import retrofit.converter.GsonConverter;

import ru.rallerel.gelios.core.service.request.BaseRequestExt;
import ru.rallerel.gelios.order.R;

/** Runs the requests of GeliosClient against the SDK server named by the setting gelios_server_url. */
public class GeliosService extends RetrofitGsonSpiceService {

    @Override
    public void onCreate() {
        super.onCreate();
        addRetrofitInterface(GeliosClient.class);
    }

    @Override
    protected Converter createConverter() {
        // Replies are parsed with BaseRequestExt's Gson rather than a default one.
        return new GsonConverter(BaseRequestExt.createGson());
    }

    @Override
    protected String getServerUrl() {
        return getString(R.string.gelios_server_url);
    }
}
