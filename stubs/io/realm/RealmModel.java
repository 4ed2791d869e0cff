// Stand-in for Realm Java's io.realm.RealmModel (realm-android-library is not served): the marker of model classes.
package io.realm;

public interface RealmModel {
}
