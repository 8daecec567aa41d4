/*
 * Sends a status for one order request to the "order_request_confirm" service. The caller sets the
 * order request id and status, either through chained setters or a prepared Params.
 * loadDataFromNetwork sends them as JSON in a single call. An object reply becomes either an error
 * Result or a Data echoing "id_order_request"; a non-object reply yields null.
 */
package ru.rallerel.gelios.core.service.request;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.rallerel.gelios.core.service.model.BaseAnswer;

public class OrderRequestConfirmRequest extends BaseRequestExt<OrderRequestConfirmRequest.Params, OrderRequestConfirmRequest.Result> {

    private final static Logger logger = LoggerFactory.getLogger(OrderRequestConfirmRequest.class);

    public OrderRequestConfirmRequest(String username, String password) {
        super(Result.class, "order_request_confirm", username, password, new Params());
        // Logs the new, still-empty Params via its default toString.
        logger.debug(params.toString());
    }
    public OrderRequestConfirmRequest(String username, String password, Params params) {
        super(Result.class, "order_request_confirm", username, password, params);
        logger.debug(params.toString());
    }

    /**
     * The primitive argument is boxed into the Long field. It returns this so the status setter
     * can be chained.
     */
    public OrderRequestConfirmRequest setOrderRequestId(long orderRequestId){
        params.setOrderRequestId(orderRequestId);
        return this;
    }

    /**
     * Boxed into Integer and sent under the field name "status".
     */
    public OrderRequestConfirmRequest setStatus(int status){
        params.setStatus(status);
        return this;
    }

    @Override
    public Result loadDataFromNetwork() throws Exception {
        Result result;

        // Unlike the list requests, only this one call is made, and the object reply is parsed
        // directly.
        JsonElement jsonElement = getService().get(svc, username, password, gson.toJson(params));
        logger.debug(jsonElement.toString());
        if(jsonElement.isJsonObject()){
            JsonObject jsonObject = jsonElement.getAsJsonObject();
            // Failure depends on a non-empty "data_error" next to an "error" field, not on the
            // code's value. With "error": 4 and "data_error": "" the reply is still parsed as
            // Data.
            if(jsonObject.get("error") != null && jsonObject.get("data_error") != null
                    && !jsonObject.get("data_error").getAsString().isEmpty()){
                result = new Result(jsonObject.get("error").getAsInt(), jsonObject.get("data_error").getAsString(), null);
            } else {
                // Maps the whole reply onto Data, keeping only "id_order_request".
                result = new Result(0, "", gson.fromJson(jsonElement, Data.class));
            }
        } else {
            result = null;
        }

        return result;
    }

    public static class Result extends BaseAnswer<OrderRequestConfirmRequest.Data> {
        public Result(int code, String error,  OrderRequestConfirmRequest.Data data) {
            super(code, error, data);
        }
    }

    /**
     * Reads "id_order_request" from the reply. A primitive long, so a reply without that key
     * leaves it 0.
     */
    public static class Data {
        @SerializedName("id_order_request")
        public long orderRequestId;
    }

    /**
     * Both fields are boxed types, so an unset value stays null instead of 0.
     */
    public static class Params {

        @SerializedName("id_order_request")
        private Long orderRequestId;
        private Integer status;

        public Long getOrderRequestId() {
            return orderRequestId;
        }

        public void setOrderRequestId(Long orderRequestId) {
            this.orderRequestId = orderRequestId;
        }

        public Integer getStatus() {
            return status;
        }

        public void setStatus(Integer status) {
            this.status = status;
        }
    }

}
