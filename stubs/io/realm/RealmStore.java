// Stand-in for the storage engine of Realm Java (realm-android-library is not served, and its native core can't load
// on a desktop JVM): one in-memory store for the process that every Realm instance shares. It keeps managed copies of
// the objects it is given, so they stay live; fields are read and written by name through reflection.
package io.realm;

import io.realm.annotations.PrimaryKey;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Managed objects here are plain instances of the model class built through its no-argument
 * constructor, so their fields can be written outside a write transaction without error, unlike
 * Realm, whose managed objects throw IllegalStateException there.
 */
final class RealmStore {
    static final RealmStore INSTANCE = new RealmStore();

    private static final Map<Class<?>, List<Field>> FIELDS = new ConcurrentHashMap<>();
    private static final Map<Class<?>, Field[]> PRIMARY_KEYS = new ConcurrentHashMap<>();

    private final Map<Class<?>, List<RealmModel>> tables = new HashMap<>();
    private final Set<RealmModel> managed = Collections.newSetFromMap(new IdentityHashMap<RealmModel, Boolean>());
    private final List<RealmResults<?>> observed = new CopyOnWriteArrayList<>();
    private final ReentrantLock writeLock = new ReentrantLock();

    // State of the write transaction, owned by the writer thread.
    private volatile Thread writer;
    private Map<Class<?>, List<RealmModel>> savedTables;
    private IdentityHashMap<RealmModel, Object[]> savedFields;
    private Set<RealmModel> deleted;

    private RealmStore() {
    }

    /** A new application starts with an empty store: the data lives for the process only. */
    synchronized void reset() {
        tables.clear();
        managed.clear();
        observed.clear();
    }

    // ---- reflection ----

