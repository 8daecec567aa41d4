/*
 * Defines a stored command with a primary-key id, a name and a params string. Public getters and
 * setters delegate to the realmGet$/realmSet$ methods instead of touching fields. When Realm's
 * proxy subclass overrides those methods, a managed object reads and writes the database, while an
 * unmanaged instance just uses the plain fields.
 */
package ru.rallerel.gelios.core.model;

import io.realm.CommandRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class Command extends RealmObject implements CommandRealmProxyInterface {

    /**
     * Realm keeps id unique across stored Command objects.
     */
    @PrimaryKey
    private long id;
    private String name;
    private String params;

    public long getId() {
        return realmGet$id();
    }

    public void setId(long id) {
        realmSet$id(id);
    }

    public String getName() {
        return realmGet$name();
    }

    public void setName(String name) {
        realmSet$name(name);
    }

    public String getParams() {
        return realmGet$params();
    }

    public void setParams(String params) {
        realmSet$params(params);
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
    public String realmGet$params() {
        return params;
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
    public void realmSet$params(String params) {
        this.params = params;
    }
}
