// Stand-in for Realm (the in-memory Realm replacement in stubs/realm): the native Realm engine can't run here.
// Each configuration name has one shared data set; objects are copied in on write, queries read it live,
// copyToRealmOrUpdate upserts by @PrimaryKey, a failed transaction is rolled back, a closed Realm refuses use.
package io.realm;

import android.os.Handler;
import android.os.Looper;
import android.widget.BaseAdapter;

import java.lang.ref.WeakReference;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import io.realm.annotations.PrimaryKey;

public class Realm {
    private static final Map<String, Store> stores = new HashMap<>();

    public interface Transaction {
        void execute(Realm realm);
    }

    static final class Store {
        final Map<Class<?>, List<RealmObject>> tables = new HashMap<>();
        final List<Realm> openRealms = new ArrayList<>();
        final List<WeakReference<BaseAdapter>> adapters = new ArrayList<>();
        long version;
        boolean inTransaction;

        synchronized List<RealmObject> table(Class<?> clazz) {
            List<RealmObject> table = tables.get(clazz);
            if (table == null) {
                table = new ArrayList<>();
                tables.put(clazz, table);
            }
            return table;
        }

        synchronized void remove(RealmObject object) {
            checkInTransaction();
            List<RealmObject> table = tables.get(object.getClass());
            for (int i = 0; table != null && i < table.size(); i++) {
                if (table.get(i) == object) {
                    table.remove(i);
                    object.realm$store = null;
                    return;
                }
            }
        }

        void checkInTransaction() {
            if (!inTransaction) {
                throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
            }
        }

