/*
 * Registers a token with the server through the add_token command. The caller constructs it with
 * credentials, then sets login, OS name, application name and token through chained setters that
 * write into one Params object. loadDataFromNetwork sends that object as JSON via GeliosClient.get
 * and reads the reply like the other request classes. A non-empty data_error gives an error code
 * with text; otherwise the result is Data with the unit_id value.
 */
package ru.rallerel.gelios.core.service.request;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.rallerel.gelios.core.service.model.BaseAnswer;

public class AddTokenRequest extends BaseRequestExt<AddTokenRequest.Params, AddTokenRequest.Result> {
	private static final Logger logger = LoggerFactory.getLogger(AddTokenRequest.class);

	public static class Result extends BaseAnswer<Data> {
		public Result(int code, String errorText, Data data) {
			super(code, errorText, data);
		}
	}

	public static class Data {
		@SerializedName("unit_id")
		public long unitId;
	}

	/**
	 * The keys login, os, app and token are what the server receives, and any field left null is
	 * dropped from the JSON by this Gson.
	 */
	public static class Params {

		@SerializedName("login")
		private String login;
		@SerializedName("os")
		private String osName;
		@SerializedName("app")
		private String applicationName;

		@SerializedName("token")
		private String token;

		public void setToken(String token) {
			this.token = token;
		}

		public void setLogin(String login) {
			this.login = login;
		}

		public void setOsName(String osName) {
			this.osName = osName;
		}

		public void setApplicationName(String applicationName) {
			this.applicationName = applicationName;
		}
	}

	public AddTokenRequest(String username, String password) {
		super(Result.class, "add_token", username, password, new Params());
		// Params does not override toString, so this logs the class name and hash, not the values;
		// the JSON itself is logged in loadDataFromNetwork.
		logger.debug(params.toString());
	}

	/**
	 * @param token Токен.
	 */
	public AddTokenRequest setToken(String token) {
		params.setToken(token);
		return this;
	}

	/**
	 * @param login Логин.
	 */
	public AddTokenRequest setLogin(String login) {
		params.setLogin(login);
		return this;
	}
	/**
	 * @param osName Операционная система.
	 */
	public AddTokenRequest setOsName(String osName) {
		params.setOsName(osName);
		return this;
	}
	/**
	 * @param applicationName Идентификатор приложения.
	 */
	public AddTokenRequest setApplicationName(String applicationName) {
		params.setApplicationName(applicationName);
		return this;
	}

	@Override
	public Result loadDataFromNetwork() throws Exception {
		logger.debug(gson.toJson(params));
		JsonElement jsonElement = getService().get(svc, username, password, gson.toJson(params));
		logger.debug(jsonElement.toString());

		if (jsonElement.isJsonObject()) {
			JsonObject o = jsonElement.getAsJsonObject();
			// The code is read only when data_error exists and is non-empty; any other object
			// counts as success, and a reply that is not an object returns null below.
			if (o.get("error") != null && o.get("data_error") != null && !o.get("data_error").getAsString().isEmpty()) {
				return new Result(o.get("error").getAsInt(), o.get("data_error").getAsString(), null);
			} else {
				return new Result(0, "", gson.fromJson(jsonElement, Data.class));
			}
		} else {
			return null;
		}
	}
}
