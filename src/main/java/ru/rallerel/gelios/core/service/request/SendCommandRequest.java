/*
 * Sends a command to a unit through a "send_cmd" call. Setters fill a Params object holding
 * id_unit, type and cmd, and loadDataFromNetwork serializes it with gson, logs it and sends it via
 * getService().get. The reply becomes an error Result when it has "error" and a non-empty
 * "data_error". Any other JSON object becomes Data with unit_id under code 0, and any other reply
 * gives null.
 */
package ru.rallerel.gelios.core.service.request;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.rallerel.gelios.core.service.model.BaseAnswer;

@SuppressWarnings("unused")
public class SendCommandRequest extends BaseRequestExt<SendCommandRequest.Params, SendCommandRequest.Result> {
	private static final Logger logger = LoggerFactory.getLogger(SendCommandRequest.class);

	public SendCommandRequest(String username, String password) {
		super(Result.class, "send_cmd", username, password, new Params());
		logger.debug(params.toString());
	}

	public SendCommandRequest(String username, String password, Params params) {
		super(Result.class, "send_cmd", username, password, params);
		logger.debug(params.toString());
	}

	public SendCommandRequest setUnitId(Long unitId) {
		params.setUnitId(unitId);
		return this;
	}

	public SendCommandRequest setType(String type) {
		params.setType(type);
		return this;
	}

	public SendCommandRequest setCommand(String command) {
		params.setCommand(command);
		return this;
	}

	@SuppressWarnings("ConstantConditions")
	@Override
	public Result loadDataFromNetwork() throws Exception {
		// Serializes params once for the log and again for the call; both give the same text,
		// since nothing changes in between.
		logger.debug(gson.toJson(params));
		JsonElement response = getService().get(svc, username, password, gson.toJson(params));
		logger.debug(response.toString());
		Result result = null;
		if (response.isJsonObject()) {
			JsonObject resultElement = response.getAsJsonObject();
			if (resultElement.get("error") != null && resultElement.get("data_error") != null &&
					!resultElement.get("data_error").getAsString().isEmpty()) {
				result = new Result(resultElement.get("error").getAsInt(),
									resultElement.get("data_error").getAsString(), null);
			} else {
				// A reply without a top-level unit_id leaves Data.unitId at 0.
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
		@SerializedName("unit_id")
		public long unitId;
	}

	/**
	 * Write-only: there are no getters, so the private fields are read only by gson through
	 * reflection when the request is serialized.
	 */
	@SuppressWarnings("unused")
	public static class Params {
		@SerializedName("id_unit")
		private Long unitId;
		@SerializedName("type")
		private String type;
		@SerializedName("cmd")
		private String command;

		public void setUnitId(Long unitId) {
			this.unitId = unitId;
		}

		public void setType(String type) {
			this.type = type;
		}

		public void setCommand(String command) {
			this.command = command;
		}
	}
}
