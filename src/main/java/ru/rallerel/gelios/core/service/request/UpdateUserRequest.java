/*
 * Builds and sends an "update_user" call whose payload is a Params object filled through chained
 * setters. Gson turns the Params fields into JSON keys named by their annotations.
 * loadDataFromNetwork logs a copy of that JSON with "pass" removed, then sends the full serialized
 * params with the request's credentials. It turns the JSON reply into a Result: an error code and
 * message when the reply carries a non-empty "data_error", otherwise a parsed Data.
 */
package ru.rallerel.gelios.core.service.request;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.rallerel.gelios.core.service.model.BaseAnswer;

/**
 * Params is the request body type and Result is the answer type handed to the base class, along
 * with Result.class and the "update_user" name.
 */
public class UpdateUserRequest extends BaseRequestExt<UpdateUserRequest.Params, UpdateUserRequest.Result> {

    private final static Logger logger = LoggerFactory.getLogger(UpdateUserRequest.class);

    /**
     * Starts with an empty Params, so every field is null until a setter below fills it.
     */
    public UpdateUserRequest(String username, String password) {
        super(UpdateUserRequest.Result.class, "update_user", username, password, new UpdateUserRequest.Params());
        logger.debug(params.toString());
    }

    /**
     * For a Params built beforehand; the chained setters can still change its fields afterwards.
     */
    public UpdateUserRequest(String username, String password, Params params) {
        super(UpdateUserRequest.Result.class, "update_user", username, password, params);
        logger.debug(params.toString());
    }

    /**
     * Each setter writes one Params field and returns this so calls can be chained. This one takes
     * a primitive long, so unlike Params.setId it cannot set the id back to null.
     */
    public UpdateUserRequest setId(long id) {
        params.setId(id);
        return this;
    }

    public UpdateUserRequest setCreator(long creatorId) {
        params.setCreator(creatorId);
        return this;
    }

    public UpdateUserRequest setLogin(String login) {
        params.setLogin(login);
        return this;
    }

    public UpdateUserRequest setPassword(String password) {
        params.setPassword(password);
        return this;
    }

    public UpdateUserRequest setPhoto(String photo) {
        params.setPhoto(photo);
        return this;
    }

    /**
     * Boxed Integer, so passing null leaves "is_admin" unset rather than sending 0.
     */
    public UpdateUserRequest setIsAdmin(Integer isAdmin) {
        params.setIsAdmin(isAdmin);
        return this;
    }

    public UpdateUserRequest setLocation(String location) {
        params.setLocation(location);
        return this;
    }

    /**
     * Sent as a single string under the "lat_lon" key, not as separate numbers.
     */
    public UpdateUserRequest setCoordinates(String coordinates) {
        params.setCoordinates(coordinates);
        return this;
    }

    public UpdateUserRequest setSenderEmail(String senderEmail) {
        params.setSenderEmail(senderEmail);
        return this;
    }

    public UpdateUserRequest setTimeZone(Long timeZone) {
        params.setTimeZone(timeZone);
        return this;
    }

    public UpdateUserRequest setEmail(String email) {
        params.setEmail(email);
        return this;
    }

    public UpdateUserRequest setLegalName(String legalName) {
        params.setLegalName(legalName);
        return this;
    }

    public UpdateUserRequest setPhone(String phone) {
        params.setPhone(phone);
        return this;
    }

    public UpdateUserRequest setLanguage(String language) {
        params.setLanguage(language);
        return this;
    }

    public UpdateUserRequest setCostMode(String costMode) {
        params.setCostMode(costMode);
        return this;
    }

    public UpdateUserRequest setCostDay(Integer costDay) {
        params.setCostDay(costDay);
        return this;
    }

    public UpdateUserRequest setCostUnit(Double costUnit) {
        params.setCostUnit(costUnit);
        return this;
    }

    public UpdateUserRequest setCurrency(String currency) {
        params.setCurrency(currency);
        return this;
    }

    /**
     * Serialized under the key "is_block".
     */
    public UpdateUserRequest setIsBlocked(Integer isBlocked) {
        params.setIsBlocked(isBlocked);
        return this;
    }

