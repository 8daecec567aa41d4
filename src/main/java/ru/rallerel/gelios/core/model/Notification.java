/*
 * Stores a notification record in Realm, with each column a boxed type so any value may be null.
 * Each field carries @SerializedName and @Expose, tying it to a snake_case JSON key and keeping it
 * included when Gson is built to skip fields without @Expose. Public getters and setters pass
 * through the realmGet$/realmSet$ accessors of NotificationRealmProxyInterface, so a Realm-managed
 * proxy overriding them can read and write the database instead of the fields. The primary key is
 * time rather than id, so two notifications with the same time value refer to the same Realm
 * record.
 */
package ru.rallerel.gelios.core.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.realm.NotificationRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class Notification extends RealmObject implements NotificationRealmProxyInterface {
    /**
     * Not the Realm key; several stored records may share an id value.
     */
    @SerializedName("id")
    @Expose
    private Long id;
    @SerializedName("notif_id")
    @Expose
    private Integer notifId;
    @SerializedName("notif_type")
    @Expose
    private Integer notifType;
    /**
     * Numeric unit reference, unlike the text in id_units.
     */
    @SerializedName("unit_id")
    @Expose
    private Integer unitId;
    @SerializedName("text")
    @Expose
    private String text;
    /**
     * Realm primary key: uniqueness is by timestamp, so two notifications arriving with an equal
     * time cannot both be stored as separate rows.
     */
    @SerializedName("time")
    @Expose
    @PrimaryKey
    private Long time;
    @SerializedName("id_user")
    @Expose
    private Long idUser;
    @SerializedName("type")
    @Expose
    private Integer type;
    @SerializedName("params")
    @Expose
    private String params;
    @SerializedName("action")
    @Expose
    private String action;
    /**
     * Kept as raw text; whatever list of units it names is not parsed in this class.
     */
    @SerializedName("id_units")
    @Expose
    private String idUnits;
    @SerializedName("text_message")
    @Expose
    private String textMessage;

    /**
     * Getters return boxed values that may be null; unboxing one into a primitive, for example
     * long t = getTime(), throws NullPointerException.
     */
    public Long getId() {
        return realmGet$id();
    }

    public void setId(Long id) {
        realmSet$id(id);
    }

    public Integer getNotifId() {
        return realmGet$notifId();
    }

    public void setNotifId(Integer notifId) {
        realmSet$notifId(notifId);
    }

    public Integer getNotifType() {
        return realmGet$notifType();
    }

    public void setNotifType(Integer notifType) {
        realmSet$notifType(notifType);
    }

    public Integer getUnitId() {
        return realmGet$unitId();
    }

    public void setUnitId(Integer unitId) {
        realmSet$unitId(unitId);
    }

    public String getText() {
        return realmGet$text();
    }

    public void setText(String text) {
        realmSet$text(text);
    }

    public Long getTime() {
        return realmGet$time();
    }

    public void setTime(Long time) {
        realmSet$time(time);
    }

    public Long getIdUser() {
        return realmGet$idUser();
    }

    public void setIdUser(Long idUser) {
        realmSet$idUser(idUser);
    }

    public Integer getType() {
        return realmGet$type();
    }

    public void setType(Integer type) {
        realmSet$type(type);
    }

    public String getParams() {
        return realmGet$params();
    }

    public void setParams(String params) {
        realmSet$params(params);
    }

    public String getAction() {
        return realmGet$action();
    }

    public void setAction(String action) {
        realmSet$action(action);
    }

    public String getIdUnits() {
        return realmGet$idUnits();
    }

    public void setIdUnits(String idUnits) {
        realmSet$idUnits(idUnits);
    }

    public String getTextMessage() {
        return realmGet$textMessage();
    }

    public void setTextMessage(String textMessage) {
        realmSet$textMessage(textMessage);
    }

    /**
     * Field-backed implementations of the proxy interface accessors; a managed Realm proxy
     * replaces them, so code should use the public getters and setters.
     */
    public String realmGet$action() {
        return this.action;
    }

    public Long realmGet$id() {
        return this.id;
    }

    public String realmGet$idUnits() {
        return this.idUnits;
    }

    public Long realmGet$idUser() {
        return this.idUser;
    }

    public Integer realmGet$notifId() {
        return this.notifId;
    }

    public Integer realmGet$notifType() {
        return this.notifType;
    }

    public String realmGet$params() {
        return this.params;
    }

    public String realmGet$text() {
        return this.text;
    }

    public String realmGet$textMessage() {
        return this.textMessage;
    }

    public Long realmGet$time() {
        return this.time;
    }

    public Integer realmGet$type() {
        return this.type;
    }

    public Integer realmGet$unitId() {
        return this.unitId;
    }

    public void realmSet$action(String action) {
        this.action = action;
    }

    public void realmSet$id(Long id) {
        this.id = id;
    }

    public void realmSet$idUnits(String idUnits) {
        this.idUnits = idUnits;
    }

    public void realmSet$idUser(Long idUser) {
        this.idUser = idUser;
    }

    public void realmSet$notifId(Integer notifId) {
        this.notifId = notifId;
    }

    public void realmSet$notifType(Integer notifType) {
        this.notifType = notifType;
    }

    public void realmSet$params(String params) {
        this.params = params;
    }

    public void realmSet$text(String text) {
        this.text = text;
    }

    public void realmSet$textMessage(String textMessage) {
        this.textMessage = textMessage;
    }

    public void realmSet$time(Long time) {
        this.time = time;
    }

    public void realmSet$type(Integer type) {
        this.type = type;
    }

    public void realmSet$unitId(Integer unitId) {
        this.unitId = unitId;
    }
}
