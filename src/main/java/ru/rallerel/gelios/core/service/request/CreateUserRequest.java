/*
 * Builds a "create_user" call: the chained setters store values in a Params object, and
 * loadDataFromNetwork sends its Gson JSON with the username and password through the service's get
 * call, then turns the reply into a Result. A JSON object counts as success if it lacks "error",
 * lacks "data_error", or has an empty "data_error"; it is then parsed as Data holding the new user
 * id and the users-group and units-group ids. Otherwise the error code and text come back with
 * null data, and a reply that is not an object yields null.
 */
package ru.rallerel.gelios.core.service.request;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.rallerel.gelios.core.service.model.BaseAnswer;

public class CreateUserRequest extends BaseRequestExt<CreateUserRequest.Params, CreateUserRequest.Result> {
    private static final Logger logger = LoggerFactory.getLogger(CreateUserRequest.class);


    /**
     * Starts from empty Params, so each field is null until a setter runs.
     */
    public CreateUserRequest(String username, String password) {
        super(Result.class, "create_user", username, password, new Params());
        // Params has no toString override, so this logs Object's default class-name-and-hash text,
        // not the field values.
        logger.debug(params.toString());
    }

    /**
     * Keeps the caller's Params by reference, so later setters on this request change that object.
     */
    public CreateUserRequest(String username, String password, Params params) {
        super(Result.class, "create_user", username, password, params);
        logger.debug(params.toString());
    }

    /**
     * The primitive id is boxed to Long, so this setter can never put creator back to null.
     */
    public CreateUserRequest setCreator(long creatorId) {
        params.setCreator(creatorId);
        return this;
    }

    public CreateUserRequest setLogin(String login) {
        params.setLogin(login);
        return this;
    }

    /**
     * Sets the "pass" field of the user being created. This is separate from the constructor's
     * password, which is passed to the service call as its own argument.
     */
    public CreateUserRequest setPassword(String password) {
        params.setPassword(password);
        return this;
    }

    public CreateUserRequest setPhoto(String photo) {
        params.setPhoto(photo);
        return this;
    }

    /**
     * Like every setter here, it stores into params and returns this so calls chain.
     */
    public CreateUserRequest setIsAdmin(Integer isAdmin) {
        params.setIsAdmin(isAdmin);
        return this;
    }

    public CreateUserRequest setLocation(String location) {
        params.setLocation(location);
        return this;
    }

    /**
     * Goes into the payload under "lat_lon".
     */
    public CreateUserRequest setCoordinates(String coordinates) {
        params.setCoordinates(coordinates);
        return this;
    }

    public CreateUserRequest setSenderEmail(String senderEmail) {
        params.setSenderEmail(senderEmail);
        return this;
    }

    /**
     * A Long sent under "time_zone".
     */
    public CreateUserRequest setTimeZone(Long timeZone) {
        params.setTimeZone(timeZone);
        return this;
    }

    public CreateUserRequest setEmail(String email) {
        params.setEmail(email);
        return this;
    }

    public CreateUserRequest setLegalName(String legalName) {
        params.setLegalName(legalName);
        return this;
    }

    public CreateUserRequest setPhone(String phone) {
        params.setPhone(phone);
        return this;
    }

    public CreateUserRequest setLanguage(String language) {
        params.setLanguage(language);
        return this;
    }

    public CreateUserRequest setCostMode(String costMode) {
        params.setCostMode(costMode);
        return this;
    }

    public CreateUserRequest setCostDay(Integer costDay) {
        params.setCostDay(costDay);
        return this;
    }

    /**
     * cost_unit is a Double while cost_day is an Integer, so the two cost values appear in the
     * JSON as a fractional and a whole number.
     */
    public CreateUserRequest setCostUnit(Double costUnit) {
        params.setCostUnit(costUnit);
        return this;
    }

    public CreateUserRequest setCurrency(String currency) {
        params.setCurrency(currency);
        return this;
    }

    @Override
    public Result loadDataFromNetwork() throws Exception {

        // The body is built from params at this moment, so later setters do not affect this call;
        // only the reply is logged.
        JsonElement answer = getService().get(svc, username, password, gson.toJson(params));
        logger.debug(answer.toString());
        Result result = null;
        // A reply that is not a JSON object leaves result null.
        if (answer.isJsonObject()) {
            JsonObject outerAnswer = answer.getAsJsonObject();
            // Example: {"user_id":7,"users_group_id":8,"units_group_id":9} has no "error" and
            // becomes Result(0,"",data), while {"error":2,"data_error":"exists"} becomes
            // Result(2,"exists",null).
            if (outerAnswer.get("error") == null || outerAnswer.get("data_error") == null || outerAnswer.get("data_error").getAsString().isEmpty()) {
                // Any of the three ids missing from the reply leaves the matching long at 0.
                Data data = gson.fromJson(answer, Data.class);
                result = new Result(0, "", data);
            } else {
                result = new Result(outerAnswer.get("error").getAsInt(), outerAnswer.get("data_error").getAsString(), null);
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
        @SerializedName("user_id")
        public long userId;
        @SerializedName("users_group_id")
        public long usersGroupId;
        @SerializedName("units_group_id")
        public long unitsGroupId;

    }

    public static class Params {

        @SerializedName("creator")
        private Long creator;

        @SerializedName("login")
        private String login;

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

        @SerializedName("cost_unit")
        private Double costUnit;

        @SerializedName("cost_day")
        private Integer costDay;

        private String currency;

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
    }
}
