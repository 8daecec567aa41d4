/*
 * Declares getter and setter pairs for a stored unit group: long id and creator, a name, and units
 * held as one String rather than a list.
 */
package io.realm;

public interface UnitsGroupRealmProxyInterface {
    public long realmGet$id();
    public String realmGet$name();
    public long realmGet$creator();
    public String realmGet$units();
    public void realmSet$id(long value);
    public void realmSet$name(String value);
    public void realmSet$creator(long value);
    public void realmSet$units(String value);
}
