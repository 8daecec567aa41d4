/*
 * Loads the geozones of a group through get_geozones. The group id is set with setGroupId after
 * construction and is sent as id_group. loadDataFromNetwork checks a first generic reply for a
 * positive error. When the reply is not an object, it fetches the typed GeoZone list with a second
 * getGeozones call that uses the same JSON.
 */
package ru.rallerel.gelios.core.service.request;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.rallerel.gelios.core.model.GeoZone;
import ru.rallerel.gelios.core.service.model.BaseAnswer;

public class GetGeozonesRequest
        extends BaseRequestExt<GetGeozonesRequest.Params, GetGeozonesRequest.Result> {

    private final static Logger logger = LoggerFactory.getLogger(GetGeozonesRequest.class);

    public static class Params {
        /**
         * Stays null unless setGroupId is called before the request runs.
         */
        @SerializedName("id_group")
        private Long groupId;

        public void setGroupId(Long groupId) {
            this.groupId = groupId;
        }
    }

    public static class Result extends BaseAnswer<List<GeoZone>> {

        public Result(int error, String dataError, List<GeoZone> geoZones) {
            super(error, dataError, geoZones);
        }
    }

    public GetGeozonesRequest(String username, String password) {
        super(Result.class, "get_geozones", username, password, new Params());
    }

    public GetGeozonesRequest setGroupId(Long groupId) {
        params.setGroupId(groupId);
        return this;
    }

    @Override
    public Result loadDataFromNetwork() throws Exception {
        logger.debug(String.format("svc: %s usename: %s params: %s", svc, username, gson.toJson(params)));
        JsonElement jsonElement = getService().get(svc, username, password, gson.toJson(params));
        logger.debug(jsonElement.toString());
        Result result = null;
        if (jsonElement.isJsonObject()) {
            JsonObject o = jsonElement.getAsJsonObject();
            // For example, {"error":4,"data_error":"no group"} gives Result(4, "no group", null).
            // An object with error 0 leaves result null.
            if (o.get("error") != null && o.get("error").getAsInt() > 0) {
                result = new Result(o.get("error").getAsInt(),
                        o.get("data_error").getAsString(), null);
            }
        } else {
            // Reached for any reply that is not an object, such as a JSON array. The list comes
            // from this second call, not from jsonElement.
            List<GeoZone> geoZones = getService().getGeozones(svc, username, password, gson.toJson(params));
            result = new Result(0, "", geoZones);
        }
        return result;
    }
}
