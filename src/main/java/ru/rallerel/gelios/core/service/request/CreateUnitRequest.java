/*
 * Builds a "create_unit" call: the chained setters write into a Params object, and
 * loadDataFromNetwork serializes it with Gson, passes it with the username and password to the
 * service's get call, and maps the JSON reply into a Result. A reply object counts as success if
 * it lacks "error", lacks "data_error", or has an empty "data_error"; it is then parsed as Data
 * holding the new unit_id. Otherwise the error code and text are copied with null data.
 */
package ru.rallerel.gelios.core.service.request;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.rallerel.gelios.core.model.unit.Info;
import ru.rallerel.gelios.core.service.model.BaseAnswer;

public class CreateUnitRequest extends BaseRequestExt<CreateUnitRequest.Params,CreateUnitRequest.Result> {

    private static final Logger logger = LoggerFactory.getLogger(CreateUnitRequest.class);

    /**
     * Starts from an empty Params, so every field is null until a setter fills it; the debug line
     * prints that starting JSON.
     */
    public CreateUnitRequest(String username, String password) {
        super(Result.class, "create_unit", username, password, new Params());
        logger.debug("CreateUnitRequest =>" +gson.toJson(params));
    }

    /**
     * Keeps the caller's Params by reference, so setters called later on this request change that
     * same object.
     */
    public CreateUnitRequest(String username, String password, Params params) {
        super(Result.class, "create_unit", username, password, params);
        logger.debug("CreateUnitRequest =>" +gson.toJson(params));
    }

    /**
     * Each setter stores its value in params and returns this, so calls chain, e.g. new
     * CreateUnitRequest(u, p).setName("Car").setHardwareId("123").
     */
    public CreateUnitRequest setCreator(Long creator) {
        params.setCreator(creator);
        return this;
    }

    public CreateUnitRequest setName(String name) {
        params.setName(name);
        return this;
    }

    public CreateUnitRequest setHardwareType(String hardwareType) {
        params.setHardwareType(hardwareType);
        return this;
    }

    public CreateUnitRequest setHardwareId(String hardwareId) {
        params.setHardwareId(hardwareId);
        return this;
    }

    public CreateUnitRequest setMaxPermissibleSpeed(Integer maxPermissibleSpeed) {
        params.setMaxPermissibleSpeed(maxPermissibleSpeed);
        return this;
    }

    public CreateUnitRequest setType(String type) {
        params.setType(type);
        return this;
    }

    public CreateUnitRequest setPhone(String phone) {
        params.setPhone(phone);
        return this;
    }

    public CreateUnitRequest setPhone2(String phone2) {
        params.setPhone2(phone2);
        return this;
    }

    public CreateUnitRequest setCameraImei(String cameraImei) {
        params.setCameraImei(cameraImei);
        return this;
    }

    public CreateUnitRequest setIsFree(Integer isFree) {
        params.setIsFree(isFree);
        return this;
    }

    /**
     * Info is turned into JSON text here and kept as a String, so the payload carries "info" as a
     * quoted string holding JSON, not as a nested object.
     */
    public CreateUnitRequest setInfo(Info info) {
        params.setInfo(gson.toJson(info));
        return this;
    }

    @Override
    public Result loadDataFromNetwork() throws Exception {
        logger.debug(gson.toJson(params));
        // The body is the Gson form of params at this moment, so setters called after this call
        // starts do not affect it.
        JsonElement answer = getService().get(svc, username, password, gson.toJson(params));
        logger.debug(answer.toString());
        Result result = null;
        // A reply that is not a JSON object skips both branches, and the method returns null.
        if(answer.isJsonObject()) {
            JsonObject innerAnswer = answer.getAsJsonObject();
            // Success when any one of the three holds, so {"error":1,"data_error":""} still
            // succeeds. Only a reply with both keys and non-empty text, e.g.
            // {"error":3,"data_error":"bad"}, becomes Result(3,"bad",null).
            if (innerAnswer.get("error")==null || innerAnswer.get("data_error")==null || innerAnswer.get("data_error").getAsString().isEmpty()){
                // The whole reply is parsed as Data: {"unit_id":15} gives unitId 15, and a missing
                // unit_id leaves the primitive at 0.
                Data data = gson.fromJson(answer, Data.class);
                result = new Result(0,"",data);
            } else {
                result = new Result(innerAnswer.get("error").getAsInt(),innerAnswer.get("data_error").getAsString(),null);
            }
        }
        return result;
    }

    /**
     * Holds 0 and "" with data on success, or the server's code and text with null data on
     * failure.
     */
    public static class Result extends BaseAnswer<Data> {
        public Result(int error, String error_description, Data data) {
            super(error, error_description, data);
        }
    }

    public static class Data {
        @SerializedName("unit_id")
        public long unitId;
    }

    public static class Params {

        @SerializedName("creator")
        private Long creator = null;

        @SerializedName("name")
        private String name;

        @SerializedName("hw_type")
        private String hardwareType;

        @SerializedName("hw_id")
        private String hardwareId;

        @SerializedName("type")
        private String type;

        @SerializedName("is_free")
        private Integer isFree;

        @SerializedName("max_permissible_speed")
        private Integer maxPermissibleSpeed;

        @SerializedName("phone")
        private String phone;

        @SerializedName("phone2")
        private String phone2;

        @SerializedName("camera_imei")
        private String cameraImei;

        @SerializedName("info")
        private String info;

        public void setCreator(Long creator) {
            this.creator = creator;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setHardwareType(String hardwareType) {
            this.hardwareType = hardwareType;
        }

        public void setHardwareId(String hardwareId) {
            this.hardwareId = hardwareId;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setIsFree(Integer isFree) {
            this.isFree = isFree;
        }

        public void setMaxPermissibleSpeed(Integer maxPermissibleSpeed) {
            this.maxPermissibleSpeed = maxPermissibleSpeed;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public void setPhone2(String phone2) {
            this.phone2 = phone2;
        }

        public void setCameraImei(String cameraImei) {
            this.cameraImei = cameraImei;
        }

        public void setInfo(String info) {
            this.info = info;
        }
    }
}
