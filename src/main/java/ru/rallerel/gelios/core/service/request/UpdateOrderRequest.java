/*
 * Updates an order through an "update_order" call. The caller chains setters that each write one
 * field of a Params object, and loadDataFromNetwork serializes that object with gson and passes it
 * with the service name and credentials to getService().get. A reply with "error" and a non-empty
 * "data_error" becomes an error Result with null data. Any other JSON object is parsed into Data
 * under code 0, and a reply that is not an object gives null. All setters must run before the
 * request executes, because the network call reads Params only then.
 */
package ru.rallerel.gelios.core.service.request;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.rallerel.gelios.core.service.model.BaseAnswer;

@SuppressWarnings("unused")
public class UpdateOrderRequest extends BaseRequestExt<UpdateOrderRequest.Params, UpdateOrderRequest.Result> {
	private static final Logger logger = LoggerFactory.getLogger(UpdateOrderRequest.class);

	/**
	 * Starts with an empty Params; the debug line logs its default toString, not the field values.
	 */
	public UpdateOrderRequest(String username, String password) {
		super(Result.class, "update_order", username, password, new Params());
		logger.debug(params.toString());
	}

	public UpdateOrderRequest(String username, String password, Params params) {
		super(Result.class, "update_order", username, password, params);
		logger.debug(params.toString());
	}

	public UpdateOrderRequest setId(Long id) {
		params.setId(id);
		return this;
	}

	public UpdateOrderRequest setType(Integer type) {
		params.setType(type);
		return this;
	}

	public UpdateOrderRequest setCoordFrom(String coordFrom) {
		params.setCoordFrom(coordFrom);
		return this;
	}

	public UpdateOrderRequest setCoordTo(String coordTo) {
		params.setCoordTo(coordTo);
		return this;
	}

	/**
	 * The argument shadows the inherited field, so this.params is needed to reach the Params
	 * object; this sets the nested "params" string, not the whole object.
	 */
	public UpdateOrderRequest setParams(String params) {
		this.params.setParams(params);
		return this;
	}

	public UpdateOrderRequest setDetail(String detail) {
		params.setDetail(detail);
		return this;
	}

	public UpdateOrderRequest setUrgent(Integer urgent) {
		params.setUrgent(urgent);
		return this;
	}

	public UpdateOrderRequest setAddressFrom(String addressFrom) {
		params.setAddressFrom(addressFrom);
		return this;
	}

	public UpdateOrderRequest setAddressTo(String addressTo) {
		params.setAddressTo(addressTo);
		return this;
	}

	public UpdateOrderRequest setTimeStart(Long timeStart) {
		params.setTimeStart(timeStart);
		return this;
	}

	public UpdateOrderRequest setTimeFinish(Long timeFinish) {
		params.setTimeFinish(timeFinish);
		return this;
	}

	public UpdateOrderRequest setExecutorId(Long executorId) {
		params.setExecutorId(executorId);
		return this;
	}

	public UpdateOrderRequest setStatus(Integer status) {
		params.setStatus(status);
		return this;
	}

	@Override
	public Result loadDataFromNetwork() throws Exception {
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
				// The whole reply object is parsed, so Data.unitId comes from a top-level unit_id
				// key and stays 0 if that key is absent.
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
	 * Field names map to the server's keys, some renamed: id goes out as id_order, detail as descr
	 * and executorId as executor, while type, params, urgent and status keep their own names.
	 * Wrapper types let each field stay null until set, separate from 0.
	 */
	public static class Params {
		@SerializedName("id_order")
		private Long id;
		private Integer type;
		@SerializedName("coord_from")
		private String coordFrom;
		@SerializedName("coord_to")
		private String coordTo;
		private String params;
		@SerializedName("descr")
		private String detail;
		private Integer urgent;
		@SerializedName("address_from")
		private String addressFrom;
		@SerializedName("address_to")
		private String addressTo;
		/**
		 * Passed through unchanged as a Long; nothing here converts its unit.
		 */
		@SerializedName("time_start")
		private Long timeStart;
		@SerializedName("time_finish")
		private Long timeFinish;
		@SerializedName("executor")
		private Long executorId;
		private Integer status;

		public Long getId() {
			return this.id;
		}

		public void setId(Long id) {
			this.id = id;
		}

		public Integer getType() {
			return this.type;
		}

		public void setType(Integer type) {
			this.type = type;
		}

		public String getCoordFrom() {
			return this.coordFrom;
		}

		public void setCoordFrom(String coordFrom) {
			this.coordFrom = coordFrom;
		}

		public String getCoordTo() {
			return this.coordTo;
		}

		public void setCoordTo(String coordTo) {
			this.coordTo = coordTo;
		}

		public String getParams() {
			return this.params;
		}

		public void setParams(String params) {
			this.params = params;
		}

		public String getDetail() {
			return this.detail;
		}

		public void setDetail(String detail) {
			this.detail = detail;
		}

		public Integer getUrgent() {
			return this.urgent;
		}

		public void setUrgent(Integer urgent) {
			this.urgent = urgent;
		}

		public String getAddressFrom() {
			return this.addressFrom;
		}

		public void setAddressFrom(String addressFrom) {
			this.addressFrom = addressFrom;
		}

		public String getAddressTo() {
			return this.addressTo;
		}

		public void setAddressTo(String addressTo) {
			this.addressTo = addressTo;
		}

		public Long getTimeStart() {
			return this.timeStart;
		}

		public void setTimeStart(Long timeStart) {
			this.timeStart = timeStart;
		}

		public Long getTimeFinish() {
			return this.timeFinish;
		}

		public void setTimeFinish(Long timeFinish) {
			this.timeFinish = timeFinish;
		}

		public Long getExecutorId() {
			return this.executorId;
		}

		public void setExecutorId(Long executorId) {
			this.executorId = executorId;
		}

		public Integer getStatus() {
			return this.status;
		}

		public void setStatus(Integer status) {
			this.status = status;
		}
	}
}
