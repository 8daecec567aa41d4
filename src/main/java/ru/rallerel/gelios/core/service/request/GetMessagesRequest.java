/*
 * Retrieves the messages of one unit within a from–to range through get_unit_msgs. Callers chain
 * setUnitId, setFrom and setTo, which write into the shared Params. loadDataFromNetwork serialises
 * those values and checks the generic reply for a positive error. On a reply that is not an
 * object, it fetches the Message list with getMessages.
 */
package ru.rallerel.gelios.core.service.request;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.rallerel.gelios.core.model.Message;
import ru.rallerel.gelios.core.service.model.BaseAnswer;

public class GetMessagesRequest
        extends BaseRequestExt<GetMessagesRequest.Params, GetMessagesRequest.Result> {

    private final static Logger logger = LoggerFactory.getLogger(GetMessagesRequest.class);

    public static class Params {
        @SerializedName("id_unit")
        private Long unitId;
        /**
         * from and to are sent as given. The code makes no range check, so a from greater than to
         * reaches the service unchanged.
         */
        @SerializedName("from")
        private Long from;
        @SerializedName("to")
        private Long to;

        public void setUnitId(Long unitId) {
            this.unitId = unitId;
        }

        public void setFrom(Long from) {
            this.from = from;
        }

        public void setTo(Long to) {
            this.to = to;
        }
    }

    public static class Result extends BaseAnswer<List<Message>> {

        public Result(int error, String dataError, List<Message> messages) {
            super(error, dataError, messages);
        }
    }

    public GetMessagesRequest(String username, String password) {
        // Begins with an empty Params, so any bound left unset stays null.
        super(Result.class, "get_unit_msgs", username, password, new Params());
    }

    public GetMessagesRequest setUnitId(Long unitId) {
        params.setUnitId(unitId);
        return this;
    }

    public GetMessagesRequest setFrom(Long from) {
        params.setFrom(from);
        return this;
    }

    public GetMessagesRequest setTo(Long to) {
        params.setTo(to);
        return this;
    }

    @Override
    public Result loadDataFromNetwork() throws Exception {
        // Params defines no toString, so this logs the object's default identity string, not the
        // JSON sent below.
        logger.debug(String.format("svc: %s usename: %s params: %s",
                svc, username, params.toString()));
        JsonElement jsonElement = getService().get(svc, username, password, gson.toJson(params));
        logger.debug(jsonElement.toString());
        Result result = null;
        if (jsonElement.isJsonObject()) {
            JsonObject o = jsonElement.getAsJsonObject();
            // For example, {"error":2,"data_error":"x"} gives Result(2, "x", null). An object with
            // error 0 or no error key returns null.
            if (o.get("error") != null && o.get("error").getAsInt() > 0) {
                result = new Result(o.get("error").getAsInt(),
                        o.get("data_error").getAsString(), null);
            }
        } else {
            // The typed list comes from this second call with the same JSON; the first reply
            // serves only for the error check.
            List<Message> messages = getService().getMessages(svc, username, password, gson.toJson(params));
            result = new Result(0, "", messages);
        }
        return result;
    }
}
