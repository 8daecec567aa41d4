/*
 * Declares getter and setter pairs for a record with long id, int type, and model, year and
 * description held as Strings.
 */
package io.realm;

public interface InfoRealmProxyInterface {
    public long realmGet$id();
    public void realmSet$id(long value);
    public String realmGet$model();
    public void realmSet$model(String value);
    public String realmGet$year();
    public void realmSet$year(String value);
    public String realmGet$description();
    public void realmSet$description(String value);
    public int realmGet$type();
    public void realmSet$type(int value);
}
