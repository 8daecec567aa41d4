/*
 * Declares getter and setter pairs for a name-value string record keyed by nullable Integer id.
 */
package io.realm;

public interface CustomFieldRealmProxyInterface {
    public String realmGet$name();
    public void realmSet$name(String value);
    public String realmGet$value();
    public void realmSet$value(String value);
    public Integer realmGet$id();
    public void realmSet$id(Integer value);
}
