// Stand-in for Realm's RealmResults (the in-memory Realm replacement in stubs/realm).
// Live: the query runs again whenever the data set has changed since it was last read.
package io.realm;

import java.util.AbstractList;
import java.util.Collections;
import java.util.List;

public class RealmResults<E extends RealmObject> extends AbstractList<E> {
    private final RealmQuery<E> query;
    private final String sortField;
    private final Sort sort;
    private List<E> rows;
    private long version = -1;

    RealmResults(RealmQuery<E> query, String sortField, Sort sort) {
        this.query = query;
        this.sortField = sortField;
        this.sort = sort;
    }

    Realm.Store store() {
        return query.realm.store;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private List<E> rows() {
        synchronized (store()) {
            // The version rises only when a transaction commits, so results already read at the
            // current version are not re-run and miss writes made earlier in the same transaction;
            // Realm's own results show those writes at once.
            if (version != store().version || rows == null) {
                rows = query.evaluate();
                if (sortField != null) {
                    Collections.sort(rows, (a, b) -> {
                        Comparable x = (Comparable) RealmQuery.value(a, sortField);
                        Comparable y = (Comparable) RealmQuery.value(b, sortField);
                        int c = x == null ? (y == null ? 0 : -1) : (y == null ? 1 : x.compareTo(y));
                        return sort == Sort.DESCENDING ? -c : c;
                    });
                }
                version = store().version;
            }
            return rows;
        }
    }

    @Override
    public E get(int location) {
        return rows().get(location);
    }

    @Override
    public int size() {
        return rows().size();
    }

    public boolean deleteAllFromRealm() {
        query.realm.checkOpen();
        synchronized (store()) {
            store().checkInTransaction();
            List<E> all = rows();
            for (E o : all) {
                store().remove(o);
            }
            return !all.isEmpty();
        }
    }
}
