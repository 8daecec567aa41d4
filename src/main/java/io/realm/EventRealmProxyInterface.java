/*
 * Declares a realmGet$ and realmSet$ pair for each of the eight stored event fields. application,
 * id_phone, message and type are strings, and the other four are primitive longs, so only the
 * strings can hold null.
 */
package io.realm;

public interface EventRealmProxyInterface {
    public String realmGet$application();
    public void realmSet$application(String value);
    public long realmGet$id();
    public void realmSet$id(long value);
    public String realmGet$id_phone();
    public void realmSet$id_phone(String value);
    public long realmGet$id_user();
    public void realmSet$id_user(long value);
    public String realmGet$message();
    public void realmSet$message(String value);
    public long realmGet$time_msg();
    public void realmSet$time_msg(long value);
    public long realmGet$time_send();
    public void realmSet$time_send(long value);
    public String realmGet$type();
    public void realmSet$type(String value);
}
