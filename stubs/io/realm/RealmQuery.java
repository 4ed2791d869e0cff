// Stand-in for Realm Java's io.realm.RealmQuery (realm-android-library is not served): conditions on fields named as
// strings (a dotted name follows a link), evaluated over the in-memory store.
package io.realm;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class RealmQuery<E> {
    private interface Condition {
        boolean test(Object value);
    }

    private final Realm realm;
    private final Class<E> clazz;
    private final List<String> fields = new ArrayList<>();
    private final List<Condition> conditions = new ArrayList<>();

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
    }

    private RealmQuery<E> add(String field, Condition condition) {
        checkField(field);
        fields.add(field);
        conditions.add(condition);
        return this;
    }

    private void checkField(String path) {
        Class<?> type = clazz;
        for (String name : path.split("\\.")) {
            type = RealmStore.field(type, name).getType();
        }
    }

    public RealmQuery<E> equalTo(String field, final String value) {
        return add(field, v -> same(v, value));
    }

    public RealmQuery<E> equalTo(String field, final Boolean value) {
        return add(field, v -> same(v, value));
    }

    public RealmQuery<E> equalTo(String field, final Integer value) {
        return add(field, v -> same(v, value));
    }

    public RealmQuery<E> equalTo(String field, final Long value) {
        return add(field, v -> same(v, value));
    }

    public RealmQuery<E> equalTo(String field, final Double value) {
        return add(field, v -> same(v, value));
    }

    public RealmQuery<E> equalTo(String field, final Date value) {
        return add(field, v -> same(v, value));
    }

    /** Both ends are included. */
    public RealmQuery<E> between(String field, final Date from, final Date to) {
        return add(field, v -> v != null && compare(v, from) >= 0 && compare(v, to) <= 0);
    }

    public RealmQuery<E> between(String field, final long from, final long to) {
        return add(field, v -> v != null && compare(v, from) >= 0 && compare(v, to) <= 0);
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(realm, this, null, null);
    }

    public E findFirst() {
        List<E> rows = evaluate(null, null);
        return rows.isEmpty() ? null : rows.get(0);
    }

    public RealmResults<E> findAllSorted(String field) {
        checkField(field);
        return new RealmResults<>(realm, this, field, null);
    }

    /** One row for each value of the field: the first one found. */
    public RealmResults<E> distinct(String field) {
        checkField(field);
        return new RealmResults<>(realm, this, null, field);
    }

    public long count() {
        return evaluate(null, null).size();
    }

    public Number sum(String field) {
        checkField(field);
        return sum(evaluate(null, null), field);
    }

    @SuppressWarnings("unchecked")
    List<E> evaluate(final String sortField, String distinctField) {
        realm.checkOpen();
        List<E> result = new ArrayList<>();
        Set<Object> seen = new HashSet<>();
        for (RealmModel row : RealmStore.INSTANCE.rows(clazz)) {
            boolean match = true;
            for (int i = 0; i < conditions.size() && match; i++) {
                match = conditions.get(i).test(RealmStore.read(row, fields.get(i)));
            }
            if (match && distinctField != null) match = seen.add(key(RealmStore.read(row, distinctField)));
            if (match) result.add((E) row);
        }
        if (sortField != null) {
            Collections.sort(result, new Comparator<E>() {
                @Override
                public int compare(E a, E b) {
                    return RealmQuery.compare(RealmStore.read(a, sortField), RealmStore.read(b, sortField));
                }
            });
        }
        return result;
    }

    /** A long for whole-number fields, a double otherwise; null values are left out. */
    static Number sum(List<?> rows, String field) {
        long whole = 0;
        double real = 0;
        boolean isReal = false;
        for (Object row : rows) {
            Object v = RealmStore.read(row, field);
            if (v == null) continue;
            if (!(v instanceof Number)) throw new IllegalArgumentException("Field '" + field + "' is not a number.");
            if (v instanceof Double || v instanceof Float) isReal = true;
            whole += ((Number) v).longValue();
            real += ((Number) v).doubleValue();
        }
        // A double or float field with no non-null values sums to the long 0 here, whereas Realm
        // Java always returns a Double for such fields.
        return isReal ? (Number) real : (Number) whole;
    }

    private static boolean isWhole(Object n) {
        return n instanceof Long || n instanceof Integer || n instanceof Short || n instanceof Byte;
    }

    private static Object key(Object v) {
        if (v instanceof Number) return isWhole(v) ? (Object) ((Number) v).longValue() : (Object) ((Number) v).doubleValue();
        if (v instanceof Date) return ((Date) v).getTime();
        return v;
    }

    static boolean same(Object a, Object b) {
        if (a == null || b == null) return a == b;
        if (a instanceof Number && b instanceof Number) return compare(a, b) == 0;
        if (a instanceof Date && b instanceof Date) return ((Date) a).getTime() == ((Date) b).getTime();
        return a.equals(b);
    }

    /** Nulls come first. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static int compare(Object a, Object b) {
        if (a == null || b == null) return a == null ? (b == null ? 0 : -1) : 1;
        if (a instanceof Number && b instanceof Number) {
            if (isWhole(a) && isWhole(b)) return Long.compare(((Number) a).longValue(), ((Number) b).longValue());
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        return ((Comparable) a).compareTo(b);
    }
}
