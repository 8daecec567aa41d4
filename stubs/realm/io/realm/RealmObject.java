// Stand-in for Realm's RealmObject (the in-memory Realm replacement in stubs/realm).
// An object is managed once a Realm has copied it into its data set.
package io.realm;

public abstract class RealmObject {
    transient Realm.Store realm$store;

    public void deleteFromRealm() {
        if (realm$store == null) {
            throw new IllegalStateException("Object is not managed by a Realm or was already deleted");
        }
        realm$store.remove(this);
    }
}
