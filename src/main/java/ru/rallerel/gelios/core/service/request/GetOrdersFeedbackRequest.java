/*
 * Loads the feedback for an executor through get_orders_feedback, and returns the executor
 * together with its feedback list in Data. Unlike the list requests, loadDataFromNetwork expects
 * the first reply to be a JSON object. A positive error gives an error Result, and any other
 * object triggers a second, typed getOrdersFeedback call. A reply that is not an object returns
 * null.
 */
package ru.rallerel.gelios.core.service.request;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.rallerel.gelios.core.model.Executor;
import ru.rallerel.gelios.core.model.Feedback;
import ru.rallerel.gelios.core.service.model.BaseAnswer;

public class GetOrdersFeedbackRequest
        extends BaseRequestExt<GetOrdersFeedbackRequest.Params, GetOrdersFeedbackRequest.Result> {
    private final static Logger logger = LoggerFactory.getLogger(GetOrdersFeedbackRequest.class);

    public static class Params {
        @SerializedName("id_executor")
        private Long executorId;

        public Long getExecutorId() {
            return executorId;
        }

        public void setExecutorId(Long executorId) {
            this.executorId = executorId;
        }
    }

    /**
     * Holds the executor and its feedback list, which come back together in one reply.
     */
    public static class Data {
        public Executor executor;
        public List<Feedback> feedbacks;
    }

    public static class Result extends BaseAnswer<Data> {

        public Result(int error, String dataError, Data data) {
            super(error, dataError, data);
        }
    }

    public GetOrdersFeedbackRequest(String username, String password, Params params) {
        super(Result.class, "get_orders_feedback", username, password, params);
    }

    @Override
    public Result loadDataFromNetwork() throws Exception {
        logger.debug(String.format("svc: %s usename: %s params: %s",
                svc, username, gson.toJson(params)));
        JsonElement jsonElement = getService().get(svc, username, password, gson.toJson(params));
        logger.debug(jsonElement.toString());
        Result result = null;
        if (jsonElement.isJsonObject()) {
            JsonObject o = jsonElement.getAsJsonObject();
            // For example, {"error":5,"data_error":"x"} gives Result(5, "x", null), while
            // {"error":0} goes on to the typed call.
            if (o.get("error") != null && o.get("error").getAsInt() > 0) {
                result = new Result(o.get("error").getAsInt(),
                        o.get("data_error").getAsString(), null);
            } else {
                // Uses the same svc, username, password and JSON as the first call. The returned
                // Data is logged and wrapped with error 0.
                Data data = getService().getOrdersFeedback(svc, username, password, gson.toJson(params));
                logger.debug("DATA: " + data.toString());
                result = new Result(0, "", data);
            }
        }
        // null only when the first reply is not a JSON object.
        return result;
    }
}