    static List<Field> fields(Class<?> type) {
        List<Field> result = FIELDS.get(type);
        if (result == null) {
            result = new ArrayList<>();
            for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field f : c.getDeclaredFields()) {
                    int m = f.getModifiers();
                    if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic()) continue;
                    f.setAccessible(true);
                    result.add(f);
                }
            }
            FIELDS.put(type, result);
        }
        return result;
    }

    static Field field(Class<?> type, String name) {
        for (Field f : fields(type)) {
            if (f.getName().equals(name)) return f;
        }
        throw new IllegalArgumentException("Invalid query: field '" + name + "' does not exist in class '" + type.getSimpleName() + "'.");
    }

    static Field primaryKey(Class<?> type) {
        Field[] key = PRIMARY_KEYS.get(type);
        if (key == null) {
            key = new Field[1];
            for (Field f : fields(type)) {
                if (f.isAnnotationPresent(PrimaryKey.class)) key[0] = f;
            }
            PRIMARY_KEYS.put(type, key);
        }
        return key[0];
    }

    static Object get(Field f, Object target) {
        try {
            return f.get(target);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    static void set(Field f, Object target, Object value) {
        try {
            f.set(target, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Reads a field by name, following links for a dotted path such as "kid.id". */
    static Object read(Object row, String path) {
        Object value = row;
        for (String name : path.split("\\.")) {
            if (value == null) return null;
            value = get(field(value.getClass(), name), value);
        }
        return value;
    }

    static Object newInstance(Class<?> type) {
        try {
            Constructor<?> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("A model class needs a constructor without arguments: " + type.getName(), e);
        }
    }

    /** The field values of a row; lists by their elements, dates by their time, for comparison. */
    static Object[] fingerprint(Object row) {
        List<Field> fs = fields(row.getClass());
        Object[] values = new Object[fs.size()];
        for (int i = 0; i < values.length; i++) {
            Object v = get(fs.get(i), row);
            if (v instanceof RealmList) v = new ArrayList<Object>((RealmList<?>) v);
            else if (v instanceof Date) v = ((Date) v).getTime();
            values[i] = v;
        }
        return values;
    }

    // ---- reading ----

    synchronized List<RealmModel> rows(Class<?> type) {
        List<RealmModel> table = tables.get(type);
        return table == null ? new ArrayList<RealmModel>() : new ArrayList<>(table);
    }

    synchronized boolean isManaged(Object object) {
        return managed.contains(object);
    }

    // ---- write transactions ----

    boolean isInTransaction() {
        return writer == Thread.currentThread();
    }

    void checkInTransaction() {
        if (!isInTransaction()) {
            throw new IllegalStateException("Cannot modify managed objects outside of a write transaction.");
        }
    }

    void begin() {
        if (isInTransaction()) {
            throw new IllegalStateException("The Realm is already in a write transaction.");
        }
        writeLock.lock();
        synchronized (this) {
            writer = Thread.currentThread();
            savedTables = new HashMap<>();
            for (Map.Entry<Class<?>, List<RealmModel>> e : tables.entrySet()) {
                savedTables.put(e.getKey(), new ArrayList<>(e.getValue()));
            }
            savedFields = new IdentityHashMap<>();
            for (RealmModel row : managed) {
                savedFields.put(row, fingerprint(row));
            }
            deleted = Collections.newSetFromMap(new IdentityHashMap<RealmModel, Boolean>());
        }
    }

    /** Ends the transaction and tells the observed results what changed. */
    void commit() {
        try {
            synchronized (this) {
                linkAssignedObjects();
            }
        } finally {
            end();
        }
        for (RealmResults<?> results : observed) {
            results.onCommit();
        }
    }

    /** Discards the changes of the transaction: the rows and their field values go back to where they stood. */
    @SuppressWarnings("unchecked")
    void cancel() {
        try {
            synchronized (this) {
                tables.clear();
                tables.putAll(savedTables);
                managed.clear();
                for (Map.Entry<RealmModel, Object[]> e : savedFields.entrySet()) {
                    RealmModel row = e.getKey();
                    managed.add(row);
                    List<Field> fs = fields(row.getClass());
                    for (int i = 0; i < fs.size(); i++) {
                        Field f = fs.get(i);
                        Object saved = e.getValue()[i];
                        if (saved instanceof ArrayList && get(f, row) instanceof RealmList) {
                            RealmList<Object> list = (RealmList<Object>) get(f, row);
                            list.clear();
                            list.addAll((ArrayList<Object>) saved);
                        } else if (Date.class.equals(f.getType()) && saved != null) {
                            set(f, row, new Date((Long) saved));
                        } else if (!(saved instanceof ArrayList)) {
                            set(f, row, saved);
                        }
                    }
                }
            }
        } finally {
            end();
        }
    }

    private void end() {
        savedTables = null;
        savedFields = null;
        deleted = null;
        writer = null;
        writeLock.unlock();
    }

    /**
     * Objects a transaction assigned to a link or list of a managed object are stored too, as Realm does when a
     * field of a managed object is set; links to deleted objects are cleared.
     */
    private void linkAssignedObjects() {
        IdentityHashMap<Object, Object> done = new IdentityHashMap<>();
        for (RealmModel row : new ArrayList<>(managed)) {
            linkFields(row, done);
        }
    }

    @SuppressWarnings("unchecked")
    private void linkFields(RealmModel row, IdentityHashMap<Object, Object> done) {
        for (Field f : fields(row.getClass())) {
            Object value = get(f, row);
            if (value instanceof RealmModel) {
                if (deleted.contains(value)) set(f, row, null);
                else if (!managed.contains(value)) set(f, row, copy((RealmModel) value, true, done));
            } else if (value instanceof RealmList) {
                RealmList<Object> list = (RealmList<Object>) value;
                for (int i = list.size() - 1; i >= 0; i--) {
                    Object element = list.get(i);
                    if (!(element instanceof RealmModel)) continue;
                    if (deleted.contains(element)) list.remove(i);
                    else if (!managed.contains(element)) list.set(i, copy((RealmModel) element, true, done));
                }
            }
        }
    }

    // ---- writing ----

    synchronized <E extends RealmModel> E copyToRealm(E object, boolean update) {
        checkInTransaction();
        if (object == null) throw new IllegalArgumentException("Null objects cannot be copied into Realm.");
        IdentityHashMap<Object, Object> done = new IdentityHashMap<>();
        // A managed object passed again stores the objects since assigned to its links.
        if (managed.contains(object)) linkFields(object, done);
        return copy(object, update, done);
    }

    /** Stores a managed copy of an object and of the objects it links to; an existing primary key is updated or refused. */
    @SuppressWarnings("unchecked")
    private <E extends RealmModel> E copy(E object, boolean update, IdentityHashMap<Object, Object> done) {
        if (managed.contains(object)) return object;
        Object copied = done.get(object);
        if (copied != null) return (E) copied;
        Class<?> type = object.getClass();
        Field key = primaryKey(type);
        RealmModel target = null;
        if (key != null) {
            Object keyValue = get(key, object);
            for (RealmModel row : rows(type)) {
                if (RealmQuery.same(get(key, row), keyValue)) target = row;
            }
            if (target != null && !update) {
                throw new IllegalArgumentException("Primary key value already exists: " + keyValue + " ('" + type.getSimpleName() + "')");
            }
        }
        boolean isNew = target == null;
        if (isNew) target = (RealmModel) newInstance(type);
        done.put(object, target);
        for (Field f : fields(type)) {
            Object value = copyValue(get(f, object), update, done);
            // A list of a managed object is never null.
            if (value == null && f.getType() == RealmList.class) value = new RealmList<>();
            set(f, target, value);
        }
        if (isNew) {
            List<RealmModel> table = tables.get(type);
            if (table == null) tables.put(type, table = new ArrayList<>());
            table.add(target);
            managed.add(target);
        }
        return (E) target;
    }

    private Object copyValue(Object value, boolean update, IdentityHashMap<Object, Object> done) {
        if (value instanceof RealmModel) return copy((RealmModel) value, update, done);
        if (value instanceof RealmList) {
            RealmList<Object> list = new RealmList<>();
            for (Object element : (RealmList<?>) value) list.add(copyValue(element, update, done));
            return list;
        }
        return value;
    }

    synchronized void delete(RealmModel object) {
        checkInTransaction();
        if (!managed.contains(object)) {
            throw new IllegalArgumentException("Object not managed by Realm, so it cannot be removed.");
        }
        List<RealmModel> table = tables.get(object.getClass());
        for (int i = 0; i < table.size(); i++) {
            if (table.get(i) == object) {
                table.remove(i);
                break;
            }
        }
        managed.remove(object);
        // A deleted object keeps its field values and can still be read, unlike Realm, which
        // throws IllegalStateException when a deleted object is read; links and list entries
        // pointing to it are cleared only at commit, while Realm clears them as soon as the object
        // is deleted.
        deleted.add(object);
    }

    /** Makes an unmanaged deep copy of a managed object. */
    synchronized <E extends RealmModel> E copyFromRealm(E object) {
        if (!managed.contains(object)) {
            throw new IllegalArgumentException("Only valid managed objects can be copied from Realm.");
        }
        return detach(object, new IdentityHashMap<Object, Object>());
    }

    @SuppressWarnings("unchecked")
    private <E> E detach(E value, IdentityHashMap<Object, Object> done) {
        if (value instanceof RealmModel) {
            Object copied = done.get(value);
            if (copied != null) return (E) copied;
            Object copy = newInstance(value.getClass());
            done.put(value, copy);
            for (Field f : fields(value.getClass())) {
                set(f, copy, detach(get(f, value), done));
            }
            return (E) copy;
        }
        if (value instanceof RealmList) {
            RealmList<Object> list = new RealmList<>();
            for (Object element : (RealmList<?>) value) list.add(detach(element, done));
            return (E) list;
        }
        return value;
    }

    // ---- change listeners ----

    /** Results are lists, equal when their rows are: they are told apart by identity. */
    void observe(RealmResults<?> results) {
        for (RealmResults<?> r : observed) {
            if (r == results) return;
        }
        observed.add(results);
    }

    void forget(Realm realm) {
        List<RealmResults<?>> closed = new ArrayList<>();
        for (RealmResults<?> results : observed) {
            if (results.realm == realm) closed.add(results);
        }
        for (RealmResults<?> results : closed) {
            for (int i = observed.size() - 1; i >= 0; i--) {
                if (observed.get(i) == results) observed.remove(i);
            }
        }
    }
}
