/*
 * Builds an edit_sensor call. Callers fill Params through the chained setters, or pass a ready
 * Params, and loadDataFromNetwork sends those fields as JSON with the credentials through the
 * service's generic get method. The reply becomes a Result that carries either an error code and
 * message, or a Data holding unit_id. The setters only change the shared params object, so they
 * must run before the request executes for their values to be sent.
 */
package ru.rallerel.gelios.core.service.request;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.rallerel.gelios.core.service.model.BaseAnswer;

public class EditSensorRequest
        extends BaseRequestExt<EditSensorRequest.Params, EditSensorRequest.Result> {

    private final static Logger logger = LoggerFactory.getLogger(EditSensorRequest.class);

    public static class Params {
        @SerializedName("id_sensor")
        private Long id;
        @SerializedName("id_unit")
        private Long unitId;
        @SerializedName("sensor_type")
        private String type;
        @SerializedName("sensor_name")
        private String name;
        @SerializedName("msg_param")
        private String param;
        @SerializedName("conversion")
        private String conversion;

        public void setId(Long id) {
            this.id = id;
        }

        public void setUnitId(Long unitId) {
            this.unitId = unitId;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setParam(String param) {
            this.param = param;
        }

        public void setConversion(String conversion) {
            this.conversion = conversion;
        }

    }

    /**
     * Body of a successful reply. Gson fills unitId from the unit_id key; if the key is missing,
     * unitId keeps its default of 0.
     */
    public static class Data {
        @SerializedName("unit_id")
        public long unitId;

    }

    public static class Result extends BaseAnswer<Data> {
        public Result(int error, String dataError, Data data) {
            super(error, dataError, data);
        }
    }

    /**
     * Starts with an empty Params, so every field stays null until a setter below assigns it.
     */
    public EditSensorRequest(String username, String password) {
        super(Result.class, "edit_sensor", username, password, new Params());
        logger.debug(params.toString());
    }

    public EditSensorRequest(String username, String password, Params params) {
        super(Result.class, "edit_sensor", username, password, params);
        logger.debug(params.toString());
    }

    /**
     * Each setter writes into params and returns this, which allows chains such as new
     * EditSensorRequest(u, p).setId(5L).setName("fuel").
     */
    public EditSensorRequest setId(Long id) {
        params.setId(id);
        return this;
    }

    public EditSensorRequest setUnitId(Long unitId) {
        params.setUnitId(unitId);
        return this;
    }

    public EditSensorRequest setType(String type) {
        params.setType(type);
        return this;
    }

    public EditSensorRequest setName(String name) {
        params.setName(name);
        return this;
    }

    public EditSensorRequest setParam(String param) {
        params.setParam(param);
        return this;
    }

    public EditSensorRequest setConversion(String conversion) {
        params.setConversion(conversion);
        return this;
    }

    @Override
    public Result loadDataFromNetwork() throws Exception {
        logger.debug(gson.toJson(params));
        JsonElement jsonElement = getService().get(svc, username, password, gson.toJson(params));
        logger.debug(jsonElement.toString());
        Result result = null;
        if (jsonElement.isJsonObject()) {
            JsonObject o = jsonElement.getAsJsonObject();
            // A reply counts as an error only when both error and data_error exist and data_error
            // is non-empty. For example, {"error":3,"data_error":"bad"} gives Result(3, "bad",
            // null), while {"error":1,"data_error":""} falls through to the Data branch.
            if (o.get("error") != null && o.get("data_error") != null
                    && !o.get("data_error").getAsString().isEmpty()) {
                result = new Result(o.get("error").getAsInt(),
                        o.get("data_error").getAsString(), null);
            } else {
                // The whole object is parsed as Data, so {"unit_id":42} yields unitId 42 with
                // error 0.
                result = new Result(0, "", gson.fromJson(jsonElement, Data.class));
            }
        }
        // Stays null when the reply is not a JSON object, such as an array or a primitive.
        return result;
    }
}
