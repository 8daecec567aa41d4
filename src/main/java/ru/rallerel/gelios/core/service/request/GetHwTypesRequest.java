/*
 * Fetches the get_hw_type table as a map from string keys to string values, passing the
 * credentials and the base class's params, as a string, to getHwTypes.
 */
package ru.rallerel.gelios.core.service.request;

import java.util.HashMap;

public class GetHwTypesRequest extends BaseRequest<GetHwTypesRequest.Result> {

    public static class Result extends HashMap<String, String> {}

    public GetHwTypesRequest(String username, String password) {
        super(Result.class, "get_hw_type", username, password);
    }

    @Override
    public Result loadDataFromNetwork() throws Exception {
        return getService().getHwTypes(svc, username, password, params.toString());
    }
}
