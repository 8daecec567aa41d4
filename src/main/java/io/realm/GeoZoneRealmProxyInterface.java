/*
 * Declares getter and setter pairs for a zone record with long id and creator plus name, points
 * and description strings.
 */
package io.realm;

public interface GeoZoneRealmProxyInterface {
    public long realmGet$id();
    public void realmSet$id(long value);
    public String realmGet$name();
    public void realmSet$name(String value);
    public String realmGet$points();
    public void realmSet$points(String value);
    public String realmGet$description();
    public void realmSet$description(String value);
    public long realmGet$creator();
    public void realmSet$creator(long value);
}
