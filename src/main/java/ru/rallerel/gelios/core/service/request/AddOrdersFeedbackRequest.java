/*
 * Sends the add_orders_feedback command and turns the reply into a Result. A caller builds the
 * request with a login and password and fills Params through the chained setters. RoboSpice then
 * runs loadDataFromNetwork, which serializes Params with the Gson from BaseRequestExt and calls
 * GeliosClient.get. It maps the JSON reply either to an error code with text or to Data carrying
 * the new comment id. The constructor creates one Params instance that all setters share, so every
 * setter must run before execution.
 */
package ru.rallerel.gelios.core.service.request;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.rallerel.gelios.core.service.model.BaseAnswer;

public class AddOrdersFeedbackRequest extends BaseRequestExt<AddOrdersFeedbackRequest.Params, AddOrdersFeedbackRequest.Result> {
    private static final Logger logger = LoggerFactory.getLogger(AddOrdersFeedbackRequest.class);

    public static class Result extends BaseAnswer<Data> {
        public Result(int code, String errorText, Data data) {
            super(code, errorText, data);
        }
    }

    /**
     * Reply body on success. Gson fills commentId from the top-level id key and leaves it 0 if the
     * key is absent.
     */
    public static class Data {
        @SerializedName("id")
        public long commentId;
    }

    /**
     * Serialized as the params JSON, and the SerializedName keys are what the server sees. Unset
     * long and int fields go out as 0. A null comment is left out, because createGson does not
     * turn on serializeNulls.
     */
    public static class Params {

        @SerializedName("id_executor")
        private long executorId;
        @SerializedName("id_client")
        private long clientId;
        @SerializedName("rating")
        private int rating;
        @SerializedName("comment")
        private String comment;

        /**
         * @param executorId Идентификатор исполнителя
         */
        public void setExecutorId(long executorId) {
            this.executorId = executorId;
        }

        /**
         * @param clientId Идентификатор клиента
         */
        public void setClientId(long clientId) {
            this.clientId = clientId;
        }

        /**
         * @param rating Рейтинг
         */
        public void setRating(int rating) {
            this.rating = rating;
        }

        /**
         * @param comment Комментарий
         */
        public void setComment(String comment) {
            this.comment = comment;
        }
    }

    public AddOrdersFeedbackRequest(String username, String password) {
        super(Result.class, "add_orders_feedback", username, password, new Params());
    }

    /**
     * @param executorId Идентификатор исполнителя
     */
    public AddOrdersFeedbackRequest setExecutorId(long executorId) {
        // Fluent setter: it writes into the shared Params and returns this so calls chain, e.g.
        // new AddOrdersFeedbackRequest(u, p).setRating(5).setComment(text).
        params.setExecutorId(executorId);
        return this;
    }

    /**
     * @param clientId Идентификатор клиента
     */
    public AddOrdersFeedbackRequest setClientId(long clientId) {
        params.setClientId(clientId);
        return this;
    }

    /**
     * @param rating Рейтинг
     */
    public AddOrdersFeedbackRequest setRating(int rating) {
        params.setRating(rating);
        return this;
    }

    /**
     * @param comment Комментарий
     */
    public AddOrdersFeedbackRequest setComment(String comment) {
        params.setComment(comment);
        return this;
    }

    @Override
    public Result loadDataFromNetwork() throws Exception {
        logger.debug(gson.toJson(params));
        // Params travel as one JSON string in the params query value of a GET to /sdk.
        JsonElement jsonElement = getService().get(svc, username, password, gson.toJson(params));
        logger.debug(jsonElement.toString());

        if (jsonElement.isJsonObject()) {
            JsonObject o = jsonElement.getAsJsonObject();
            // An error is reported only when both error and data_error exist and data_error is not
            // empty. For example, {"error":4,"data_error":"denied"} gives Result(4, "denied",
            // null), while {"error":0,"data_error":"","id":12} falls through to the success
            // branch.
            if (o.get("error") != null && o.get("data_error") != null && !o.get("data_error").getAsString().isEmpty()) {
                return new Result(o.get("error").getAsInt(), o.get("data_error").getAsString(), null);
            } else {
                // Success parses the whole object as Data, with code 0 and empty error text, e.g.
                // {"id":12} gives commentId 12.
                return new Result(0, "", gson.fromJson(jsonElement, Data.class));
            }
        } else {
            // Arrays, primitives and JSON null replies yield a null Result rather than an error
            // Result, so callers must check for null.
            return null;
        }
    }
}
