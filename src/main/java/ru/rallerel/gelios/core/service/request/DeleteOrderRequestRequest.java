/*
 * Sends an "order_request_delete" call built from a Params supplied by the caller, which holds the
 * executor and order ids. loadDataFromNetwork serializes the Params with Gson and passes it with
 * the credentials to the service's get call. The reply becomes a Result with a boolean "result" on
 * success, or the error code and text on failure.
 */
package ru.rallerel.gelios.core.service.request;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.rallerel.gelios.core.service.model.BaseAnswer;

public class DeleteOrderRequestRequest extends BaseRequestExt<DeleteOrderRequestRequest.Params, DeleteOrderRequestRequest.Result> {

    private static final Logger logger = LoggerFactory.getLogger(DeleteOrderRequestRequest.class);

    /**
     * This is the only constructor and it takes a ready Params, so the ids have to be set on that
     * object before or after construction through its own setters.
     */
    public DeleteOrderRequestRequest(String username, String password, Params params) {
        super(Result.class, "order_request_delete", username, password, params);
    }

    @Override
    public Result loadDataFromNetwork() throws Exception {
        // Logs Params' default Object.toString, not its JSON; the JSON actually sent is built on
        // the next line.
        logger.debug(params.toString());
        JsonElement answer = getService().get(svc, username, password, gson.toJson(params));
        logger.debug(answer.toString());
        Result result = null;
        if(answer.isJsonObject()) {
            JsonObject innerAnswer = answer.getAsJsonObject();
            // An object succeeds unless it has both "error" and a non-empty "data_error"; a reply
            // that is not an object returns null.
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
         * Left false when a successful reply has no "result" key.
         */
        public boolean result;
    }

    /**
     * Serialized with the keys "id_executor" and "id_order".
     */
    public static class Params {

        @SerializedName("id_executor")
        private Long executorId;

        @SerializedName("id_order")
        private Long orderId;

        public Long getOrderId() {
            return orderId;
        }

        public void setOrderId(Long id) {
            this.orderId = id;
        }

        public Long getExecutorId() {
            return executorId;
        }

        public void setExecutorId(Long id) {
            this.executorId = id;
        }
    }
}