    /**
     * Builds Result from the raw reply. A JSON object with "error" and a non-empty "data_error",
     * for example {"error":3,"data_error":"x"}, gives Result(3, "x", null).
     * {"error":3,"data_error":""} falls through to the success branch. A reply that is not a JSON
     * object, such as an array or primitive, returns null.
     */
    @Override
    public Result loadDataFromNetwork() throws Exception {
        // log the request without the password
        JsonObject loggedParams = gson.toJsonTree(params).getAsJsonObject();
        // Only the logged tree copy loses "pass"; params itself is untouched, so the password is
        // still sent two lines down.
        loggedParams.remove("pass");
        logger.debug(loggedParams.toString());
        // The payload is serialized again from params, not from loggedParams, which is why
        // removing "pass" above does not affect the request.
        JsonElement elem = getService().get(svc, username, password, gson.toJson(params));
        logger.debug(elem.toString());
        Result result = null;
        if (elem.isJsonObject()) {
            JsonObject jsonObject = elem.getAsJsonObject();
            // All three checks are needed: both keys must be present and data_error must be
            // non-empty before it counts as a failure.
            if (jsonObject.get("error") != null && jsonObject.get("data_error") != null && !jsonObject.get("data_error").getAsString().isEmpty()) {
                result = new Result(jsonObject.get("error").getAsInt(), jsonObject.get("data_error").getAsString(), null);
            } else {
                // Success uses code 0 and an empty message. Data is parsed from the whole
                // top-level object, so "result" is read from the root of the reply.
                result = new Result(0, "", gson.fromJson(elem, Data.class));
            }
        }
        return result;
    }

    /**
     * Pairs the reply's code and error text with the parsed Data, which is null on the error
     * branch.
     */
    public static class Result extends BaseAnswer<Data> {
        public Result(int code, String error, Data data) {
            super(code, error, data);
        }
    }

    public static class Data {

        /**
         * A primitive, so it reads false when the reply has no "result" key.
         */
        public boolean result;

    }

    public static class Params {

        @SerializedName("id")
        private Long id;

        @SerializedName("creator")
        private Long creator;

        @SerializedName("login")
        private String login;

        /**
         * "pass" is the key that loadDataFromNetwork strips before logging. Renaming it here means
         * changing that remove call too, or the password would be logged.
         */
        @SerializedName("pass")
        private String password;

        @SerializedName("photo")
        private String photo;

        @SerializedName("is_admin")
        private Integer isAdmin;

        @SerializedName("location")
        private String location;

        @SerializedName("time_zone")
        private Long timeZone;


        private String email;

        private String phone;

        private String language;

        @SerializedName("legal_name")
        private String legalName;

        @SerializedName("lat_lon")
        private String coordinates;


        @SerializedName("sender_email")
        private String senderEmail;

        @SerializedName("cost_mode")
        private String costMode;

        /**
         * Double, so fractional unit costs are kept, while costDay is a whole Integer.
         */
        @SerializedName("cost_unit")
        private Double costUnit;

        @SerializedName("cost_day")
        private Integer costDay;

        @SerializedName("currency")
        private String currency;

        @SerializedName("is_block")
        private Integer isBlocked;

        public Long getId() {
            return id;
        }

        public void setId(Long id) {
            this.id = id;
        }

        public Long getCreator() {
            return creator;
        }

        public void setCreator(Long creator) {
            this.creator = creator;
        }

        public String getLogin() {
            return login;
        }

        public void setLogin(String login) {
            this.login = login;
        }

        public String getPassword() {
            return password;
        }

        public void setPassword(String password) {
            this.password = password;
        }

        public String getPhoto() {
            return photo;
        }

        public void setPhoto(String photo) {
            this.photo = photo;
        }

        public Integer getIsAdmin() {
            return isAdmin;
        }

        public void setIsAdmin(Integer isAdmin) {
            this.isAdmin = isAdmin;
        }

        public String getLocation() {
            return location;
        }

        public void setLocation(String location) {
            this.location = location;
        }

        public Long getTimeZone() {
            return timeZone;
        }

        public void setTimeZone(Long timeZone) {
            this.timeZone = timeZone;
        }

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getLanguage() {
            return language;
        }

        public void setLanguage(String language) {
            this.language = language;
        }

        public String getLegalName() {
            return legalName;
        }

        public void setLegalName(String legalName) {
            this.legalName = legalName;
        }

        public String getCoordinates() {
            return coordinates;
        }

        public void setCoordinates(String coordinates) {
            this.coordinates = coordinates;
        }

        public String getSenderEmail() {
            return senderEmail;
        }

        public void setSenderEmail(String senderEmail) {
            this.senderEmail = senderEmail;
        }

        public String getCostMode() {
            return costMode;
        }

        public void setCostMode(String costMode) {
            this.costMode = costMode;
        }

        public Double getCostUnit() {
            return costUnit;
        }

        public void setCostUnit(Double costUnit) {
            this.costUnit = costUnit;
        }

        public Integer getCostDay() {
            return costDay;
        }

        public void setCostDay(Integer costDay) {
            this.costDay = costDay;
        }

        public String getCurrency() {
            return currency;
        }

        public void setCurrency(String currency) {
            this.currency = currency;
        }

        public Integer getIsBlocked() {
            return isBlocked;
        }

        public void setIsBlocked(Integer isBlocked) {
            this.isBlocked = isBlocked;
        }
    }
}
