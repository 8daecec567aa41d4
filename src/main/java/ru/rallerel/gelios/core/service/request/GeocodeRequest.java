/*
 * Resolves a free-text address to a list of Address results through GoogleGeocoderClient as a
 * RoboSpice Retrofit request, asking for JSON output in the device's current language.
 */
package ru.rallerel.gelios.core.service.request;

import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;

import java.util.List;
import java.util.Locale;

import ru.rallerel.gelios.core.model.Address;
import ru.rallerel.gelios.core.service.GoogleGeocoderClient;

public class GeocodeRequest extends RetrofitSpiceRequest<GeocodeRequest.Result, GoogleGeocoderClient> {
    public static class Result {

        private String status;
        private List<Address> results;

        public String getStatus() {
            return status;
        }

        public List<Address> getResults() {
            return results;
        }
    }

    String address;

    public GeocodeRequest(String address) {
        super(Result.class, GoogleGeocoderClient.class);
        this.address = address;
    }

    @Override
    public Result loadDataFromNetwork() throws Exception {
        // The language comes from the default locale when the request runs, for example "ru" under
        // a Russian locale, so the results follow the device setting.
        return getService().geocode("json", address, Locale.getDefault().getLanguage());
    }
}
