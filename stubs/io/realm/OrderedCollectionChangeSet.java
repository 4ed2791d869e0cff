// Stand-in for Realm Java's io.realm.OrderedCollectionChangeSet (realm-android-library is not served):
// the indices of rows inserted, changed (in the new results) and deleted (in the old results) by a commit.
package io.realm;

public interface OrderedCollectionChangeSet {
    int[] getDeletions();

    int[] getInsertions();

    int[] getChanges();
}
