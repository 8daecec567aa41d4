package ru.rallerel.gelios.core.service.request;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.rallerel.gelios.core.service.model.BaseAnswer;

public class CreateCustomFieldRequest extends BaseRequestExt<CreateCustomFieldRequest.Params, CreateCustomFieldRequest.Result> {
    private static final Logger logger = LoggerFactory.getLogger(CreateCustomFieldRequest.class);

    public static class Result extends BaseAnswer<Data> {
        public Result(int code, String errorText, Data data) {
            super(code, errorText, data);
        }
    }

    public static class Data {
        @SerializedName("unit_id")
        public long unitId;
    }

    public static class Params {

        @SerializedName("id_object")
        private Long objectId;
        @SerializedName("type_object")
        private String objectType;
        @SerializedName("name_cf")
        private String key;
        @SerializedName("value_cf")
        private String value;

        /**
         * @param objectId Идентификатор созданного объекта. Объект может быть как системным, так и организационным.
         */
        public void setObjectId(Long objectId) {
            this.objectId = objectId;
        }

        /**
         * @param objectType Тип объекта. Возможные значения: - tech - техника - user - пользователь - order - заказ - unitsgroup - группа техники
         */
        public void setObjectType(String objectType) {
            this.objectType = objectType;
        }

        /**
         * @param key Уникальный ключ поля
         */
        public void setKey(String key) {
            this.key = key;
        }

        /**
         * @param value Значение дополнительного поля
         */
        public void setValue(String value) {
            this.value = value;
        }
    }

    public CreateCustomFieldRequest(String username, String password) {
        super(Result.class, "create_cf", username, password, new Params());
        logger.debug(params.toString());
    }


    public CreateCustomFieldRequest(String username, String password, Params params) {
        super(Result.class, "create_cf", username, password, params);
        logger.debug(params.toString());
   }

    /**
     * @param objectId Идентификатор созданного объекта. Объект может быть как системным, так и организационным.
     */
    public CreateCustomFieldRequest setObjectId(Long objectId) {
        params.setObjectId(objectId);
        return this;
    }

    /**
     * @param objectType Тип объекта. Возможные значения: - tech - техника - user - пользователь - order - заказ - unitsgroup - группа техники
     */
    public CreateCustomFieldRequest setObjectType(String objectType) {
        params.setObjectType(objectType);
        return this;
    }

    /**
     * @param key Уникальный ключ поля
     */
    public CreateCustomFieldRequest setKey(String key) {
        params.setKey(key);
        return this;
    }

    /**
     * @param value Значение дополнительного поля
     */
    public CreateCustomFieldRequest setValue(String value) {
        params.setValue(value);
        return this;
    }

    @Override
    public Result loadDataFromNetwork() throws Exception {
        JsonElement jsonElement = getService().get(svc, username, password, gson.toJson(params));
        logger.debug(jsonElement.toString());

        if (jsonElement.isJsonObject()) {
            JsonObject o = jsonElement.getAsJsonObject();
            if (o.get("error") != null && o.get("data_error") != null && !o.get("data_error").getAsString().isEmpty()) {
                return new Result(o.get("error").getAsInt(), o.get("data_error").getAsString(), null);
            } else {
                return new Result(0, "", gson.fromJson(jsonElement, Data.class));
            }
        } else {
            return null;
        }
    }
}
