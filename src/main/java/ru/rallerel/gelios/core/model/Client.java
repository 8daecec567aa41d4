/*
 * Carries a client account record as Gson maps it from JSON. Fields with snake_case JSON keys get
 * @SerializedName, and the rest bind by their own names. Flags such as is_admin and winter_time
 * arrive as ints rather than booleans. Custom name/value pairs sit in the cf list of Cf entries.
 * Getters and setters only read and write fields; nothing validates or converts values.
 */
package ru.rallerel.gelios.core.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Client {

    private int id;
    private int creator;
    private String login;
    /**
     * The JSON key is is_admin, and the value is held as an int, so callers compare against
     * numbers rather than reading a boolean.
     */
    @SerializedName("is_admin")
    private int isAdmin;
    @SerializedName("address_base")
    private String addressBase;
    /**
     * time_zone is an int, so Gson rejects a JSON value it cannot read as an int, such as a
     * fractional number, with a parse exception.
     */
    @SerializedName("time_zone")
    private int timeZone;
    private String mail;
    private String phone;
    /**
     * Typed Object, so Gson stores whatever JSON shape arrives: a String, a Double for any number,
     * a Boolean, a List or a Map. Callers must check the runtime type before casting.
     */
    @SerializedName("cost_unit")
    private Object costUnit;
    @SerializedName("cost_day")
    private Object costDay;
    @SerializedName("cost_mode")
    private Object costMode;
    /**
     * Also typed Object, so it can hold the same runtime types as costUnit.
     */
    private Object days;
    @SerializedName("winter_time")
    private int winterTime;
    @SerializedName("legal_name")
    private Object legalName;
    /**
     * location and latLon are Objects too, so coordinates are not parsed into numbers here.
     */
    private Object location;
    @SerializedName("lat_lon")
    private Object latLon;
    private Object currency;
    @SerializedName("date_create")
    private Object dateCreate;
    @SerializedName("date_block")
    private Object dateBlock;
    @SerializedName("last_login")
    private Object lastLogin;
    private String photo;
    /**
     * A non-static inner class, so each Cf instance is tied to an enclosing Client; creating one
     * outside Client needs client.new Cf().
     */
    public class Cf {

        private String name;
        private String value;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }
    /**
     * Null when the JSON has no cf key, because Gson leaves absent fields at their default; check
     * for null before iterating.
     */
    private ArrayList<Cf> cf;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getCreator() {
        return creator;
    }

    public void setCreator(int creator) {
        this.creator = creator;
    }

    public String getLogin() {
        return login;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public int getIsAdmin() {
        return isAdmin;
    }

    public void setIsAdmin(int is_admin) {
        this.isAdmin = is_admin;
    }

    public String getAddressBase() {
        return addressBase;
    }

    public void setAddressBase(String address_base) {
        this.addressBase = address_base;
    }

    public int getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(int time_zone) {
        this.timeZone = time_zone;
    }

    public String getMail() {
        return mail;
    }

    public void setMail(String mail) {
        this.mail = mail;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public Object getCostUnit() {
        return costUnit;
    }

    public void setCostUnit(Object cost_unit) {
        this.costUnit = cost_unit;
    }

    public Object getCostDay() {
        return costDay;
    }

    public void setCostDay(Object cost_day) {
        this.costDay = cost_day;
    }

    public Object getCostMode() {
        return costMode;
    }

    public void setCostMode(Object cost_mode) {
        this.costMode = cost_mode;
    }

    public Object getDays() {
        return days;
    }

    public void setDays(Object days) {
        this.days = days;
    }

    public int getWinterTime() {
        return winterTime;
    }

    public void setWinterTime(int winter_time) {
        this.winterTime = winter_time;
    }

    public Object getLegalName() {
        return legalName;
    }

    public void setLegalName(Object legal_name) {
        this.legalName = legal_name;
    }

    public Object getLocation() {
        return location;
    }

    public void setLocation(Object location) {
        this.location = location;
    }

    public Object getLatLon() {
        return latLon;
    }

    public void setLatLon(Object lat_lon) {
        this.latLon = lat_lon;
    }

    public Object getCurrency() {
        return currency;
    }

    public void setCurrency(Object currency) {
        this.currency = currency;
    }

    public Object getDateCreate() {
        return dateCreate;
    }

    public void setDateCreate(Object date_create) {
        this.dateCreate = date_create;
    }

    public Object getDateBlock() {
        return dateBlock;
    }

    public void setDateBlock(Object date_block) {
        this.dateBlock = date_block;
    }

    public Object getLastLogin() {
        return lastLogin;
    }

    public void setLastLogin(Object last_login) {
        this.lastLogin = last_login;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public ArrayList<Cf> getCf() {
        return cf;
    }

    public void setCf(ArrayList<Cf> cf) {
        this.cf = cf;
    }
}
