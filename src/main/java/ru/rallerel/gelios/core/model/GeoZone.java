/*
 * Stores a geographic zone in Realm with a primary-key id, a creator id, a name, a points string
 * and a description. The JSON key descr maps onto description through @SerializedName, and the
 * other fields bind by name. Getters and setters pass through the realmGet$/realmSet$ pairs so
 * managed zones read from the database.
 */
package ru.rallerel.gelios.core.model;

import com.google.gson.annotations.SerializedName;

import io.realm.GeoZoneRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class GeoZone extends RealmObject implements GeoZoneRealmProxyInterface {

    /**
     * As the primary key, id makes Realm refuse to insert a second zone with the same id.
     */
    @PrimaryKey
    private long id;
    private long creator;
    private String name;
    /**
     * points is held as one String, and this class never parses it into coordinates.
     */
    private String points;
    @SerializedName("descr")
    private String description;

    public long getId() {
        return realmGet$id();
    }

    public void setId(long id) {
        realmSet$id(id);
    }

    public long getCreator() {
        return realmGet$creator();
    }

    public void setCreator(long creator) {
        realmSet$creator(creator);
    }

    public String getName() {
        return realmGet$name();
    }

    public void setName(String name) {
        realmSet$name(name);
    }

    public String getPoints() {
        return realmGet$points();
    }

    public void setPoints(String points) {
        realmSet$points(points);
    }

    public String getDescription() {
        return realmGet$description();
    }

    public void setDescription(String description) {
        realmSet$description(description);
    }

    /**
     * Unmanaged instances use this plain field access; Realm's proxy overrides these methods for
     * managed ones.
     */
    @Override
    public long realmGet$creator() {
        return creator;
    }

    @Override
    public String realmGet$description() {
        return description;
    }

    @Override
    public long realmGet$id() {
        return id;
    }

    @Override
    public String realmGet$name() {
        return name;
    }

    @Override
    public String realmGet$points() {
        return points;
    }

    @Override
    public void realmSet$creator(long creator) {
        this.creator = creator;
    }

    @Override
    public void realmSet$description(String description) {
        this.description = description;
    }

    @Override
    public void realmSet$id(long id) {
        this.id = id;
    }

    @Override
    public void realmSet$name(String name) {
        this.name = name;
    }

    @Override
    public void realmSet$points(String points) {
        this.points = points;
    }
}
