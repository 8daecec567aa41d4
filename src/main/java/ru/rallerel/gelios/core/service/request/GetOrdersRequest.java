/*
 * Queries orders through get_orders, using a Params filter set that GetCustomerOrdersRequest also
 * uses. The caller builds Params with its setters and passes it in. loadDataFromNetwork serialises
 * Params and sends it through the generic get to detect an error object. For a reply that is not
 * an object, it fetches the Order list through getOrders. Result wraps either that list with error
 * 0, or the error code and message with no list.
 */
package ru.rallerel.gelios.core.service.request;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.rallerel.gelios.core.model.Order;
import ru.rallerel.gelios.core.service.model.BaseAnswer;

public class GetOrdersRequest
        extends BaseRequestExt<GetOrdersRequest.Params, GetOrdersRequest.Result> {

    private final static Logger logger = LoggerFactory.getLogger(GetOrdersRequest.class);

    public static class Params {

        @SerializedName("id_order")
        private Long orderId;
        /**
         * The Java name is executorId, but the key sent is executor, unlike id_executor in the
         * other requests, so keep the annotation when renaming.
         */
        @SerializedName("executor")
        private Long executorId;
        @SerializedName("status_filter")
        private Integer statusFilter;
        private Integer distance;
        /**
         * Passed as a single string, and the code neither builds nor checks its format.
         */
        @SerializedName("executor_latlon")
        private String executorLatLon;
        @SerializedName("expire_time")
        private Integer expireTime;
        @SerializedName("unit_type")
        private Integer unitType;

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

        public Integer getStatusFilter() {
            return statusFilter;
        }

        public void setStatusFilter(Integer statusFilter) {
            this.statusFilter = statusFilter;
        }

        public Integer getDistance() {
            return distance;
        }

        public void setDistance(Integer distance) {
            this.distance = distance;
        }

        public String getExecutorLatLon() {
            return executorLatLon;
        }

        public void setExecutorLatLon(String executorLatLon) {
            this.executorLatLon = executorLatLon;
        }

        public Integer getExpireTime() {
            return expireTime;
        }

        public void setExpireTime(Integer expireTime) {
            this.expireTime = expireTime;
        }

        public Integer getUnitType() {
            return unitType;
        }

        public void setUnitType(Integer unitType) {
            this.unitType = unitType;
        }
    }

    /**
     * GetCustomerOrdersRequest also builds this Result, so a change to its constructor affects
     * both requests.
     */
    public static class Result extends BaseAnswer<List<Order>> {

        public Result(int error, String dataError, List<Order> orders) {
            super(error, dataError, orders);
        }
    }

    /**
     * Params is required, since this class has neither an empty-Params constructor nor chained
     * setters.
     */
    public GetOrdersRequest(String username, String password, Params params) {
        super(Result.class, "get_orders", username, password, params);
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
            // For example, {"error":3,"data_error":"expired"} gives Result(3, "expired", null). An
            // object with error 0 or no error key returns null.
            if (o.get("error") != null && o.get("error").getAsInt() > 0) {
                result = new Result(o.get("error").getAsInt(),
                        o.get("data_error").getAsString(), null);
            }
        } else {
            // The list comes from this second call with the same JSON, so a successful run
            // contacts the service twice.
            List<Order> orders = getService().getOrders(svc, username, password, gson.toJson(params));
            result = new Result(0, "", orders);
        }
        return result;
    }
}
