/*
 * Lists order requests through get_order_requests, filtered by the order, executor and status
 * fields of a prebuilt Params. loadDataFromNetwork serialises Params and sends it through the
 * generic get to detect an error object. For a reply that is not an object, it repeats the call
 * through getOrderRequests to obtain the typed list.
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

public class GetOrderRequestsRequest
        extends BaseRequestExt<GetOrderRequestsRequest.Params, GetOrderRequestsRequest.Result> {

    private final static Logger logger = LoggerFactory.getLogger(GetOrderRequestsRequest.class);

    /**
     * Any combination of the three filters may be set, and the code sends whatever is set without
     * checking it.
     */
    public static class Params {

        @SerializedName("id_order")
        private Long orderId;
        @SerializedName("id_executor")
        private Long executorId;
        @SerializedName("status")
        private Integer status;

        public Long getOrderId() {
            return orderId;
        }

        public void setOrderId(Long orderId) {
            this.orderId = orderId;
        }

        public Long getExecutorId() {
            return executorId;
        }

        public void setExecutorId(Long executorId) {
            this.executorId = executorId;
        }

        public Integer getStatus() {
            return status;
        }

        public void setStatus(Integer status) {
            this.status = status;
        }
    }

    public static class Result extends BaseAnswer<List<OrderRequest>> {

        public Result(int error, String dataError, List<OrderRequest> orderRequests) {
            super(error, dataError, orderRequests);
        }
    }

    /**
     * Takes Params ready-made, and the request has no chained setters, so fill Params before
     * passing it in.
     */
    public GetOrderRequestsRequest(String username, String password, Params params) {
        super(Result.class, "get_order_requests", username, password, params);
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
            // For example, {"error":1,"data_error":"bad order"} gives Result(1, "bad order",
            // null). An object with error 0 or no error key leaves result null.
            if (o.get("error") != null && o.get("error").getAsInt() > 0) {
                result = new Result(o.get("error").getAsInt(),
                        o.get("data_error").getAsString(), null);
            }
        } else {
            // A second round trip with the same JSON. Only this typed call supplies the
            // OrderRequest list.
            List<OrderRequest> orderRequests = getService().getOrderRequests(svc, username, password, gson.toJson(params));
            result = new Result(0, "", orderRequests);
        }
        return result;
    }
}
