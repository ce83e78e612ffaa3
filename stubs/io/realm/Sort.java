// Stand-in for Realm's Sort (io.realm), which cannot run on a JVM here: the order that
// RealmResults.sort gives.
package io.realm;

public enum Sort {
    ASCENDING,
    DESCENDING
}
