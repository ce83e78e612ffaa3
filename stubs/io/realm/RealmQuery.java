// Stand-in for Realm's RealmQuery (io.realm), which cannot run on a JVM here: conditions on a model's
// fields by name, read by reflection. Conditions in a row must all hold; or() starts an alternative
// (so and binds tighter than or); beginGroup/endGroup bracket conditions.
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;
import java.util.Locale;

public class RealmQuery<E> {

    private interface Condition {
        boolean matches(Object object);
    }

    private static final List<Class<?>> INTEGER_TYPES = Arrays.<Class<?>>asList(long.class, int.class,
            short.class, byte.class, Long.class, Integer.class, Short.class, Byte.class);

    private final Realm realm;
    private final Class<E> clazz;
    /** Open groups, innermost first; each is a list of alternatives, each a list of conditions. */
    private final Deque<List<List<Condition>>> groups = new ArrayDeque<>();

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
        beginGroup();
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return equalTo(fieldName, value, Case.SENSITIVE);
    }

    public RealmQuery<E> equalTo(String fieldName, final String value, final Case casing) {
        final Field field = stringField(fieldName);
        return add(new Condition() {
            @Override
            public boolean matches(Object object) {
                String s = (String) value(object, field);
                if (s == null || value == null) {
                    return s == value;
                }
                // This stub ignores case for any letter that String.equalsIgnoreCase handles,
                // while Realm documents case-insensitive matching as working only for Latin-1
                // characters, so other letters can match here and not in Realm.
                return casing == Case.INSENSITIVE ? s.equalsIgnoreCase(value) : s.equals(value);
            }
        });
    }

    public RealmQuery<E> contains(String fieldName, final String value, final Case casing) {
        final Field field = stringField(fieldName);
        return add(new Condition() {
            @Override
            public boolean matches(Object object) {
                String s = (String) value(object, field);
                if (s == null || value == null) {
                    return false;
                }
                // The same Latin-1 limit of Realm applies here, and this stub does not have it: it
                // lower-cases both strings with Locale.ROOT.
                return casing == Case.INSENSITIVE
                        ? s.toLowerCase(Locale.ROOT).contains(value.toLowerCase(Locale.ROOT))
                        : s.contains(value);
            }
        });
    }

    /** Matches integer field values from {@code from} to {@code to}, both included. */
    public RealmQuery<E> between(String fieldName, final long from, final long to) {
        final Field field = field(clazz, fieldName);
        if (!INTEGER_TYPES.contains(field.getType())) {
            throw new IllegalArgumentException("Field '" + fieldName + "' is not an integer field");
        }
        return add(new Condition() {
            @Override
            public boolean matches(Object object) {
                Number n = (Number) value(object, field);
                return n != null && n.longValue() >= from && n.longValue() <= to;
            }
        });
    }

    public RealmQuery<E> beginGroup() {
        List<List<Condition>> group = new ArrayList<>();
        group.add(new ArrayList<Condition>());
        groups.push(group);
        return this;
    }

    public RealmQuery<E> or() {
        groups.peek().add(new ArrayList<Condition>());
        return this;
    }

    public RealmQuery<E> endGroup() {
        if (groups.size() < 2) {
            throw new IllegalStateException("endGroup() without a matching beginGroup()");
        }
        final List<List<Condition>> group = groups.pop();
        return add(new Condition() {
            @Override
            public boolean matches(Object object) {
                return matchesGroup(group, object);
            }
        });
    }

    /** A snapshot of the matching objects, in store order. */
    public RealmResults<E> findAll() {
        if (groups.size() != 1) {
            throw new IllegalStateException("A group was begun and not ended");
        }
        // This stub filters the objects once, when findAll is called, whereas Realm's results are
        // live and pick up later committed changes.
        List<E> matches = new ArrayList<>();
        for (E object : realm.objects(clazz)) {
            if (matchesGroup(groups.peek(), object)) {
                matches.add(object);
            }
        }
        return new RealmResults<>(realm, clazz, matches);
    }

    private RealmQuery<E> add(Condition condition) {
        List<List<Condition>> group = groups.peek();
        group.get(group.size() - 1).add(condition);
        return this;
    }

    private static boolean matchesGroup(List<List<Condition>> group, Object object) {
        for (List<Condition> alternative : group) {
            boolean all = true;
            for (Condition condition : alternative) {
                all = all && condition.matches(object);
            }
            if (all) {
                return true;
            }
        }
        return false;
    }

    private Field stringField(String fieldName) {
        Field field = field(clazz, fieldName);
        if (field.getType() != String.class) {
            throw new IllegalArgumentException("Field '" + fieldName + "' is not a String field");
        }
        return field;
    }

    /** The field of that name declared by the class or a superclass below RealmObject. */
    static Field field(Class<?> clazz, String fieldName) {
        for (Class<?> c = clazz; c != null && c != RealmObject.class; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(fieldName);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException e) {
                // Look in the superclass.
            }
        }
        throw new IllegalArgumentException("Invalid field name: '" + fieldName + "' in " + clazz.getSimpleName());
    }

    static Object value(Object object, Field field) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
