/*
 * Sends the create_order command, with every value given to the constructor at once. Unlike the
 * Params-based requests, it extends BaseRequest and writes each value into the inherited
 * JsonObject. loadDataFromNetwork then sends that object's compact text via GeliosClient.get and
 * maps the reply to an error Result or to Data with the unit_id value.
 */
package ru.rallerel.gelios.core.service.request;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.rallerel.gelios.core.service.model.BaseAnswer;

public class CreateOrderRequest extends BaseRequest<CreateOrderRequest.Result> {
    private static final Logger logger = LoggerFactory.getLogger(CreateOrderRequest.class);

    public static class Result extends BaseAnswer<Data> {
        public Result(int code, String errorText, Data data) {
            super(code, errorText, data);
        }
    }

    public static class Data {
        @SerializedName("unit_id")
        public long unitId;
    }

    public CreateOrderRequest(String username, String password, final int type, final String coord_from,
                              final String coord_to, final String params, final String descr, final boolean urgent,
                              final String address_from, final String address_to, final long time_start, final long time_finish) {
        super(Result.class, "create_order", username, password);
        // Each value lands under its own key. addProperty stores a null String as JSON null, so a
        // missing address or coordinate is still sent as key:null.
        this.params.addProperty("type", type);
        this.params.addProperty("coord_from", coord_from);
        this.params.addProperty("coord_to", coord_to);
        // This nested params key is a separate string inside the order object, not the outer
        // params query value.
        this.params.addProperty("params", params);
        this.params.addProperty("descr", descr);
        // The boolean goes out as a number, e.g. true becomes "urgent":1.
        this.params.addProperty("urgent", urgent ? 1 : 0);
        this.params.addProperty("address_from", address_from);
        this.params.addProperty("address_to", address_to);
        this.params.addProperty("time_start", time_start);
        this.params.addProperty("time_finish", time_finish);
        logger.debug(this.params.toString());
    }

    @Override
    public Result loadDataFromNetwork() throws Exception {
        // JsonObject.toString gives compact JSON, unlike the pretty-printed output that
        // BaseRequestExt subclasses send.
        JsonElement jsonElement = getService().get(svc, username, password, params.toString());
        logger.debug(jsonElement.toString());

        if (jsonElement.isJsonObject()) {
            JsonObject o = jsonElement.getAsJsonObject();
            if (o.get("error") != null && o.get("data_error") != null && !o.get("data_error").getAsString().isEmpty()) {
                return new Result(o.get("error").getAsInt(), o.get("data_error").getAsString(), null);
            } else {
                // Parsed with the plain Gson from BaseRequest, not the configured one from
                // BaseRequestExt.
                return new Result(0, "", gson.fromJson(jsonElement, Data.class));
            }
        } else {
            return null;
        }
    }
}
