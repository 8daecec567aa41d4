/*
 * Sends a "delete_unit" call. The constructor stores the unit id under "id_unit" in the base
 * class's params, and loadDataFromNetwork sends the text form of params with the credentials. A
 * successful reply gives a boolean "result", and a failed one gives the error code and text.
 */
package ru.rallerel.gelios.core.service.request;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.rallerel.gelios.core.service.model.BaseAnswer;

public class DeleteUnitRequest extends BaseRequest<DeleteUnitRequest.Result> {

    private static final Logger logger = LoggerFactory.getLogger(DeleteUnitRequest.class);

    public DeleteUnitRequest(String username, String password, long id) {
        super(Result.class, "delete_unit", username, password);
        // The long is stored as a number, e.g. id 9 gives {"id_unit":9}.
        params.addProperty("id_unit", id);
    }

    @Override
    public Result loadDataFromNetwork() throws Exception {
        logger.debug(params.toString());
        JsonElement answer = getService().get(svc, username, password, params.toString());
        logger.debug(answer.toString());
        Result result = null;
        // A reply that is not an object returns null; an object succeeds unless it has both
        // "error" and a non-empty "data_error".
        if(answer.isJsonObject()) {
            JsonObject innerAnswer = answer.getAsJsonObject();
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
}
