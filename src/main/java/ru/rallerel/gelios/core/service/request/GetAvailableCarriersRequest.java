/*
 * Fetches the users returned by get_available_carriers, filtered by the optional type in Params.
 * loadDataFromNetwork first calls the generic get to inspect the reply, and an object with a
 * positive error becomes an error Result. A reply that is not an object triggers a second, typed
 * getAvailableCarriers call with the same arguments, and its list becomes the data.
 */
package ru.rallerel.gelios.core.service.request;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.rallerel.gelios.core.model.User;
import ru.rallerel.gelios.core.service.model.BaseAnswer;

public class GetAvailableCarriersRequest
        extends BaseRequestExt<GetAvailableCarriersRequest.Params, GetAvailableCarriersRequest.Result> {

    private final static Logger logger = LoggerFactory.getLogger(GetAvailableCarriersRequest.class);

    public static class Params {

        /**
         * Sent under the type key, and left null when setType is never called.
         */
        @SerializedName("type")
        private Integer type;

        public Integer getType() {
            return type;
        }

        public void setType(Integer type) {
            this.type = type;
        }
    }

    public static class Result extends BaseAnswer<List<User>> {

        public Result(int error, String dataError, List<User> carriers) {
            super(error, dataError, carriers);
        }
    }

    public GetAvailableCarriersRequest(String username, String password, Params params) {
        super(Result.class, "get_available_carriers", username, password, params);
    }

    @Override
    public Result loadDataFromNetwork() throws Exception {
        logger.debug(String.format("svc: %s usename: %s params: %s", svc, username, gson.toJson(params)));
        JsonElement jsonElement = getService().get(svc, username, password, gson.toJson(params));
        logger.debug(jsonElement.toString());
        Result result = null;
        if (jsonElement.isJsonObject()) {
            JsonObject o = jsonElement.getAsJsonObject();
            // Only an error above 0 counts as failure. An object with no error key, or with error
            // 0, leaves result null.
            if (o.get("error") != null && o.get("error").getAsInt() > 0) {
                result = new Result(o.get("error").getAsInt(),
                        o.get("data_error").getAsString(), null);
            }
        } else {
            // The first reply serves only to detect errors, and the list is fetched again through
            // the typed call, so a successful run contacts the service twice.
            List<User> users = getService().getAvailableCarriers(svc, username, password, gson.toJson(params));
            result = new Result(0, "", users);
        }

        return result;
    }
}
