// Stand-in for Realm Java's io.realm.RealmConfiguration (realm-android-library is not served). The store lives in
// memory for the process, so the schema version and the migration policy are only kept.
package io.realm;

public class RealmConfiguration {
    private final Object module;
    private final long schemaVersion;
    private final boolean deleteRealmIfMigrationNeeded;

    private RealmConfiguration(Builder builder) {
        module = builder.module;
        schemaVersion = builder.schemaVersion;
        deleteRealmIfMigrationNeeded = builder.deleteRealmIfMigrationNeeded;
    }

    public static class Builder {
        private Object module;
        private long schemaVersion;
        private boolean deleteRealmIfMigrationNeeded;

        public Builder modules(Object baseModule, Object... additionalModules) {
            // Only baseModule is kept and additionalModules are dropped, unlike Realm Java, which
            // puts the classes of every module into the schema.
            module = baseModule;
            return this;
        }

        public Builder schemaVersion(long schemaVersion) {
            if (schemaVersion < 0) {
                throw new IllegalArgumentException("Realm schema version numbers must be 0 (zero) or higher. Yours was: " + schemaVersion);
            }
            this.schemaVersion = schemaVersion;
            return this;
        }

        public Builder deleteRealmIfMigrationNeeded() {
            deleteRealmIfMigrationNeeded = true;
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(this);
        }
    }
}