        void notifyChanged() {
            // Change listeners of every open Realm and all adapters are run on the main thread,
            // whereas Realm notifies each instance on the looper thread that opened it.
            if (Looper.myLooper() != Looper.getMainLooper()) {
                new Handler(Looper.getMainLooper()).post(this::notifyChanged);
                return;
            }
            List<Realm> realms;
            List<WeakReference<BaseAdapter>> live;
            synchronized (this) {
                realms = new ArrayList<>(openRealms);
                live = new ArrayList<>(adapters);
            }
            for (Realm realm : realms) {
                for (RealmChangeListener<Realm> listener : new ArrayList<>(realm.listeners)) {
                    listener.onChange(realm);
                }
            }
            for (WeakReference<BaseAdapter> ref : live) {
                BaseAdapter adapter = ref.get();
                if (adapter == null) {
                    synchronized (this) {
                        adapters.remove(ref);
                    }
                } else {
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    final Store store;
    private final List<RealmChangeListener<Realm>> listeners = new ArrayList<>();
    private boolean closed;

    private Realm(Store store) {
        this.store = store;
    }

    public static Realm getInstance(RealmConfiguration configuration) {
        Store store;
        synchronized (stores) {
            store = stores.get(configuration.name);
            if (store == null) {
                store = new Store();
                stores.put(configuration.name, store);
            }
        }
        // Each call gives a new Realm with no per-thread caching or reference count, unlike Realm,
        // which hands a thread its cached instance and frees it only when each getInstance has
        // been matched by a close.
        Realm realm = new Realm(store);
        synchronized (store) {
            store.openRealms.add(realm);
        }
        return realm;
    }

    /**
     * Only closing is checked here; Realm also throws IllegalStateException when an instance is
     * used from a thread other than the one that opened it, and this stub makes no such check.
     */
    void checkOpen() {
        if (closed) {
            throw new IllegalStateException("This Realm instance has already been closed, making it unusable.");
        }
    }

    public void close() {
        checkOpen();
        closed = true;
        synchronized (store) {
            store.openRealms.remove(this);
        }
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        checkOpen();
        return new RealmQuery<>(this, clazz);
    }

    public void executeTransaction(Transaction transaction) {
        checkOpen();
        synchronized (store) {
            if (store.inTransaction) {
                throw new IllegalStateException("The Realm is already in a write transaction.");
            }
            // The snapshot holds only which objects each table contains, so a rollback restores
            // added and removed objects but not fields changed on objects that were already
            // managed, which Realm's own rollback also reverts.
            Map<Class<?>, List<RealmObject>> before = new HashMap<>();
            for (Map.Entry<Class<?>, List<RealmObject>> e : store.tables.entrySet()) {
                before.put(e.getKey(), new ArrayList<>(e.getValue()));
            }
            store.inTransaction = true;
            try {
                transaction.execute(this);
                store.version++;
            } catch (RuntimeException | Error e) {
                for (List<RealmObject> table : store.tables.values()) {
                    for (RealmObject o : table) {
                        o.realm$store = null;
                    }
                }
                store.tables.clear();
                store.tables.putAll(before);
                for (List<RealmObject> table : before.values()) {
                    for (RealmObject o : table) {
                        o.realm$store = store;
                    }
                }
                throw e;
            } finally {
                store.inTransaction = false;
            }
        }
        store.notifyChanged();
    }

    public void delete(Class<? extends RealmObject> clazz) {
        checkOpen();
        synchronized (store) {
            store.checkInTransaction();
            for (RealmObject o : store.table(clazz)) {
                o.realm$store = null;
            }
            store.table(clazz).clear();
        }
    }

    public void deleteAll() {
        checkOpen();
        synchronized (store) {
            for (Class<?> clazz : new ArrayList<>(store.tables.keySet())) {
                delete(clazz.asSubclass(RealmObject.class));
            }
        }
    }

    public <E extends RealmObject> E copyToRealm(E object) {
        return copy(object, false);
    }

    public <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        return copy(object, true);
    }

    public <E extends RealmObject> List<E> copyToRealmOrUpdate(Iterable<E> objects) {
        if (objects == null) {
            return new ArrayList<>();
        }
        List<E> managed = new ArrayList<>();
        for (E object : objects) {
            managed.add(copyToRealmOrUpdate(object));
        }
        return managed;
    }

    public void addChangeListener(RealmChangeListener<Realm> listener) {
        checkOpen();
        listeners.add(listener);
    }

    public void removeChangeListener(RealmChangeListener<Realm> listener) {
        checkOpen();
        listeners.remove(listener);
    }

    public void removeAllChangeListeners() {
        checkOpen();
        listeners.clear();
    }

    private <E extends RealmObject> E copy(E object, boolean update) {
        checkOpen();
        if (object == null) {
            throw new IllegalArgumentException("Null objects cannot be copied into Realm.");
        }
        synchronized (store) {
            store.checkInTransaction();
            if (object.realm$store == store) {
                return object;
            }
            Field key = primaryKey(object.getClass());
            if (update && key == null) {
                throw new IllegalArgumentException("A RealmObject with no @PrimaryKey cannot be updated: " + object.getClass());
            }
            List<RealmObject> table = store.table(object.getClass());
            if (key != null) {
                Object id = read(key, object);
                for (RealmObject existing : table) {
                    if (Objects.equals(read(key, existing), id)) {
                        if (!update) {
                            throw new IllegalArgumentException("Primary key value already exists: " + id);
                        }
                        copyFields(object, existing);
                        @SuppressWarnings("unchecked") E result = (E) existing;
                        return result;
                    }
                }
            }
            E managed = newInstance(object);
            // Fields are copied as plain references, so a linked RealmObject or RealmList stays
            // shared with the source and is not added to its own table, while Realm copies linked
            // objects into the Realm as well.
            copyFields(object, managed);
            managed.realm$store = store;
            table.add(managed);
            return managed;
        }
    }

    private static Field primaryKey(Class<?> clazz) {
        for (Class<?> c = clazz; c != RealmObject.class && c != null; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (f.isAnnotationPresent(PrimaryKey.class)) {
                    f.setAccessible(true);
                    return f;
                }
            }
        }
        return null;
    }

    static Object read(Field field, Object object) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void copyFields(Object from, Object to) {
        for (Class<?> c = from.getClass(); c != RealmObject.class && c != null; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (!Modifier.isStatic(f.getModifiers())) {
                    f.setAccessible(true);
                    try {
                        f.set(to, f.get(from));
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static <E> E newInstance(E object) {
        try {
            Constructor<?> constructor = object.getClass().getDeclaredConstructor();
            constructor.setAccessible(true);
            return (E) constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("A RealmObject needs a no-argument constructor: " + object.getClass(), e);
        }
    }
}
