/*
 * Declares getter and setter pairs for a record's long id, name and params strings.
 */
package io.realm;

public interface CommandRealmProxyInterface {
    public long realmGet$id();
    public void realmSet$id(long value);
    public String realmGet$name();
    public void realmSet$name(String value);
    public String realmGet$params();
    public void realmSet$params(String value);
}
