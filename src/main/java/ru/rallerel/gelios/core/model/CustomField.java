/*
 * Stores a named string value under an Integer key in Realm, and can also be Java-serialised. The
 * public accessors reach the fields only through realmGet$ and realmSet$, which a Realm-managed
 * copy replaces with its own, so on such a copy reads and writes go to the database.
 */
package ru.rallerel.gelios.core.model;

import java.io.Serializable;

import io.realm.CustomFieldRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class CustomField extends RealmObject implements CustomFieldRealmProxyInterface, Serializable {
    private String name;
    private String value;
    /**
     * Realm keeps one record per id; there is setId but no public getter besides realmGet$id.
     */
    @PrimaryKey
    private Integer id;

    public String getName() {
        return realmGet$name();
    }

    public void setName(String name) {
        realmSet$name(name);
    }

    public String getValue() {
        return realmGet$value();
    }

    public void setValue(String value) {
        realmSet$value(value);
    }

    public void setId(Integer id) {
        realmSet$id(id);
    }

    public String realmGet$name() {
        return name;
    }

    public void realmSet$name(String value) {
        this.name = value;
    }

    public String realmGet$value() {
        return value;
    }

    public void realmSet$value(String value) {
        this.value = value;
    }

    public Integer realmGet$id() {
        return id;
    }

    public void realmSet$id(Integer value) {
        this.id = value;
    }
}
