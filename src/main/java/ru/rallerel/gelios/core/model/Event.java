/*
 * Stores an event record in Realm: numeric id and user id, the type, id_phone, application and
 * message strings, and two long time values, time_msg and time_send. Fields keep snake_case names
 * and carry no @SerializedName or @PrimaryKey, so any name-based mapping sees those exact names,
 * and Realm does not enforce a unique id. Getters and setters forward to the realmGet$/realmSet$
 * pairs so Realm's proxy can serve managed objects.
 */
package ru.rallerel.gelios.core.model;

import io.realm.EventRealmProxyInterface;
import io.realm.RealmObject;

public class Event extends RealmObject implements EventRealmProxyInterface {

    private long id;
    private String type;
    private String id_phone;
    private String application;
    private String message;
    /**
     * Both time values are plain longs with no unit conversion in this class, and they stay 0
     * until set.
     */
    private long time_msg;
    private long time_send;
    /**
     * id_user is a long value, not a link to a user object, so no relation is followed.
     */
    private long id_user;

    /**
     * Like every getter here, it returns realmGet$ rather than the field, so a managed proxy's
     * override is honoured.
     */
    public long getId() {
        return realmGet$id();
    }

    public void setId(long id) {
        realmSet$id(id);
    }

    public String getType() {
        return realmGet$type();
    }

    public void setType(String type) {
        realmSet$type(type);
    }

    public String getId_phone() {
        return realmGet$id_phone();
    }

    public void setId_phone(String id_phone) {
        realmSet$id_phone(id_phone);
    }

    public String getApplication() {
        return realmGet$application();
    }

    public void setApplication(String application) {
        realmSet$application(application);
    }

    public String getMessage() {
        return realmGet$message();
    }

    public void setMessage(String message) {
        realmSet$message(message);
    }

    public long getTime_msg() {
        return realmGet$time_msg();
    }

    public void setTime_msg(long time_msg) {
        realmSet$time_msg(time_msg);
    }

    public long getTime_send() {
        return realmGet$time_send();
    }

    public void setTime_send(long time_send) {
        realmSet$time_send(time_send);
    }

    public long getId_user() {
        return realmGet$id_user();
    }

    public void setId_user(long id_user) {
        realmSet$id_user(id_user);
    }

    /**
     * The accessor pairs below are listed alphabetically, not in field order, and each one only
     * reads or assigns its field.
     */
    @Override
    public String realmGet$application() {
        return application;
    }

    @Override
    public long realmGet$id() {
        return id;
    }

    @Override
    public String realmGet$id_phone() {
        return id_phone;
    }

    @Override
    public long realmGet$id_user() {
        return id_user;
    }

    @Override
    public String realmGet$message() {
        return message;
    }

    @Override
    public long realmGet$time_msg() {
        return time_msg;
    }

    @Override
    public long realmGet$time_send() {
        return time_send;
    }

    @Override
    public String realmGet$type() {
        return type;
    }

    @Override
    public void realmSet$application(String application) {
        this.application = application;
    }

    @Override
    public void realmSet$id(long id) {
        this.id = id;
    }

    @Override
    public void realmSet$id_phone(String id_phone) {
        this.id_phone = id_phone;
    }

    @Override
    public void realmSet$id_user(long id_user) {
        this.id_user = id_user;
    }

    @Override
    public void realmSet$message(String message) {
        this.message = message;
    }

    @Override
    public void realmSet$time_msg(long time_msg) {
        this.time_msg = time_msg;
    }

    @Override
    public void realmSet$time_send(long time_send) {
        this.time_send = time_send;
    }

    @Override
    public void realmSet$type(String type) {
        this.type = type;
    }
}
