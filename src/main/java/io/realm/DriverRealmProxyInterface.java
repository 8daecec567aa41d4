/*
 * Declares getter and setter pairs for a driver record's fields; every field is a String except id
 * and creator, which are boxed Integers.
 */
package io.realm;

public interface DriverRealmProxyInterface {
    public Integer realmGet$id();
    public void realmSet$id(Integer value);
    public String realmGet$name();
    public void realmSet$name(String value);
    public String realmGet$phone();
    public void realmSet$phone(String value);
    public String realmGet$personnelNumber();
    public void realmSet$personnelNumber(String value);
    public String realmGet$description();
    public void realmSet$description(String value);
    public String realmGet$key();
    public void realmSet$key(String value);
    public String realmGet$idCard();
    public void realmSet$idCard(String value);
    public String realmGet$photo();
    public void realmSet$photo(String value);
    /**
     * Boxed type, so null can be set and returned, unlike GeoZone's primitive long creator.
     */
    public Integer realmGet$creator();
    public void realmSet$creator(Integer value);
}
