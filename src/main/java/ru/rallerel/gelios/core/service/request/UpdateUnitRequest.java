/*
 * Updates a unit's settings through an "update_unit" call. Chained setters fill a Params object
 * whose fields carry the server's key names, and loadDataFromNetwork logs and serializes it with
 * gson and sends it through getService().get. A reply with "error" and a non-empty "data_error"
 * becomes an error Result with null data. Any other JSON object is parsed into Data under code 0,
 * and a reply that is not an object yields null.
 */
package ru.rallerel.gelios.core.service.request;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.rallerel.gelios.core.model.unit.Info;
import ru.rallerel.gelios.core.service.model.BaseAnswer;

@SuppressWarnings("unused")
public class UpdateUnitRequest extends BaseRequestExt<UpdateUnitRequest.Params, UpdateUnitRequest.Result> {
	private static final Logger logger = LoggerFactory.getLogger(UpdateUnitRequest.class);

	public UpdateUnitRequest(String username, String password) {
		super(Result.class, "update_unit", username, password, new Params());
	}

	public UpdateUnitRequest(String username, String password, Params params) {
		super(Result.class, "update_unit", username, password, params);
	}

	/**
	 * Takes a primitive long that is autoboxed into the Long id, so once set here it cannot be
	 * cleared back to null.
	 */
	public UpdateUnitRequest setId(long id) {
		params.setId(id);
		return this;
	}

	public UpdateUnitRequest setCreator(Long creator) {
		params.setCreator(creator);
		return this;
	}

	public UpdateUnitRequest setName(String name) {
		params.setName(name);
		return this;
	}

	public UpdateUnitRequest setHardwareType(String hardwareType) {
		params.setHardwareType(hardwareType);
		return this;
	}

	public UpdateUnitRequest setHardwareId(String hardwareId) {
		params.setHardwareId(hardwareId);
		return this;
	}

	public UpdateUnitRequest setMaxPermissibleSpeed(Integer maxPermissibleSpeed) {
		params.setMaxPermissibleSpeed(maxPermissibleSpeed);
		return this;
	}

	public UpdateUnitRequest setType(String type) {
		params.setType(type);
		return this;
	}

	public UpdateUnitRequest setPhone(String phone) {
		params.setPhone(phone);
		return this;
	}

	public UpdateUnitRequest setPhone2(String phone2) {
		params.setPhone2(phone2);
		return this;
	}

	public UpdateUnitRequest setCameraImei(String cameraImei) {
		params.setCameraImei(cameraImei);
		return this;
	}

	public UpdateUnitRequest setIsFree(Integer isFree) {
		params.setIsFree(isFree);
		return this;
	}

	/**
	 * Serializes Info to a JSON string at call time, so info is sent as an escaped string nested
	 * inside the outer JSON rather than as an object; later changes to the Info instance are not
	 * picked up.
	 */
	public UpdateUnitRequest setInfo(Info info) {
		params.setInfo(gson.toJson(info));
		return this;
	}

	@Override
	public Result loadDataFromNetwork() throws Exception {
		logger.debug(gson.toJson(params));
		JsonElement response = getService().get(svc, username, password, gson.toJson(params));
		logger.debug(response.toString());
		Result result = null;
		if (response.isJsonObject()) {
			JsonObject resultElement = response.getAsJsonObject();
			// Example: {"error":2,"data_error":"no unit"} gives Result(2, "no unit", null), while
			// {"error":0,"data_error":"","result":true} parses to Data with result true under code
			// 0.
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

	/**
	 * Only setters exist; gson reads the private fields by reflection when loadDataFromNetwork
	 * serializes the object, under the annotated names such as hw_type, hw_id and is_free.
	 */
	public static class Params {
		@SerializedName("id_unit")
		private Long id;
		@SerializedName("creator")
		private Long creator;
		@SerializedName("name")
		private String name;
		@SerializedName("hw_type")
		private String hardwareType;
		@SerializedName("hw_id")
		private String hardwareId;
		@SerializedName("type")
		private String type;
		@SerializedName("is_free")
		private Integer isFree;
		@SerializedName("max_permissible_speed")
		private Integer maxPermissibleSpeed;
		@SerializedName("phone")
		private String phone;
		@SerializedName("phone2")
		private String phone2;
		@SerializedName("camera_imei")
		private String cameraImei;
		/**
		 * Holds the JSON text produced by setInfo, not an Info object.
		 */
		@SerializedName("info")
		private String info;

		public void setId(Long id) {
			this.id = id;
		}

		public void setCreator(Long creator) {
			this.creator = creator;
		}

		public void setName(String name) {
			this.name = name;
		}

		public void setHardwareType(String hardwareType) {
			this.hardwareType = hardwareType;
		}

		public void setHardwareId(String hardwareId) {
			this.hardwareId = hardwareId;
		}

		public void setType(String type) {
			this.type = type;
		}

		public void setIsFree(Integer isFree) {
			this.isFree = isFree;
		}

		public void setMaxPermissibleSpeed(Integer maxPermissibleSpeed) {
			this.maxPermissibleSpeed = maxPermissibleSpeed;
		}

		public void setPhone(String phone) {
			this.phone = phone;
		}

		public void setPhone2(String phone2) {
			this.phone2 = phone2;
		}

		public void setCameraImei(String cameraImei) {
			this.cameraImei = cameraImei;
		}

		public void setInfo(String info) {
			this.info = info;
		}
	}
}
