/*
 * Fetches push notification entries, typed as OrderRequest items, from the
 * "get_push_notifications" service. The caller chains the setters to fill the single Params object
 * created in the constructor, and loadDataFromNetwork sends it as JSON. A JSON object reply is
 * treated as an error envelope. Any other reply leads to a second call, getOrderRequests, whose
 * list is wrapped in a Result with code 0.
 */
package ru.rallerel.gelios.core.service.request;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.rallerel.gelios.core.model.OrderRequest;
import ru.rallerel.gelios.core.service.model.BaseAnswer;

public class GetPushNotificationsRequest extends BaseRequestExt<GetPushNotificationsRequest.Params, GetPushNotificationsRequest.Result> {

    private final static Logger logger = LoggerFactory.getLogger(GetPushNotificationsRequest.class);

    /**
     * Only this constructor exists, so every parameter comes from the chained setters below.
     */
    public GetPushNotificationsRequest(String username, String password) {
        super(Result.class, "get_push_notifications", username, password, new Params());
    }

    /**
     * Each setter writes into the shared params instance and returns this. They must run before
     * loadDataFromNetwork to affect what is sent.
     */
    public GetPushNotificationsRequest setApplication(String application){
        params.setApplication(application);
        return this;
    }

    public GetPushNotificationsRequest setToken(String token){
        params.setToken(token);
        return this;
    }

    /**
     * The lower bound goes out under "from" and the upper bound under "to". Values are passed
     * through unchanged.
     */
    public GetPushNotificationsRequest setTimeFrom(Long timeFrom){
        params.setTimeFrom(timeFrom);
        return this;
    }

    public GetPushNotificationsRequest setTimeTo(Long timeTo){
        params.setTimeTo(timeTo);
        return this;
    }

    @Override
    public Result loadDataFromNetwork() throws Exception {
        Result result;

        logger.debug(String.format("svc: %s usename: %s params: %s", svc, username, gson.toJson(params)));
        // This first call only inspects the reply's shape; the data itself is fetched by the
        // second call.
        JsonElement jsonElement = getService().get(svc, username, password, gson.toJson(params));
        logger.debug(jsonElement.toString());
        if(jsonElement.isJsonObject()){
            JsonObject jsonObject = jsonElement.getAsJsonObject();
            // Only a present, positive "error" builds an error Result with the "data_error" text.
            if(jsonObject.get("error") != null && jsonObject.get("error").getAsInt() > 0){
                result = new Result(jsonObject.get("error").getAsInt(), jsonObject.get("data_error").getAsString(), null);
            } else {
                // An object reply with "error" missing or not above zero yields null.
                result = null;
            }
        } else {
            // Params are serialized again, so both calls send the same JSON unless the setters run
            // in between.
            List<OrderRequest> data = getService().getOrderRequests(svc, username, password, gson.toJson(params));
            result = new Result(0, "", data);
        }

        return result;
    }

    public static class Result extends BaseAnswer<List<OrderRequest>> {
        public Result(int code, String error,  List<OrderRequest> data) {
            super(code, error, data);
        }
    }

    /**
     * The fields map to the wire keys "application", "from", "to" and "token". There are no
     * getters, so the values are read only by serialization.
     */
    public static class Params {
        @SerializedName("application")
        private String application;
        @SerializedName("from")
        private Long timeFrom;
        @SerializedName("to")
        private Long timeTo;
        @SerializedName("token")
        private String token;

        public void setApplication(String application) {
            this.application = application;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public void setTimeFrom(Long timeFrom) {
            this.timeFrom = timeFrom;
        }

        public void setTimeTo(Long timeTo) {
            this.timeTo = timeTo;
        }
    }

}
