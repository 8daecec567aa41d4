/*
 * Stores one location fix as a Realm object and moves it between Android's Location, a standalone
 * copy and a Parcel. Every read goes through the realmGet$ accessors and every write through
 * realmSet$. A Realm proxy subclass that overrides them can therefore serve the values from the
 * database, while an object made with new keeps them in its own fields. The three static
 * converters and the parcel pair all carry the same six values: time, latitude, longitude,
 * altitude, speed and bearing.
 */
package ru.rallerel.gelios.tracker.core.model;

import android.location.Location;
import android.location.LocationManager;
import android.os.Parcel;
import android.os.Parcelable;

import io.realm.PositionRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class Position extends RealmObject implements Parcelable, PositionRealmProxyInterface {

    private double latitude;
    private double longitude;
    private double altitude;
    /**
     * Time is the primary key, so two fixes taken in the same millisecond share one key, and an
     * insert-or-update keeps only one of them.
     */
    @PrimaryKey
    private long time; // ms
    private float speed; // m/s
    /**
     * Degrees, as Location reports them.
     */
    private float bearing;

    /**
     * Copies only the six values Position keeps; any other Location data, such as accuracy or the
     * provider name, is dropped.
     */
    public static Position fromLocation(Location location) {
        Position position = new Position();
        position.realmSet$time(location.getTime());
        position.realmSet$latitude(location.getLatitude());
        position.realmSet$longitude(location.getLongitude());
        position.realmSet$altitude(location.getAltitude());
        position.realmSet$speed(location.getSpeed());
        position.realmSet$bearing(location.getBearing());
        return position;
    }

    /**
     * Reads through the getters, so a source that is a managed proxy still yields its stored
     * values; the result is a new object made with new and is not attached to any Realm.
     */
    public static Position copy(Position source) {
        Position position = new Position();
        position.realmSet$time(source.getTime());
        position.realmSet$latitude(source.getLatitude());
        position.realmSet$longitude(source.getLongitude());
        position.realmSet$altitude(source.getAltitude());
        position.realmSet$speed(source.getSpeed());
        position.realmSet$bearing(source.getBearing());
        return position;
    }

    /**
     * The provider is always set to GPS, whatever produced the fix, and only the six stored values
     * are filled in.
     */
    public static Location toLocation(Position position) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setTime(position.getTime());
        location.setLatitude(position.getLatitude());
        location.setLongitude(position.getLongitude());
        location.setAltitude(position.getAltitude());
        location.setSpeed(position.getSpeed());
        location.setBearing(position.getBearing());
        return location;
    }

    public double getLatitude() {
        return realmGet$latitude();
    }

    public double getLongitude() {
        return realmGet$longitude();
    }

    public double getAltitude() {
        return realmGet$altitude();
    }

    public long getTime() {
        return realmGet$time();
    }

    public float getSpeed() {
        return realmGet$speed();
    }

    public float getBearing() {
        return realmGet$bearing();
    }

    @Override
    public String toString() {
        return "Position{time=" + getTime() + ", latitude=" + getLatitude() + ", longitude=" + getLongitude()
                + ", altitude=" + getAltitude() + ", speed=" + getSpeed() + ", bearing=" + getBearing() + "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order time, latitude, longitude, altitude, speed, bearing must match the reads in
     * createFromParcel, or values land in the wrong fields; a new field must go at the same place
     * in both.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(getTime());
        dest.writeDouble(getLatitude());
        dest.writeDouble(getLongitude());
        dest.writeDouble(getAltitude());
        dest.writeFloat(getSpeed());
        dest.writeFloat(getBearing());
    }

    public static final Creator<Position> CREATOR = new Creator<Position>() {
        @Override
        public Position createFromParcel(Parcel in) {
            Position position = new Position();
            position.realmSet$time(in.readLong());
            position.realmSet$latitude(in.readDouble());
            position.realmSet$longitude(in.readDouble());
            position.realmSet$altitude(in.readDouble());
            position.realmSet$speed(in.readFloat());
            position.realmSet$bearing(in.readFloat());
            return position;
        }

        @Override
        public Position[] newArray(int size) {
            return new Position[size];
        }
    };

    @Override
    public double realmGet$latitude() {
        return latitude;
    }

    @Override
    public double realmGet$longitude() {
        return longitude;
    }

    @Override
    public double realmGet$altitude() {
        return altitude;
    }

    @Override
    public long realmGet$time() {
        return time;
    }

    @Override
    public float realmGet$speed() {
        return speed;
    }

    @Override
    public float realmGet$bearing() {
        return bearing;
    }

    @Override
    public void realmSet$latitude(double latitude) {
        this.latitude = latitude;
    }

    @Override
    public void realmSet$longitude(double longitude) {
        this.longitude = longitude;
    }

    @Override
    public void realmSet$altitude(double altitude) {
        this.altitude = altitude;
    }

    @Override
    public void realmSet$time(long time) {
        this.time = time;
    }

    @Override
    public void realmSet$speed(float speed) {
        this.speed = speed;
    }

    @Override
    public void realmSet$bearing(float bearing) {
        this.bearing = bearing;
    }
}
