// Stand-in for Realm's RealmConfiguration (io.realm), which cannot run on a JVM here. The stand-in
// store lives in memory and has no schema versions, so there is never a migration to need.
package io.realm;

public class RealmConfiguration {

    private RealmConfiguration() {
    }

    public static class Builder {

        /** Accepted for the app's sake; an in-memory store is never migrated. */
        public Builder deleteRealmIfMigrationNeeded() {
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration();
        }
    }
}
