/*
 * Fetches the list of unit groups from the "get_units_groups" service. It extends BaseRequest
 * rather than BaseRequestExt, so its parameters come from the inherited params field and are sent
 * as params.toString(). A JSON object reply is read as an error envelope. Any other reply triggers
 * getUnitsGroups, whose list is wrapped in a Result with code 0.
 */
package ru.rallerel.gelios.core.service.request;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.rallerel.gelios.core.model.UnitsGroup;
import ru.rallerel.gelios.core.service.model.BaseAnswer;

public class GetUnitsGroupsRequest extends BaseRequest<GetUnitsGroupsRequest.Result> {

    private final static Logger logger = LoggerFactory.getLogger(GetUnitsGroupsRequest.class);

    public GetUnitsGroupsRequest(String username, String password) {
        // Takes no parameters; only the service name and credentials are fixed here.
        super(Result.class, "get_units_groups", username, password);
    }

    @Override
    public Result loadDataFromNetwork() throws Exception {
        Result result;

        logger.debug(String.format("svc: %s usename: %s params: %s", svc, username, params.toString()));
        // The reply from this call only decides the branch.
        JsonElement jsonElement = getService().get(svc, username, password, params.toString());
        logger.debug(jsonElement.toString());
        if(jsonElement.isJsonObject()){
            JsonObject jsonObject = jsonElement.getAsJsonObject();
            // A present, positive "error" gives an error Result. An object reply with zero or
            // missing code yields null.
            if(jsonObject.get("error") != null && jsonObject.get("error").getAsInt() > 0){
                result = new Result(jsonObject.get("error").getAsInt(), jsonObject.get("data_error").getAsString(), null);
            } else {
                result = null;
            }
        } else {
            // Second call with the same parameter string, returning the typed group list.
            List<UnitsGroup> data = getService().getUnitsGroups(svc, username, password, params.toString());
            result = new Result(0, "", data);
        }

        return result;

    }

    public static class Result extends BaseAnswer<List<UnitsGroup>> {
        public Result(int code, String error,  List<UnitsGroup> data) {
            super(code, error, data);
        }
    }

}
