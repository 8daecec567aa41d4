/*
 * Asks the geocoder client for the address at a latitude/longitude pair, returning the client's
 * Result with a status and a list of Address entries.
 */
package ru.rallerel.gelios.core.service.request;

import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;

import java.util.List;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.rallerel.gelios.core.model.Address;
import ru.rallerel.gelios.core.service.GoogleGeocoderClient;

public class ReverseRequest extends RetrofitSpiceRequest<ReverseRequest.Result, GoogleGeocoderClient> {
	private static final Logger logger = LoggerFactory.getLogger(ReverseRequest.class);

	private double lat;
	private double lon;

	public ReverseRequest(double lat, double lon) {
		super(Result.class, GoogleGeocoderClient.class);
		this.lat = lat;
		this.lon = lon;
	}

	@Override
	public Result loadDataFromNetwork() throws Exception {
		logger.debug(String.format(Locale.ENGLISH, "%f,%f", lat, lon));
		// Locale.ENGLISH keeps a dot as the decimal separator on any device, and %f gives six
		// decimals, so 55.75 and 37.6 become "55.750000,37.600000"; the reply language comes from
		// the device locale, such as "ru".
		return getService().reverse("json", String.format(Locale.ENGLISH, "%f,%f", lat, lon),
									Locale.getDefault().getLanguage());
	}

	public static class Result {
		private String                status;
		private List<Address> results;

		public String getStatus() {
			return status;
		}

		public List<Address> getResults() {
			return this.results;
		}
	}
}
