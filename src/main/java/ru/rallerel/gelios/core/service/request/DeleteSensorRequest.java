/*
 * Sends a "delete_sensor" call. The setters fill a Params with the sensor id and its unit id, and
 * loadDataFromNetwork sends its Gson JSON with the credentials. The reply becomes a Result whose
 * Data carries unit_id on success, or the error code and text on failure.
 */
package ru.rallerel.gelios.core.service.request;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.rallerel.gelios.core.service.model.BaseAnswer;

public class DeleteSensorRequest extends BaseRequestExt<DeleteSensorRequest.Params, DeleteSensorRequest.Result> {

    private static final Logger logger = LoggerFactory.getLogger(DeleteSensorRequest.class);

    public DeleteSensorRequest(String username, String password) {
        super(Result.class, "delete_sensor", username, password, new Params());
        // Logs Params' default Object.toString, not the field values; the JSON is logged in
        // loadDataFromNetwork.
        logger.debug(params.toString());
    }

    public DeleteSensorRequest(String username, String password, Params params) {
        super(Result.class, "delete_sensor", username, password, params);
        logger.debug(params.toString());
    }

    /**
     * Sent as "id"; like setUnitId, it returns this so calls chain.
     */
    public DeleteSensorRequest setId(Long id) {
        params.setId(id);
        return this;
    }

    /**
     * Sent under the request key "id_unit", while the reply is read under "unit_id".
     */
    public DeleteSensorRequest setUnitId(Long unitId) {
        params.setUnitId(unitId);
        return this;
    }

    @Override
    public Result loadDataFromNetwork() throws Exception {
        logger.debug(gson.toJson(params));
        JsonElement answer = getService().get(svc, username, password, gson.toJson(params));
        logger.debug(answer.toString());
        Result result = null;
        if(answer.isJsonObject()) {
            JsonObject innerAnswer = answer.getAsJsonObject();
            // Success if "error" is missing, "data_error" is missing, or "data_error" is empty; a
            // reply that is not an object returns null.
            if (innerAnswer.get("error")==null || innerAnswer.get("data_error")==null || innerAnswer.get("data_error").getAsString().isEmpty()){
                Data data = gson.fromJson(answer, Data.class);
                result = new Result(0,"",data);
            } else {
                result = new Result(innerAnswer.get("error").getAsInt(),innerAnswer.get("data_error").getAsString(),null);
            }
        }
        return result;
    }

    public static class Result extends BaseAnswer<Data> {
        public Result(int error, String error_description, Data data) {
            super(error, error_description, data);
        }
    }

    public static class Data {
        /**
         * Stays 0 if the successful reply lacks unit_id.
         */
        @SerializedName("unit_id")
        public long unitId;
    }

    public static class Params {

        @SerializedName("id")
        private Long id;

        @SerializedName("id_unit")
        private Long unitId;

        public void setId(Long id) {
            this.id = id;
        }

        public void setUnitId(Long unitId) {
            this.unitId = unitId;
        }
    }
}
