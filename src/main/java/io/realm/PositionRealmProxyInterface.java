/*
 * Declares the getter and setter pairs for a stored position. Latitude, longitude and altitude are
 * doubles, time is a long, and speed and bearing are floats.
 */
package io.realm;

public interface PositionRealmProxyInterface {
    public double realmGet$latitude();
    public double realmGet$longitude();
    public double realmGet$altitude();
    public long realmGet$time();
    public float realmGet$speed();
    public float realmGet$bearing();
    public void realmSet$latitude(double value);
    public void realmSet$longitude(double value);
    public void realmSet$altitude(double value);
    public void realmSet$time(long value);
    public void realmSet$speed(float value);
    public void realmSet$bearing(float value);
}
