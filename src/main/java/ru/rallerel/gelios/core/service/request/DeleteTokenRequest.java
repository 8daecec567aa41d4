/*
 * Sends a "delete_token" call. The setters fill a Params with the token, login, OS name and
 * application name, and loadDataFromNetwork sends its Gson JSON with the credentials. The reply
 * becomes a Result with Data on success, or the error code and text on failure.
 */
package ru.rallerel.gelios.core.service.request;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.rallerel.gelios.core.service.model.BaseAnswer;

public class DeleteTokenRequest extends BaseRequestExt<DeleteTokenRequest.Params,DeleteTokenRequest.Result> {

    private static final Logger logger = LoggerFactory.getLogger(DeleteTokenRequest.class);

    /**
     * The only constructor starts from empty Params, so all four fields are null until the setters
     * run. The debug line prints Params' default Object.toString, not the fields.
     */
    public DeleteTokenRequest(String username, String password) {
        super(Result.class, "delete_token", username, password, new Params());
        logger.debug(params.toString());
    }

    /**
     * Each setter stores into params and returns this, so the four can be chained in any order
     * before the call.
     */
    public DeleteTokenRequest setToken(String token) {
        params.setToken(token);
        return this;
    }

    public DeleteTokenRequest setLogin(String login) {
        params.setLogin(login);
        return this;
    }

    /**
     * Sent under the key "os".
     */
    public DeleteTokenRequest setOsName(String osName) {
        params.setOsName(osName);
        return this;
    }

    /**
     * Sent under the key "app".
     */
    public DeleteTokenRequest setApplicationName(String applicationName) {
        params.setApplicationName(applicationName);
        return this;
    }

    @Override
    public Result loadDataFromNetwork() throws Exception {
        // Unlike the constructor's log, this prints the actual JSON body that the next line sends.
        logger.debug(gson.toJson(params));
        JsonElement answer = getService().get(svc, username, password, gson.toJson(params));
        logger.debug(answer.toString());
        Result result = null;
        if(answer.isJsonObject()) {
            JsonObject innerAnswer = answer.getAsJsonObject();
            // Example: {"error":5,"data_error":"no token"} gives Result(5,"no token",null); a
            // reply with no "error" key is parsed as Data, and one that is not an object returns
            // null.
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
         * Read from the reply's unit_id, and stays 0 when that key is absent.
         */
        @SerializedName("unit_id")
        public long unitId;
    }

    /**
     * Serialized with the keys "token", "login", "os" and "app".
     */
    public static class Params {

        @SerializedName("token")
        private String token;

        @SerializedName("login")
        private String login;

        @SerializedName("os")
        private String osName;

        @SerializedName("app")
        private String applicationName;

        public void setToken(String token) {
            this.token = token;
        }

        public void setLogin(String login) {
            this.login = login;
        }

        public void setOsName(String osName) {
            this.osName = osName;
        }

        public void setApplicationName(String applicationName) {
            this.applicationName = applicationName;
        }
    }
}
