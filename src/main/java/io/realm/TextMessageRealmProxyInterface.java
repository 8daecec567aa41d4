/*
 * Declares getter and setter pairs for a stored text message: a long time, type and text strings,
 * and a delivered flag.
 */
package io.realm;

public interface TextMessageRealmProxyInterface {
    public long realmGet$time();
    public String realmGet$type();
    public String realmGet$text();
    public boolean realmGet$delivered();
    public void realmSet$time(long value);
    public void realmSet$type(String value);
    public void realmSet$text(String value);
    public void realmSet$delivered(boolean value);
}
