/*
 * Declares a realmGet$ and realmSet$ pair for each of twelve stored message fields. lat and lon
 * are doubles, sats is a byte (range -128 to 127), and course, height and speed are ints. id and
 * time are longs, and only the four strings can hold null.
 */
package io.realm;

public interface MessageRealmProxyInterface {
    public String realmGet$address();
    public void realmSet$address(String value);
    public int realmGet$course();
    public void realmSet$course(int value);
    public int realmGet$height();
    public void realmSet$height(int value);
    public long realmGet$id();
    public void realmSet$id(long value);
    public double realmGet$lat();
    public void realmSet$lat(double value);
    public double realmGet$lon();
    public void realmSet$lon(double value);
    public String realmGet$params();
    public void realmSet$params(String value);
    public byte realmGet$sats();
    public void realmSet$sats(byte value);
    public int realmGet$speed();
    public void realmSet$speed(int value);
    public long realmGet$time();
    public void realmSet$time(long value);
    public String realmGet$unitId();
    public void realmSet$unitId(String value);
    public String realmGet$unitType();
    public void realmSet$unitType(String value);
}
