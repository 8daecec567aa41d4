/*
 * Declares getter and setter pairs for a stored report: a long id, a type string, and the two
 * description strings desc_ru and desc_en.
 */
package io.realm;

public interface ReportRealmProxyInterface {
    public long realmGet$id();
    public String realmGet$type();
    public String realmGet$desc_ru();
    public String realmGet$desc_en();
    public void realmSet$id(long value);
    public void realmSet$type(String value);
    public void realmSet$desc_ru(String value);
    public void realmSet$desc_en(String value);
}
