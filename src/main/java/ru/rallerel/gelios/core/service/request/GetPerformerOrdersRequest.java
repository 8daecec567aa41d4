/*
 * Fetches a performer's orders from the "get_performer_orders" service, reusing the parameter and
 * result types of GetOrdersRequest. The constructor fixes the service name, credentials and
 * params. loadDataFromNetwork then sends the params as JSON and branches on the shape of the
 * reply.
 */
package ru.rallerel.gelios.core.service.request;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.rallerel.gelios.core.model.Order;

public class GetPerformerOrdersRequest extends BaseRequestExt<GetOrdersRequest.Params, GetOrdersRequest.Result> {

    private final static Logger logger = LoggerFactory.getLogger(GetPerformerOrdersRequest.class);

    public GetPerformerOrdersRequest(String username, String password, GetOrdersRequest.Params params) {
        super(GetOrdersRequest.Result.class, "get_performer_orders", username, password, params);
    }

    @Override
    public GetOrdersRequest.Result loadDataFromNetwork() throws Exception {
        GetOrdersRequest.Result result;

        logger.debug(String.format("svc: %s usename: %s params: %s", svc, username, gson.toJson(params)));
        // The raw reply only decides the path. A JSON object is read as an error envelope, and any
        // other shape leads to a second service call through getOrders for the typed list.
        JsonElement jsonElement = getService().get(svc, username, password, gson.toJson(params));
        logger.debug(jsonElement.toString());
        if(jsonElement.isJsonObject()){
            JsonObject jsonObject = jsonElement.getAsJsonObject();
            // Only a present, positive "error" counts as failure. For example, "error": 3 gives a
            // Result with code 3 and the "data_error" text.
            if(jsonObject.get("error") != null && jsonObject.get("error").getAsInt() > 0){
                result = new GetOrdersRequest.Result(jsonObject.get("error").getAsInt(), jsonObject.get("data_error").getAsString(), null);
            } else {
                // An object reply whose "error" is missing or not above zero yields null.
                result = null;
            }
        } else {
            // Params are serialized again for this second call.
            List<Order> data = getService().getOrders(svc, username, password, gson.toJson(params));
            result = new GetOrdersRequest.Result(0, "", data);
        }

        return result;
    }

}
