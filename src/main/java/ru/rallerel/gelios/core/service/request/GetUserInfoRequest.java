/*
 * Fetches one user's details from the "get_user_info" service. A JSON object reply without a
 * positive "error" leads to a second call, getUserInfo, whose User is wrapped with code 0 and
 * message "Ok". A positive "error" yields an error Result. A reply that is not an object gives
 * code 0 with no data.
 */
package ru.rallerel.gelios.core.service.request;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.rallerel.gelios.core.model.User;
import ru.rallerel.gelios.core.service.model.BaseAnswer;

public class GetUserInfoRequest extends BaseRequestExt<GetUserInfoRequest.Params, GetUserInfoRequest.Result> {

    private final static Logger logger = LoggerFactory.getLogger(GetUserInfoRequest.class);

    public GetUserInfoRequest(String username, String password) {
        super(Result.class, "get_user_info", username, password, new Params());
    }

    /**
     * Stores the id in the shared params and returns this. It must be called before the request
     * runs.
     */
    public GetUserInfoRequest setUserId(long userId){
        params.setUserId(userId);
        return this;
    }

    @Override
    public Result loadDataFromNetwork() throws Exception {
        Result result;

        logger.debug(String.format("svc: %s usename: %s params: %s", svc, username, gson.toJson(params)));
        JsonElement jsonElement = getService().get(svc, username, password, gson.toJson(params));
        logger.debug(jsonElement.toString());
        if(jsonElement.isJsonObject()){
            JsonObject jsonObject = jsonElement.getAsJsonObject();
            // For example, "error": 2 gives code 2 with the "data_error" text and null data.
            if(jsonObject.get("error") != null && jsonObject.get("error").getAsInt() > 0){
                result = new Result(jsonObject.get("error").getAsInt(), jsonObject.get("data_error").getAsString(), null);
            } else {
                // Params are serialized again, so this call sends the same id as the first.
                User data = getService().getUserInfo(svc, username, password, gson.toJson(params));
                result = new Result(0, "Ok", data);
            }
        } else {
            // A non-object reply is reported as code 0 with an empty message and null data.
            result = new Result(0, "", null);
        }

        return result;

    }

    public static class Result extends BaseAnswer<User> {
        public Result(int code, String error,  User data) {
            super(code, error, data);
        }
    }

    public static class Params {
        /**
         * A primitive long sent as "id", so an unset id goes out as 0.
         */
        @SerializedName("id")
        private long userId;

        public void setUserId(long userId) {
            this.userId = userId;
        }
    }

}
