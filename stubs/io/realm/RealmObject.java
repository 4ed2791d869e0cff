// Stand-in for Realm Java's io.realm.RealmObject (realm-android-library is not served): removes a managed object.
package io.realm;

public abstract class RealmObject implements RealmModel {

    /** Removes a managed object from the store; only inside a write transaction. */
    public static <E extends RealmModel> void deleteFromRealm(E object) {
        RealmStore.INSTANCE.delete(object);
    }
}
