/*
 * Uploads a photo for a unit through a "save_photo_unit" call. Chained setters fill a Params
 * object, and loadDataFromNetwork serializes it with gson and sends it with post rather than get,
 * then turns the reply into a Result. A reply with "error" and a non-empty "data_error" becomes an
 * error Result with null data. Any other JSON object becomes Data under code 0, and a reply that
 * is not an object returns null.
 */
package ru.rallerel.gelios.core.service.request;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.rallerel.gelios.core.service.model.BaseAnswer;

public class SavePhotoUnitRequest extends BaseRequestExt<SavePhotoUnitRequest.Params, SavePhotoUnitRequest.Result> {
	private static final Logger logger = LoggerFactory.getLogger(SavePhotoUnitRequest.class);

	public SavePhotoUnitRequest(String username, String password) {
		super(Result.class, "save_photo_unit", username, password, new Params());
		// Params has no toString override, so this logs the default class-and-hash text, not the
		// field values.
		logger.debug(params.toString());
	}

	public SavePhotoUnitRequest(String username, String password, Params params) {
		super(Result.class, "save_photo_unit", username, password, params);
		logger.debug(params.toString());
	}

	/**
	 * Fills the field sent as id_unit.
	 */
	public SavePhotoUnitRequest setId(Long id) {
		params.setId(id);
		return this;
	}

	/**
	 * The content is held as a String and goes into the JSON body under photo_content unchanged.
	 */
	public SavePhotoUnitRequest setPhotoContent(String photoContent) {
		params.setPhotoContent(photoContent);
		return this;
	}

	public SavePhotoUnitRequest setExtension(String extension) {
		params.setExtension(extension);
		return this;
	}

	@Override
	public Result loadDataFromNetwork() throws Exception {
		JsonElement response = getService().post(svc, username, password, gson.toJson(params));
		logger.debug(response.toString());
		Result result = null;
		if (response.isJsonObject()) {
			JsonObject resultElement = response.getAsJsonObject();
			if (resultElement.get("error") != null && resultElement.get("data_error") != null &&
					!resultElement.get("data_error").getAsString().isEmpty()) {
				result = new Result(resultElement.get("error").getAsInt(),
									resultElement.get("data_error").getAsString(), null);
			} else {
				// Data.result is read from a top-level "result" key; if that key is absent it
				// stays false.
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

	@SuppressWarnings("unused")
	public static class Params {
		@SerializedName("id_unit")
		private Long id;
		@SerializedName("photo_content")
		private String photoContent;
		private String extension;

		public Long getId() {
			return this.id;
		}

		public void setId(Long id) {
			this.id = id;
		}

		public String getPhotoContent() {
			return this.photoContent;
		}

		public void setPhotoContent(String photoContent) {
			this.photoContent = photoContent;
		}

		public String getExtension() {
			return this.extension;
		}

		public void setExtension(String extension) {
			this.extension = extension;
		}
	}
}
