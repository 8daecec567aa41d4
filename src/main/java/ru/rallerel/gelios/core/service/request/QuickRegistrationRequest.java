/*
 * Sends a "quick_registration" call whose phone, login and app values are written into the
 * inherited params object in the constructor. The reply is mapped to a Result: a present "error"
 * plus a non-empty "data_error" gives an error Result with null data. Any other JSON object is
 * parsed as Data under code 0, and a reply that is not an object returns null.
 */
package ru.rallerel.gelios.core.service.request;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.rallerel.gelios.core.service.model.BaseAnswer;

public class QuickRegistrationRequest extends BaseRequest<QuickRegistrationRequest.Result> {
	private static final Logger logger = LoggerFactory.getLogger(QuickRegistrationRequest.class);

	public QuickRegistrationRequest(String username, String password, String phone, String login, String app) {
		super(Result.class, "quick_registration", username, password);
		params.addProperty("phone", phone);
		params.addProperty("login", login);
		params.addProperty("app", app);
		logger.debug(params.toString());
	}

	@Override
	public Result loadDataFromNetwork() throws Exception {
		logger.debug(params.toString());
		// Sends params as text through its toString() rather than through a gson serialization,
		// since params here is the property object filled by addProperty.
		JsonElement response = getService().get(svc, username, password, params.toString());
		logger.debug(response.toString());
		Result result = null;
		if (response.isJsonObject()) {
			JsonObject resultElement = response.getAsJsonObject();
			if (resultElement.get("error") != null && resultElement.get("data_error") != null &&
					!resultElement.get("data_error").getAsString().isEmpty()) {
				result = new Result(resultElement.get("error").getAsInt(),
									resultElement.get("data_error").getAsString(), null);
			} else {
				result = new Result(0, "", gson.fromJson(response, Data.class));
			}
		}
		return result;
	}

	public static class Result extends BaseAnswer<Data> {
		public Result(int code, String errorMsg, Data data) {
			super(code, errorMsg, data);
		}
	}

	public static class Data {
		public boolean result;
	}
}
