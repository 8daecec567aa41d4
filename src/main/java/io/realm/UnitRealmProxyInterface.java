/*
 * Declares the accessor pairs that a stored unit record routes its fields through. Besides scalar
 * columns (ids, strings, and the int fields isFree and maxPermissibleSpeed), it links to other
 * stored objects. customFields and sensors are RealmList to-many links, while lastMessage and info
 * are single-object links, which is why those model types are imported.
 */
package io.realm;

import ru.rallerel.gelios.core.model.CustomField;
import ru.rallerel.gelios.core.model.Message;
import ru.rallerel.gelios.core.model.Sensor;
import ru.rallerel.gelios.core.model.unit.Info;

public interface UnitRealmProxyInterface {
    public long realmGet$id();
    public String realmGet$iconUrl();
    public String realmGet$name();
    public String realmGet$hardwareId();
    public String realmGet$hardwareType();
    public String realmGet$type();
    public String realmGet$phone();
    public String realmGet$secondPhone();
    public long realmGet$creatorId();
    public int realmGet$isFree();
    public int realmGet$maxPermissibleSpeed();
    /**
     * The RealmList holds links to CustomField objects; on a managed object, changes to the list
     * are written to the database and need an open write transaction.
     */
    public RealmList<CustomField> realmGet$customFields();
    public Message realmGet$lastMessage();
    public RealmList<Sensor> realmGet$sensors();
    public Info realmGet$info();
    public void realmSet$id(long value);
    public void realmSet$iconUrl(String value);
    public void realmSet$name(String value);
    public void realmSet$hardwareId(String value);
    public void realmSet$hardwareType(String value);
    public void realmSet$type(String value);
    public void realmSet$phone(String value);
    public void realmSet$secondPhone(String value);
    public void realmSet$creatorId(long value);
    public void realmSet$isFree(int value);
    public void realmSet$maxPermissibleSpeed(int value);
    public void realmSet$customFields(RealmList<CustomField> value);
    public void realmSet$lastMessage(Message value);
    public void realmSet$sensors(RealmList<Sensor> value);
    public void realmSet$info(Info value);
}
