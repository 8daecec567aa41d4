/*
 * Stores a named group of units in Realm, keyed by id, with the creator kept as a plain id.
 */
package ru.rallerel.gelios.core.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class UnitsGroup extends RealmObject {
    @PrimaryKey
    private long id;

    private long creator;

    private String name;

    /**
     * Holds the group's members as JSON array text, such as "[3,7]", as produced by
     * UnitsGroupDeserializer, not as a Realm list.
     */
    private String units;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getCreator() {
        return creator;
    }

    public void setCreator(long creator) {
        this.creator = creator;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUnits() {
        return units;
    }

    public void setUnits(String units) {
        this.units = units;
    }
}
