/*
 * Holds one position report for a unit (identifiers, timestamp, coordinates, speed, course,
 * height, satellite count, params and address text) as a Realm object that can also be passed
 * between Android components in a Parcel. Public getters and setters go through the
 * realmGet$/realmSet$ methods rather than the fields, so a Realm-managed proxy that overrides
 * those methods sees every access. The sensor list is marked @Ignore, so it lives only in memory
 * and in parcels and is never stored in the database. The Parcel constructor must read values in
 * exactly the order writeToParcel writes them.
 */
package ru.rallerel.gelios.core.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import io.realm.MessageRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Message extends RealmObject implements Parcelable, MessageRealmProxyInterface {

    /**
     * Realm primary key, so each stored message needs a distinct id.
     */
    @PrimaryKey
    private long id;
    /**
     * JSON key names for Gson's reflective mapping; MessageDeserializer looks up the same keys
     * explicitly.
     */
    @SerializedName("unit_type")
    private String unitType;
    @SerializedName("unit_id")
    private String unitId;
    private long time;
    private double lat;
    private double lon;
    private int speed;
    private int course;
    private int height;
    /**
     * Signed byte, so only counts from -128 to 127 are held.
     */
    private byte sats;
    private String params;
    private String address;

    /**
     * Excluded from Realm, so a Message read back from the database has null here; only parcels
     * carry the list across.
     */
    @Ignore
    private List<Sensor> sensors;

    /**
     * No-argument constructor used by Realm and by MessageDeserializer; it leaves every field at
     * its Java default.
     */
    public Message() {
    }

    /**
     * Each accessor delegates to its realmGet$/realmSet$ counterpart so a Realm proxy can route
     * the value to or from the database.
     */
    public long getId() {
        return realmGet$id();
    }

    public void setId(long id) {
        realmSet$id(id);
    }

    public String getUnitType() {
        return realmGet$unitType();
    }

    public void setUnitType(String unitType) {
        realmSet$unitType(unitType);
    }

    public String getUnitId() {
        return realmGet$unitId();
    }

    public void setUnitId(String unitId) {
        realmSet$unitId(unitId);
    }

    public long getTime() {
        return realmGet$time();
    }

    public void setTime(long time) {
        realmSet$time(time);
    }

    public double getLat() {
        return realmGet$lat();
    }

    public void setLat(double lat) {
        realmSet$lat(lat);
    }

    public double getLon() {
        return realmGet$lon();
    }

    public void setLon(double lon) {
        realmSet$lon(lon);
    }

    public int getSpeed() {
        return realmGet$speed();
    }

    public void setSpeed(int speed) {
        realmSet$speed(speed);
    }

    public int getCourse() {
        return realmGet$course();
    }

    public void setCourse(int course) {
        realmSet$course(course);
    }

    public int getHeight() {
        return realmGet$height();
    }

    public void setHeight(int height) {
        realmSet$height(height);
    }

    public byte getSats() {
        return realmGet$sats();
    }

    public void setSats(byte sats) {
        realmSet$sats(sats);
    }

    public String getParams() {
        return realmGet$params();
    }

    public void setParams(String params) {
        realmSet$params(params);
    }

    public String getAddress() {
        return realmGet$address();
    }

    public void setAddress(String address) {
        realmSet$address(address);
    }

    /**
     * Returns the stored list itself, not a copy; null when no sensors were set or the object came
     * from Realm.
     */
    public List<Sensor> getSensors() {
        return sensors;
    }

    public void setSensors(List<Sensor> sensors) {
        this.sensors = sensors;
    }

    /**
     * Serializable so that Parcel.writeList can write each element; fields have no setters and are
     * filled only by Gson reflection.
     */
    public static class Sensor implements Serializable {
        private String name;
        /**
         * Boxed, so it stays null when the JSON gives no numeric value.
         */
        private Double value;
        private String textValue;

        public String getName() {
            return name;
        }

        public Double getValue() {
            return value;
        }

        public String getTextValue() {
            return textValue;
        }
    }


    /**
     * Reads straight into the fields, in the same sequence writeToParcel writes them; any
     * reordering on one side shifts every later value.
     */
    protected Message(Parcel in) {
        id = in.readLong();
        unitType = in.readString();
        unitId = in.readString();
        time = in.readLong();
        lat = in.readDouble();
        lon = in.readDouble();
        speed = in.readInt();
        course = in.readInt();
        height = in.readInt();
        sats = in.readByte();
        params = in.readString();
        address = in.readString();
        // The flag byte separates a null list from a present one: an empty list is written as 0x01
        // plus zero elements and comes back as an empty list, not null.
        if (in.readByte() == 0x01) {
            sensors = new ArrayList<Sensor>();
            // readList appends into the fresh list, using Sensor's class loader to rebuild the
            // serialized elements.
            in.readList(sensors, Sensor.class.getClassLoader());
        } else {
            sensors = null;
        }
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Values are read through realmGet$, so a managed instance writes what the database holds.
        dest.writeLong(realmGet$id());
        dest.writeString(realmGet$unitType());
        dest.writeString(realmGet$unitId());
        dest.writeLong(realmGet$time());
        dest.writeDouble(realmGet$lat());
        dest.writeDouble(realmGet$lon());
        dest.writeInt(realmGet$speed());
        dest.writeInt(realmGet$course());
        dest.writeInt(realmGet$height());
        dest.writeByte(realmGet$sats());
        dest.writeString(realmGet$params());
        dest.writeString(realmGet$address());
        // Writes the marker byte that the Parcel constructor checks before reading a list.
        if (sensors == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(sensors);
        }
    }

    /**
     * Required by Parcelable; rebuilds a Message through the protected Parcel constructor.
     */
    public static final Parcelable.Creator<Message> CREATOR = new Parcelable.Creator<Message>() {
        @Override
        public Message createFromParcel(Parcel in) {
            return new Message(in);
        }

        @Override
        public Message[] newArray(int size) {
            return new Message[size];
        }
    };

    /**
     * Backing accessors required by MessageRealmProxyInterface; here they simply read or write the
     * fields.
     */
    @Override
    public String realmGet$address() {
        return address;
    }

    @Override
    public int realmGet$course() {
        return course;
    }

    @Override
    public int realmGet$height() {
        return height;
    }

    @Override
    public long realmGet$id() {
        return id;
    }

    @Override
    public double realmGet$lat() {
        return lat;
    }

    @Override
    public double realmGet$lon() {
        return lon;
    }

    @Override
    public String realmGet$params() {
        return params;
    }

    @Override
    public byte realmGet$sats() {
        return sats;
    }

    @Override
    public int realmGet$speed() {
        return speed;
    }

    @Override
    public long realmGet$time() {
        return time;
    }

    @Override
    public String realmGet$unitId() {
        return unitId;
    }

    @Override
    public String realmGet$unitType() {
        return unitType;
    }

    @Override
    public void realmSet$address(String address) {
        this.address = address;
    }

    @Override
    public void realmSet$course(int course) {
        this.course = course;
    }

    @Override
    public void realmSet$height(int height) {
        this.height = height;
    }

    @Override
    public void realmSet$id(long id) {
        this.id = id;
    }

    @Override
    public void realmSet$lat(double lat) {
        this.lat = lat;
    }

    @Override
    public void realmSet$lon(double lon) {
        this.lon = lon;
    }

    @Override
    public void realmSet$params(String params) {
        this.params = params;
    }

    @Override
    public void realmSet$sats(byte sats) {
        this.sats = sats;
    }

    @Override
    public void realmSet$speed(int speed) {
        this.speed = speed;
    }

    @Override
    public void realmSet$time(long time) {
        this.time = time;
    }

    @Override
    public void realmSet$unitId(String unitId) {
        this.unitId = unitId;
    }

    @Override
    public void realmSet$unitType(String unitType) {
        this.unitType = unitType;
    }
}
