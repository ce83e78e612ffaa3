// Stand-in for Realm (io.realm), which cannot run on a JVM here (it needs its build-time bytecode
// enhancer and native libraries): one in-memory store for the whole process, shared by every
// instance as the one default Realm file is, with write transactions that commit or roll back.
package io.realm;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class Realm {

    /** Every committed object of every model class, in the order they were committed. */
    private static final List<RealmObject> STORE = new ArrayList<>();

    private static boolean initialized;

    /** Objects created and deleted by this instance's open transaction; both null outside one. */
    private List<RealmObject> created;
    private Set<RealmObject> deleted;

    private Realm() {
    }

    /** Must come before getDefaultInstance. A later call keeps what the store holds. */
    public static synchronized void init(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Non-null context required.");
        }
        initialized = true;
    }

    /** The one in-memory store has nothing to configure; a null configuration is refused. */
    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
        if (configuration == null) {
            throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
        }
    }

    public static synchronized Realm getDefaultInstance() {
        if (!initialized) {
            throw new IllegalStateException("Call Realm.init(Context) before creating a Realm instance");
        }
        return new Realm();
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(this, clazz);
    }

    public boolean isInTransaction() {
        return created != null;
    }

    public void beginTransaction() {
        if (isInTransaction()) {
            throw new IllegalStateException("The Realm is already in a write transaction");
        }
        created = new ArrayList<>();
        deleted = Collections.newSetFromMap(new IdentityHashMap<RealmObject, Boolean>());
    }

    /** Makes this transaction's creations and deletions visible to every instance. */
    public void commitTransaction() {
        checkInTransaction();
        synchronized (STORE) {
            for (Iterator<RealmObject> it = STORE.iterator(); it.hasNext(); ) {
                if (deleted.contains(it.next())) {
                    it.remove();
                }
            }
            STORE.addAll(created);
        }
        created = null;
        deleted = null;
    }

    /** Drops the objects this transaction created and keeps the ones it deleted. */
    public void cancelTransaction() {
        checkInTransaction();
        created = null;
        deleted = null;
    }

    /** Adds a new object, made with its class's no-argument constructor, to this transaction. */
    public <E extends RealmObject> E createObject(Class<E> clazz) {
        checkInTransaction();
        E object;
        try {
            object = clazz.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot create an object of " + clazz.getName(), e);
        }
        created.add(object);
        return object;
    }

    /** Accepted for the app's sake: the store outlives every instance. */
    public void close() {
    }

    /** The objects of the given class that this instance sees, committed ones first. */
    <E> List<E> objects(Class<E> clazz) {
        List<E> result = new ArrayList<>();
        synchronized (STORE) {
            for (RealmObject object : STORE) {
                if (object.getClass() == clazz && (deleted == null || !deleted.contains(object))) {
                    result.add(clazz.cast(object));
                }
            }
        }
        if (created != null) {
            for (RealmObject object : created) {
                if (object.getClass() == clazz) {
                    result.add(clazz.cast(object));
                }
            }
        }
        return result;
    }

    /** Removes the given objects within this instance's transaction. */
    void delete(Collection<?> objects) {
        checkInTransaction();
        for (Object object : objects) {
            boolean wasNew = false;
            for (Iterator<RealmObject> it = created.iterator(); it.hasNext(); ) {
                if (it.next() == object) {
                    it.remove();
                    wasNew = true;
                }
            }
            if (!wasNew) {
                deleted.add((RealmObject) object);
            }
        }
    }

    private void checkInTransaction() {
        if (!isInTransaction()) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction");
        }
    }
}
