// Stand-in for Realm Java's io.realm.RealmResults (realm-android-library is not served): the rows a query found.
// With a change listener the results follow the store: after each commit they are evaluated again and the listener
// gets the indices of the inserted, changed and deleted rows, on the Looper of the thread that added it (if it has
// one), until the Realm is closed.
package io.realm;

import android.os.Handler;
import android.os.Looper;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The rows are evaluated at construction and again only while a change listener is registered, so
 * without one these results do not follow later commits, unlike Realm, whose results update
 * themselves on a Looper thread; they also stay readable after the Realm is closed, where Realm
 * throws IllegalStateException.
 */
public class RealmResults<E> extends AbstractList<E> {
    final Realm realm;
    private final RealmQuery<E> query;
    private final String sortField;
    private final String distinctField;
    private volatile List<E> rows;

    private final List<OrderedRealmCollectionChangeListener<RealmResults<E>>> listeners = new CopyOnWriteArrayList<>();
    private Handler handler;
    private List<E> lastRows;
    private List<Object[]> lastFingerprints;

    RealmResults(Realm realm, RealmQuery<E> query, String sortField, String distinctField) {
        this.realm = realm;
        this.query = query;
        this.sortField = sortField;
        this.distinctField = distinctField;
        this.rows = query.evaluate(sortField, distinctField);
    }

    @Override
    public E get(int index) {
        return rows.get(index);
    }

    @Override
    public int size() {
        return rows.size();
    }

    public Number sum(String field) {
        return RealmQuery.sum(rows, field);
    }

    /** Deletes every row of the results; only inside a write transaction. */
    public boolean deleteAllFromRealm() {
        RealmStore.INSTANCE.checkInTransaction();
        List<E> current = rows;
        for (E row : current) {
            RealmStore.INSTANCE.delete((RealmModel) row);
        }
        rows = new ArrayList<>();
        return !current.isEmpty();
    }

    public void addChangeListener(OrderedRealmCollectionChangeListener<RealmResults<E>> listener) {
        if (listener == null) throw new IllegalArgumentException("Listener should not be null");
        realm.checkOpen();
        synchronized (this) {
            if (listeners.isEmpty()) {
                Looper looper = Looper.myLooper();
                // A thread without a Looper is accepted here, and its listeners are then called on
                // the committing thread, unlike Realm, which throws IllegalStateException when a
                // listener is added on such a thread.
                handler = looper == null ? null : new Handler(looper);
                rows = query.evaluate(sortField, distinctField);
                lastRows = rows;
                lastFingerprints = fingerprints(rows);
                RealmStore.INSTANCE.observe(this);
            }
            listeners.add(listener);
        }
    }

    public void removeAllChangeListeners() {
        listeners.clear();
    }

    /** Called after each commit: evaluates the query again and hands the change set to the listeners. */
    synchronized void onCommit() {
        if (listeners.isEmpty()) return;
        final List<E> newRows = query.evaluate(sortField, distinctField);
        List<Object[]> newFingerprints = fingerprints(newRows);
        final OrderedCollectionChangeSet changeSet = diff(lastRows, lastFingerprints, newRows, newFingerprints);
        lastRows = newRows;
        lastFingerprints = newFingerprints;
        if (changeSet.getInsertions().length + changeSet.getChanges().length + changeSet.getDeletions().length == 0) {
            return;
        }
        Runnable delivery = new Runnable() {
            @Override
            public void run() {
                if (realm.isClosed()) return;
                rows = newRows;
                for (OrderedRealmCollectionChangeListener<RealmResults<E>> listener : listeners) {
                    listener.onChange(RealmResults.this, changeSet);
                }
            }
        };
        if (handler != null) handler.post(delivery);
        else delivery.run();
    }

    private static List<Object[]> fingerprints(List<?> rows) {
        List<Object[]> result = new ArrayList<>();
        for (Object row : rows) result.add(RealmStore.fingerprint(row));
        return result;
    }

    private static OrderedCollectionChangeSet diff(List<?> oldRows, List<Object[]> oldPrints, List<?> newRows, List<Object[]> newPrints) {
        IdentityHashMap<Object, Integer> oldIndex = new IdentityHashMap<>();
        for (int i = 0; i < oldRows.size(); i++) oldIndex.put(oldRows.get(i), i);
        IdentityHashMap<Object, Integer> newIndex = new IdentityHashMap<>();
        for (int i = 0; i < newRows.size(); i++) newIndex.put(newRows.get(i), i);

        List<Integer> deletions = new ArrayList<>();
        for (int i = 0; i < oldRows.size(); i++) {
            if (!newIndex.containsKey(oldRows.get(i))) deletions.add(i);
        }
        List<Integer> insertions = new ArrayList<>();
        List<Integer> changes = new ArrayList<>();
        for (int i = 0; i < newRows.size(); i++) {
            Integer old = oldIndex.get(newRows.get(i));
            if (old == null) insertions.add(i);
            else if (!Arrays.deepEquals(oldPrints.get(old), newPrints.get(i))) changes.add(i);
        }
        final int[] d = toArray(deletions);
        final int[] ins = toArray(insertions);
        final int[] c = toArray(changes);
        return new OrderedCollectionChangeSet() {
            @Override
            public int[] getDeletions() {
                return d;
            }

            @Override
            public int[] getInsertions() {
                return ins;
            }

            @Override
            public int[] getChanges() {
                return c;
            }
        };
    }

    private static int[] toArray(List<Integer> list) {
        int[] result = new int[list.size()];
        for (int i = 0; i < result.length; i++) result[i] = list.get(i);
        return result;
    }
}
