// Stand-in for Realm's RealmQuery (the in-memory Realm replacement in stubs/realm).
// Conditions join with AND; or() joins the conditions beside it; beginGroup()/endGroup() bracket them.
// Field names are the model's Java field names; a path such as "info.type" follows a link.
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class RealmQuery<E extends RealmObject> {
    interface Condition {
        boolean test(Object value);
    }

    private static final Object OR = new Object();
    private static final Object BEGIN = new Object();
    private static final Object END = new Object();

    final Realm realm;
    final Class<E> clazz;
    private final List<Object> tokens = new ArrayList<>();
    private int position;

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
    }

    /**
     * Field names and paths are resolved only when results are read, so a wrong name throws
     * IllegalArgumentException at that point; Realm checks the name as soon as the condition is
     * added.
     */
    private RealmQuery<E> add(final String field, final Condition condition) {
        tokens.add(new Object[]{field, condition});
        return this;
    }

    private RealmQuery<E> equal(String field, final Object value) {
        return add(field, v -> same(v, value));
    }

    public RealmQuery<E> equalTo(String field, String value) {
        return equal(field, value);
    }

    public RealmQuery<E> equalTo(String field, Integer value) {
        return equal(field, value);
    }

    public RealmQuery<E> equalTo(String field, Long value) {
        return equal(field, value);
    }

    public RealmQuery<E> notEqualTo(String field, final Integer value) {
        return add(field, v -> !same(v, value));
    }

    /**
     * This works on any field through toString, whereas Realm accepts contains only on String
     * fields and throws IllegalArgumentException for other types.
     */
    public RealmQuery<E> contains(String field, final String value) {
        return add(field, v -> v != null && v.toString().contains(value));
    }

    public RealmQuery<E> lessThan(String field, final long value) {
        return add(field, v -> v != null && ((Number) v).longValue() < value);
    }

    public RealmQuery<E> or() {
        tokens.add(OR);
        return this;
    }

    public RealmQuery<E> beginGroup() {
        tokens.add(BEGIN);
        return this;
    }

    public RealmQuery<E> endGroup() {
        tokens.add(END);
        return this;
    }

    public long count() {
        return findAll().size();
    }

    public RealmResults<E> findAll() {
        realm.checkOpen();
        return new RealmResults<>(this, null, null);
    }

    public RealmResults<E> findAllSorted(String field, Sort sort) {
        realm.checkOpen();
        return new RealmResults<>(this, field, sort);
    }

    public E findFirst() {
        RealmResults<E> all = findAll();
        return all.isEmpty() ? null : all.get(0);
    }

    private static boolean same(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) {
            return ((Number) a).doubleValue() == ((Number) b).doubleValue();
        }
        return Objects.equals(a, b);
    }

    static Object value(Object object, String path) {
        for (String name : path.split("\\.")) {
            if (object == null) {
                return null;
            }
            object = Realm.read(field(object.getClass(), name), object);
        }
        return object;
    }

    private static Field field(Class<?> clazz, String name) {
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new IllegalArgumentException("Invalid field name: '" + name + "' in " + clazz.getSimpleName());
    }

    /** Lists the objects of the data set that meet the conditions, in the data set's order. */
    List<E> evaluate() {
        List<E> result = new ArrayList<>();
        synchronized (realm.store) {
            for (RealmObject o : realm.store.table(clazz)) {
                position = 0;
                boolean match = tokens.isEmpty() || orExpression(o);
                if (position != tokens.size()) {
                    throw new UnsupportedOperationException("Malformed query: unbalanced group or missing right-hand side of OR");
                }
                if (match) {
                    result.add(clazz.cast(o));
                }
            }
        }
        return result;
    }

    private boolean orExpression(Object o) {
        boolean result = andExpression(o);
        while (position < tokens.size() && tokens.get(position) == OR) {
            position++;
            boolean right = andExpression(o);
            result = result || right;
        }
        return result;
    }

    private boolean andExpression(Object o) {
        boolean result = term(o);
        while (position < tokens.size() && tokens.get(position) != OR && tokens.get(position) != END) {
            boolean right = term(o);
            result = result && right;
        }
        return result;
    }

    private boolean term(Object o) {
        if (position >= tokens.size()) {
            throw new UnsupportedOperationException("Malformed query: missing right-hand side of OR");
        }
        Object token = tokens.get(position++);
        if (token == BEGIN) {
            boolean result = orExpression(o);
            if (position >= tokens.size() || tokens.get(position++) != END) {
                throw new UnsupportedOperationException("Malformed query: group not closed");
            }
            return result;
        }
        if (token == OR || token == END) {
            throw new UnsupportedOperationException("Malformed query: missing condition");
        }
        Object[] condition = (Object[]) token;
        return ((Condition) condition[1]).test(value(o, (String) condition[0]));
    }
}
