// Stand-in for Realm's RealmChangeListener (the in-memory Realm replacement in stubs/realm).
package io.realm;

public interface RealmChangeListener<T> {
    void onChange(T element);
}
