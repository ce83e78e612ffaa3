// Stand-in for Realm's Case (io.realm), which cannot run on a JVM here: whether a string
// condition of a RealmQuery tells upper from lower case.
package io.realm;

public enum Case {
    SENSITIVE,
    INSENSITIVE
}
