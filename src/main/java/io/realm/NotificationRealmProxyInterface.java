/*
 * Declares a realmGet$ and realmSet$ pair for each of twelve stored notification fields. Every
 * non-string field is boxed (Long or Integer), so any of the twelve can be null. A caller unboxing
 * id, idUser, time, notifId, notifType, type or unitId into a primitive must check for null first.
 */
package io.realm;

public interface NotificationRealmProxyInterface {
    public String realmGet$action();
    public void realmSet$action(String value);
    public Long realmGet$id();
    public void realmSet$id(Long value);
    public String realmGet$idUnits();
    public void realmSet$idUnits(String value);
    public Long realmGet$idUser();
    public void realmSet$idUser(Long value);
    public Integer realmGet$notifId();
    public void realmSet$notifId(Integer value);
    public Integer realmGet$notifType();
    public void realmSet$notifType(Integer value);
    public String realmGet$params();
    public void realmSet$params(String value);
    public String realmGet$text();
    public void realmSet$text(String value);
    public String realmGet$textMessage();
    public void realmSet$textMessage(String value);
    public Long realmGet$time();
    public void realmSet$time(Long value);
    public Integer realmGet$type();
    public void realmSet$type(Integer value);
    public Integer realmGet$unitId();
    public void realmSet$unitId(Integer value);
}
