// Stand-in for Realm's RealmResults (io.realm), which cannot run on a JVM here: the objects a query
// found, as a read-only list of the stored objects themselves.
package io.realm;

import java.lang.reflect.Field;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class RealmResults<E> extends AbstractList<E> {

    private final Realm realm;
    private final Class<E> clazz;
    private final List<E> items;

    RealmResults(Realm realm, Class<E> clazz, List<E> items) {
        this.realm = realm;
        this.clazz = clazz;
        this.items = items;
    }

    @Override
    public E get(int location) {
        return items.get(location);
    }

    @Override
    public int size() {
        return items.size();
    }

    public RealmResults<E> sort(String fieldName) {
        return sort(fieldName, Sort.ASCENDING);
    }

    /**
     * Returns a new result ordered by the field's values, nulls before all others when ascending;
     * equal values keep their order. This result is left as it is.
     */
    public RealmResults<E> sort(String fieldName, Sort sortOrder) {
        final Field field = RealmQuery.field(clazz, fieldName);
        if (!field.getType().isPrimitive() && !Comparable.class.isAssignableFrom(field.getType())) {
            throw new IllegalArgumentException("Field '" + fieldName + "' cannot be sorted on");
        }
        Comparator<E> order = new Comparator<E>() {
            @Override
            @SuppressWarnings("unchecked")
            public int compare(E a, E b) {
                Comparable<Object> x = (Comparable<Object>) RealmQuery.value(a, field);
                Object y = RealmQuery.value(b, field);
                if (x == null || y == null) {
                    return x == null ? (y == null ? 0 : -1) : 1;
                }
                return x.compareTo(y);
            }
        };
        List<E> sorted = new ArrayList<>(items);
        Collections.sort(sorted, sortOrder == Sort.DESCENDING ? Collections.reverseOrder(order) : order);
        return new RealmResults<>(realm, clazz, sorted);
    }

    /** Removes these objects from the store in the open transaction and empties this result. */
    public boolean deleteAllFromRealm() {
        realm.delete(items);
        boolean any = !items.isEmpty();
        items.clear();
        return any;
    }
}
