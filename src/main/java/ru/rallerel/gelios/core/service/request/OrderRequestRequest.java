/*
 * Builds an "order_request" call. The caller fills a Params object through chained setters, and
 * loadDataFromNetwork serializes it with gson and sends it, with the inherited svc name and
 * credentials, through getService().get. The JSON reply is then mapped to a Result. A reply
 * carrying both "error" and a non-empty "data_error" becomes an error Result with no data; any
 * other JSON object is parsed as Data under code 0, and a reply that is not an object yields null.
 * Params is shared by every setter and the network call, so all setters must run before the
 * request executes.
 */
package ru.rallerel.gelios.core.service.request;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.rallerel.gelios.core.service.model.BaseAnswer;

public class OrderRequestRequest extends BaseRequestExt<OrderRequestRequest.Params, OrderRequestRequest.Result> {
	private static final Logger logger = LoggerFactory.getLogger(OrderRequestRequest.class);

	/**
	 * Starts from an empty Params, so every field stays null until a setter fills it; the debug
	 * line logs Params' default toString, not its field values.
	 */
	public OrderRequestRequest(String username, String password) {
		super(Result.class, "order_request", username, password, new Params());
		logger.debug(params.toString());
	}

	public OrderRequestRequest(String username, String password, Params params) {
		super(Result.class, "order_request", username, password, params);
		logger.debug(params.toString());
	}

	/**
	 * Takes a primitive that is autoboxed into the Long field, so once set through this builder
	 * the field cannot go back to null.
	 */
	public OrderRequestRequest setOrderId(long orderId) {
		params.setOrderId(orderId);
		return this;
	}

	public OrderRequestRequest setUnitId(long unitId) {
		params.setUnitId(unitId);
		return this;
	}

	public OrderRequestRequest setExecutorId(long executorId) {
		params.setExecutorId(executorId);
		return this;
	}

	public OrderRequestRequest setStatus(int status) {
		params.setStatus(status);
		return this;
	}

	public OrderRequestRequest setComment(String comment) {
		params.setComment(comment);
		return this;
	}

	@Override
	public Result loadDataFromNetwork() throws Exception {
		JsonElement response = getService().get(svc, username, password, gson.toJson(params));
		logger.debug(response.toString());
		Result result = null;
		if (response.isJsonObject()) {
			JsonObject resultElement = response.getAsJsonObject();
			// Example: {"error":5,"data_error":"denied"} gives Result(5, "denied", null), while
			// {"error":0,"data_error":"","id_order_request":12} falls through to the success
			// branch.
			if (resultElement.get("error") != null && resultElement.get("data_error") != null &&
					!resultElement.get("data_error").getAsString().isEmpty()) {
				result = new Result(resultElement.get("error").getAsInt(),
									resultElement.get("data_error").getAsString(), null);
			} else {
				// Parses the whole reply object, so Data picks up id_order_request from the top
				// level (12 in the example above) and ignores the error keys.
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
		@SerializedName("id_order_request")
		public long orderRequestId;
	}

	@SuppressWarnings("unused")
	public static class Params {
		@SerializedName("id_order")
		private Long orderId;
		@SerializedName("id_unit")
		private Long unitId;
		@SerializedName("id_executor")
		private Long executorId;
		private Integer status;
		private String comment;

		public Long getOrderId() {
			return this.orderId;
		}

		public void setOrderId(Long orderId) {
			this.orderId = orderId;
		}

		public Long getUnitId() {
			return this.unitId;
		}

		public void setUnitId(Long unitId) {
			this.unitId = unitId;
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

		public String getComment() {
			return this.comment;
		}

		public void setComment(String comment) {
			this.comment = comment;
		}
	}
}
