// Stand-in for Realm Java's io.realm.RealmList (realm-android-library is not served): a list field of a model.
// Model elements are stored along with the object that holds the list.
package io.realm;

import java.util.ArrayList;

public class RealmList<E> extends ArrayList<E> {
    /**
     * This extends ArrayList, unlike Realm Java, whose RealmList extends AbstractList and, once
     * managed, reads and writes the store directly.
     */
    public RealmList() {
    }
}
