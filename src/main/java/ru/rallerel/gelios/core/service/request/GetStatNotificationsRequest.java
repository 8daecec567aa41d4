/*
 * Fetches notification statistics from the "get_stats_notifications" service as a list of
 * Notification. A caller sets an optional time window through chained setters, and
 * loadDataFromNetwork sends it as JSON. A JSON object reply is read as an error envelope. Any
 * other reply triggers a second call, getNotifications, whose list is returned in a Result with
 * code 0.
 */
package ru.rallerel.gelios.core.service.request;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.rallerel.gelios.core.model.Notification;
import ru.rallerel.gelios.core.service.model.BaseAnswer;

public class GetStatNotificationsRequest extends BaseRequestExt<GetStatNotificationsRequest.Params, GetStatNotificationsRequest.Result> {

    private final static Logger logger = LoggerFactory.getLogger(GetStatNotificationsRequest.class);

    public GetStatNotificationsRequest(String username, String password) {
        // Creates an empty Params that only the setters below fill.
        super(Result.class, "get_stats_notifications", username, password, new Params());
    }

    /**
     * Setters write into the shared params and return this for chaining. The window is sent as
     * "from" and "to".
     */
    public GetStatNotificationsRequest setTimeFrom(Long timeFrom){
        params.setTimeFrom(timeFrom);
        return this;
    }

    public GetStatNotificationsRequest setTimeTo(Long timeTo){
        params.setTimeTo(timeTo);
        return this;
    }

    @Override
    public Result loadDataFromNetwork() throws Exception {
        Result result;

        logger.debug(String.format("svc: %s usename: %s params: %s", svc, username, gson.toJson(params)));
        // The reply from this call only picks the branch; list data comes from a separate call.
        JsonElement jsonElement = getService().get(svc, username, password, gson.toJson(params));
        logger.debug(jsonElement.toString());
        if(jsonElement.isJsonObject()){
            JsonObject jsonObject = jsonElement.getAsJsonObject();
            // A positive "error" gives an error Result carrying "data_error". An object reply
            // without a positive code yields null.
            if(jsonObject.get("error") != null && jsonObject.get("error").getAsInt() > 0){
                result = new Result(jsonObject.get("error").getAsInt(), jsonObject.get("data_error").getAsString(), null);
            } else {
                result = null;
            }
        } else {
            // Second request with the same serialized params, returning the typed list.
            List<Notification> data = getService().getNotifications(svc, username, password, gson.toJson(params));
            result = new Result(0, "", data);
        }

        return result;

    }

    public static class Result extends BaseAnswer<List<Notification>> {
        public Result(int code, String error,  List<Notification> data) {
            super(code, error, data);
        }
    }

    /**
     * Holds the time window; the names map to the wire keys "from" and "to".
     */
    public static class Params {
        @SerializedName("from")
        private Long timeFrom;
        @SerializedName("to")
        private Long timeTo;

        public void setTimeFrom(Long timeFrom) {
            this.timeFrom = timeFrom;
        }

        public void setTimeTo(Long timeTo) {
            this.timeTo = timeTo;
        }
    }
}
