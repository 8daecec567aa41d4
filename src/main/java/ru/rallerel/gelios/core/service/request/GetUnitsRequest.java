/*
 * Fetches units from the "get_units" service, optionally filtered by group and camera ids. Chained
 * setters fill the Params created in the constructor, and loadDataFromNetwork sends them as JSON.
 * A JSON object reply is read as an error envelope. Any other reply triggers getUnits, whose list
 * is returned in a Result with code 0.
 */
package ru.rallerel.gelios.core.service.request;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.rallerel.gelios.core.model.Unit;
import ru.rallerel.gelios.core.service.model.BaseAnswer;

public class GetUnitsRequest extends BaseRequestExt<GetUnitsRequest.Params, GetUnitsRequest.Result> {

    private final static Logger logger = LoggerFactory.getLogger(GetUnitsRequest.class);

    public GetUnitsRequest(String username, String password) {
        super(Result.class, "get_units", username, password, new Params());
        // Logs the freshly created, still-empty Params through its default toString.
        logger.debug(params.toString());
    }

    /**
     * Setters write into the shared params and return this. Each filter is optional and stays null
     * until set.
     */
    public GetUnitsRequest setGroupId(Long groupId){
        params.setGroupId(groupId);
        return this;
    }

    public GetUnitsRequest setCameraId(Long cameraId){
        params.setCameraId(cameraId);
        return this;
    }

    @Override
    public Result loadDataFromNetwork() throws Exception {
        Result result;

        logger.debug(String.format("svc: %s usename: %s params: %s", svc, username, gson.toJson(params)));
        // This call's reply only picks the branch; the unit list comes from the second call.
        JsonElement jsonElement = getService().get(svc, username, password, gson.toJson(params));
        logger.debug(jsonElement.toString());
        if(jsonElement.isJsonObject()){
            JsonObject jsonObject = jsonElement.getAsJsonObject();
            // A present, positive "error" builds an error Result with "data_error". An object
            // reply otherwise yields null.
            if(jsonObject.get("error") != null && jsonObject.get("error").getAsInt() > 0){
                result = new Result(jsonObject.get("error").getAsInt(), jsonObject.get("data_error").getAsString(), null);
            } else {
                result = null;
            }
        } else {
            // Params are serialized again for this call, so both calls carry the same filters.
            List<Unit> data = getService().getUnits(svc, username, password, gson.toJson(params));
            result = new Result(0, "", data);
        }

        return result;

    }

    public static class Result extends BaseAnswer<List<Unit>> {
        public Result(int code, String error,  List<Unit> data) {
            super(code, error, data);
        }
    }

    /**
     * The filters map to the keys "id_camera" and "id_group". Both are nullable Long, unlike the
     * primitive ids in the single-item requests.
     */
    public static class Params {
        @SerializedName("id_camera")
        private Long cameraId;

        @SerializedName("id_group")
        private Long groupId;

        public Params() {
        }

        public void setGroupId(Long groupId) {
            this.groupId = groupId;
        }

        public void setCameraId(Long cameraId) {
            this.cameraId = cameraId;
        }
    }

}
