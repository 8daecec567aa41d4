/*
 * Declares getter and setter pairs for a stored sensor record: numeric id and unitId, plus type,
 * name, param, conversion and measure strings. Model classes implement it and route their field
 * reads and writes through these methods.
 */
package io.realm;

public interface SensorRealmProxyInterface {
    public long realmGet$id();
    public long realmGet$unitId();
    public String realmGet$type();
    public String realmGet$name();
    public String realmGet$param();
    public String realmGet$conversion();
    public String realmGet$measure();
    public void realmSet$id(long value);
    public void realmSet$unitId(long value);
    public void realmSet$type(String value);
    public void realmSet$name(String value);
    public void realmSet$param(String value);
    public void realmSet$conversion(String value);
    public void realmSet$measure(String value);
}
