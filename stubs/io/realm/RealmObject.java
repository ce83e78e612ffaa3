// Stand-in for Realm's RealmObject (io.realm), which cannot run on a JVM here: the base class of the
// models that the app keeps in the local store.
package io.realm;

public abstract class RealmObject {
}
