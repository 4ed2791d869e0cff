// Stand-in for Realm Java's io.realm.OrderedRealmCollectionChangeListener (realm-android-library is not served).
package io.realm;

public interface OrderedRealmCollectionChangeListener<T> {
    void onChange(T collection, OrderedCollectionChangeSet changeSet);
}
