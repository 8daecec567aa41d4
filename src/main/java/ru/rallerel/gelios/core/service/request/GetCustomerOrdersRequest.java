/*
 * Fetches orders under the get_customer_orders name while reusing the Params and Result of
 * GetOrdersRequest, so the filters and the result shape match get_orders. Errors are read from a
 * JSON object reply. A reply that is not an object leads to a second getOrders call, whose list is
 * returned.
 */
package ru.rallerel.gelios.core.service.request;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.rallerel.gelios.core.model.Order;

public class GetCustomerOrdersRequest
        extends BaseRequestExt<GetOrdersRequest.Params, GetOrdersRequest.Result> {

    private final static Logger logger = LoggerFactory.getLogger(GetCustomerOrdersRequest.class);

    public GetCustomerOrdersRequest(String username, String password, GetOrdersRequest.Params params) {
        // Only svc differs from GetOrdersRequest, and the same getOrders service method parses
        // both.
        super(GetOrdersRequest.Result.class, "get_customer_orders", username, password, params);
    }

    @Override
    public GetOrdersRequest.Result loadDataFromNetwork() throws Exception {
        logger.debug(String.format("svc: %s usename: %s params: %s", svc, username, gson.toJson(params)));
        JsonElement jsonElement = getService().get(svc, username, password, gson.toJson(params));
        logger.debug(jsonElement.toString());
        GetOrdersRequest.Result result = null;
        if (jsonElement.isJsonObject()) {
            JsonObject o = jsonElement.getAsJsonObject();
            // An object reply with error 0 or no error key returns null.
            if (o.get("error") != null && o.get("error").getAsInt() > 0) {
                result = new GetOrdersRequest.Result(o.get("error").getAsInt(),
                        o.get("data_error").getAsString(), null);
            }
        } else {
            List<Order> orders = getService().getOrders(svc, username, password, gson.toJson(params));
            result = new GetOrdersRequest.Result(0, "", orders);
        }
        return result;
    }
}
