/*
 * Requests the photo of one unit from the "get_photo_unit" service. A caller supplies credentials
 * and sets the unit id, either through setId or a prepared Params. loadDataFromNetwork then
 * serializes Params to JSON, where the id goes out as "id_unit". An object reply becomes either an
 * error Result or, through Gson, a Data holding the photo string.
 */
package ru.rallerel.gelios.core.service.request;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.rallerel.gelios.core.service.model.BaseAnswer;

public class GetPhotoUnitRequest extends BaseRequestExt<GetPhotoUnitRequest.Params, GetPhotoUnitRequest.Result> {

    private final static Logger logger = LoggerFactory.getLogger(GetPhotoUnitRequest.class);

    /**
     * Starts with an empty Params, so the id stays null until setId is called.
     */
    public GetPhotoUnitRequest(String username, String password) {
        super(Result.class, "get_photo_unit", username, password, new Params());
        logger.debug(params.toString());
    }
    public GetPhotoUnitRequest(String username, String password, Params params) {
        super(Result.class, "get_photo_unit", username, password, params);
        logger.debug(params.toString());
    }

    /**
     * Writes into the params instance that loadDataFromNetwork serializes, so it must run before
     * the request executes. It returns this for chaining.
     */
    public GetPhotoUnitRequest setId(Long id){
        params.setId(id);
        return this;
    }

    @Override
    public Result loadDataFromNetwork() throws Exception {
        Result result;

        JsonElement jsonElement = getService().get(svc, username, password, gson.toJson(params));
        logger.debug(jsonElement.toString());
        if(jsonElement.isJsonObject()){
            JsonObject jsonObject = jsonElement.getAsJsonObject();
            // Failure is decided by a non-empty "data_error" alongside an "error" field, not by
            // the code's value. An object with "error": 0 and "data_error": "" is parsed as data.
            if(jsonObject.get("error") != null && jsonObject.get("data_error") != null
                    && !jsonObject.get("data_error").getAsString().isEmpty()){
                result = new Result(jsonObject.get("error").getAsInt(), jsonObject.get("data_error").getAsString(), null);
            } else {
                // The whole reply object is mapped onto Data, so of its members only "photo" is
                // kept.
                result = new Result(0, "", gson.fromJson(jsonElement, Data.class));
            }
        } else {
            // A reply that is not a JSON object yields null.
            result = null;
        }

        return result;
    }

    public static class Result extends BaseAnswer<Data> {
        public Result(int code, String error,  Data data) {
            super(code, error, data);
        }
    }

    public static class Data {
        private String photo;

        public String getPhoto() {
            return photo;
        }
    }

    public static class Params {
        /**
         * Sent to the service under the key "id_unit".
         */
        @SerializedName("id_unit")
        private Long id;

        public Long getId() {
            return id;
        }

        public void setId(Long id) {
            this.id = id;
        }
    }

}
