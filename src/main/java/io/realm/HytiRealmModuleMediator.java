/*
 * Routes persistence operations for a fixed set of 24 model classes to a partner class paired with
 * each model, as a RealmProxyMediator subclass. The operations covered are the expected schema,
 * column info, table name, instance creation, copy-or-update, insert, insert-or-update and
 * detached copy. Each dispatching method first settles on one model class, then walks an if-else
 * chain that tests the classes in the same order, Settings first and SyncTimestamp last, and calls
 * the matching partner's static method or constructor. The only shared state is the unmodifiable
 * MODEL_CLASSES set and, inside newInstance, the object context from BaseRealm.objectContext,
 * which is filled before construction and cleared afterwards. A class matched by no branch ends in
 * the final else, which throws the exception built by getMissingProxyClassException.
 */
package io.realm;

import io.realm.annotations.RealmModule;
import io.realm.internal.ColumnInfo;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.RealmProxyMediator;
import io.realm.internal.Row;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The pairing of each model with its partner is spelled out in nine places: the set below, the
 * schema map and seven if-else chains. Every place must list the same 24 models with the same
 * partner. Otherwise one operation will accept a model while another throws for it, or attaches it
 * to the wrong partner.
 */
@RealmModule
class HytiRealmModuleMediator extends RealmProxyMediator {

    /**
     * Holds the 24 model classes this mediator serves, built once in the static block and returned
     * by getModelClasses, so every caller shares this one instance. Membership here does not route
     * any call by itself: a class listed here with no matching branch in a chain would still end
     * in getMissingProxyClassException.
     */
    private static final Set<Class<? extends RealmModel>> MODEL_CLASSES;
    static {
        // An initial capacity of 24 gives a backing table of 32 slots with the default 0.75 load
        // factor, so the resize threshold is 24. Adding the 24th element leaves the size at 24,
        // which is not above the threshold, so the set never rehashes while it is filled here. A
        // 25th model would cause one resize.
        Set<Class<? extends RealmModel>> modelClasses = new HashSet<Class<? extends RealmModel>>(24);
        // Insertion order has no effect on a HashSet, and adding the same class twice would leave
        // the count unchanged, so the final size equals the number of distinct models listed.
        modelClasses.add(org.minovik.hyti.crosscutting.persistence.model.Settings.class);
        modelClasses.add(org.minovik.hyti.crosscutting.persistence.model.Session.class);
        modelClasses.add(org.minovik.hyti.crosscutting.persistence.model.Flags.class);
        modelClasses.add(org.minovik.hyti.crosscutting.persistence.model.Schedule.class);
        modelClasses.add(org.minovik.hyti.crosscutting.persistence.model.KidProgress.class);
        modelClasses.add(org.minovik.hyti.crosscutting.persistence.model.Placeholder.class);
        modelClasses.add(org.minovik.hyti.crosscutting.persistence.model.Account.class);
        modelClasses.add(org.minovik.hyti.crosscutting.persistence.model.SessionRecord.class);
        modelClasses.add(org.minovik.hyti.crosscutting.persistence.model.Range.class);
        modelClasses.add(org.minovik.hyti.crosscutting.persistence.model.Kid.class);
        modelClasses.add(org.minovik.hyti.crosscutting.persistence.model.SyncStatus.class);
        modelClasses.add(org.minovik.hyti.crosscutting.persistence.model.Measurement.class);
        modelClasses.add(org.minovik.hyti.crosscutting.persistence.model.KidAppSelection.class);
        modelClasses.add(org.minovik.hyti.crosscutting.persistence.model.Reminder.class);
        modelClasses.add(org.minovik.hyti.crosscutting.persistence.model.SyncChangeEvent.class);
        modelClasses.add(org.minovik.hyti.crosscutting.persistence.model.SyncMarker.class);
        modelClasses.add(org.minovik.hyti.crosscutting.persistence.model.TimeWindow.class);
        modelClasses.add(org.minovik.hyti.crosscutting.persistence.model.Preferences.class);
        modelClasses.add(org.minovik.hyti.crosscutting.persistence.model.App2.class);
        modelClasses.add(org.minovik.hyti.crosscutting.persistence.model.TypedItem.class);
        modelClasses.add(org.minovik.hyti.crosscutting.persistence.model.LabelGroup.class);
        modelClasses.add(org.minovik.hyti.crosscutting.persistence.model.KidAppPairing.class);
        modelClasses.add(org.minovik.hyti.crosscutting.persistence.model.Label.class);
        modelClasses.add(org.minovik.hyti.crosscutting.persistence.model.SyncTimestamp.class);
        // Collections.unmodifiableSet makes add, remove and clear on the published view throw
        // UnsupportedOperationException, so no caller of getModelClasses can change which models
        // are reported. The local modelClasses reference is not stored anywhere else after this
        // assignment.
        MODEL_CLASSES = Collections.unmodifiableSet(modelClasses);
    }

    /**
     * Builds the expected schema description for all 24 models by asking each partner for its
     * OsObjectSchemaInfo. A new map is created on every call rather than cached, so the partners'
     * getExpectedObjectSchemaInfo methods run again each time and each caller gets its own map.
     */
    @Override
    public Map<Class<? extends RealmModel>, OsObjectSchemaInfo> getExpectedObjectSchemaInfoMap() {
        // Same capacity reasoning as the model set: 24 entries stay at the 24-entry threshold of a
        // 32-slot table, so filling the map causes no resize.
        final Map<Class<? extends RealmModel>, OsObjectSchemaInfo> infoMap = new HashMap<Class<? extends RealmModel>, OsObjectSchemaInfo>(24);
        // The key set of this map matches MODEL_CLASSES entry for entry. A model added to the set
        // but left out here would have no expected schema entry, even though the other methods
        // could still route it.
        infoMap.put(org.minovik.hyti.crosscutting.persistence.model.Settings.class, c_2.getExpectedObjectSchemaInfo());
        // Session maps to o and Schedule below to s. These single-letter partners are distinct
        // classes, so swapping two of them here would attach another model's schema to a model,
        // while the chains in the other methods would still route it correctly.
        infoMap.put(org.minovik.hyti.crosscutting.persistence.model.Session.class, o.getExpectedObjectSchemaInfo());
        infoMap.put(org.minovik.hyti.crosscutting.persistence.model.Flags.class, m.getExpectedObjectSchemaInfo());
        infoMap.put(org.minovik.hyti.crosscutting.persistence.model.Schedule.class, s.getExpectedObjectSchemaInfo());
        infoMap.put(org.minovik.hyti.crosscutting.persistence.model.KidProgress.class, h.getExpectedObjectSchemaInfo());
        infoMap.put(org.minovik.hyti.crosscutting.persistence.model.Placeholder.class, v.getExpectedObjectSchemaInfo());
        infoMap.put(org.minovik.hyti.crosscutting.persistence.model.Account.class, cc.getExpectedObjectSchemaInfo());
        infoMap.put(org.minovik.hyti.crosscutting.persistence.model.SessionRecord.class, bw.getExpectedObjectSchemaInfo());
        infoMap.put(org.minovik.hyti.crosscutting.persistence.model.Range.class, ad.getExpectedObjectSchemaInfo());
        infoMap.put(org.minovik.hyti.crosscutting.persistence.model.Kid.class, ah.getExpectedObjectSchemaInfo());
        infoMap.put(org.minovik.hyti.crosscutting.persistence.model.SyncStatus.class, bs.getExpectedObjectSchemaInfo());
        infoMap.put(org.minovik.hyti.crosscutting.persistence.model.Measurement.class, j.getExpectedObjectSchemaInfo());
        infoMap.put(org.minovik.hyti.crosscutting.persistence.model.KidAppSelection.class, af.getExpectedObjectSchemaInfo());
        infoMap.put(org.minovik.hyti.crosscutting.persistence.model.Reminder.class, ca.getExpectedObjectSchemaInfo());
        infoMap.put(org.minovik.hyti.crosscutting.persistence.model.SyncChangeEvent.class, bo.getExpectedObjectSchemaInfo());
        infoMap.put(org.minovik.hyti.crosscutting.persistence.model.SyncMarker.class, bq.getExpectedObjectSchemaInfo());
        infoMap.put(org.minovik.hyti.crosscutting.persistence.model.TimeWindow.class, q.getExpectedObjectSchemaInfo());
        infoMap.put(org.minovik.hyti.crosscutting.persistence.model.Preferences.class, ce.getExpectedObjectSchemaInfo());
        infoMap.put(org.minovik.hyti.crosscutting.persistence.model.App2.class, aj.getExpectedObjectSchemaInfo());
        infoMap.put(org.minovik.hyti.crosscutting.persistence.model.TypedItem.class, as.getExpectedObjectSchemaInfo());
        infoMap.put(org.minovik.hyti.crosscutting.persistence.model.LabelGroup.class, by.getExpectedObjectSchemaInfo());
        infoMap.put(org.minovik.hyti.crosscutting.persistence.model.KidAppPairing.class, bk.getExpectedObjectSchemaInfo());
        infoMap.put(org.minovik.hyti.crosscutting.persistence.model.Label.class, a_2.getExpectedObjectSchemaInfo());
        // SyncTimestamp is the last of the 24 puts. Because every key above is a different class,
        // the map holds 24 entries when it is returned.
        infoMap.put(org.minovik.hyti.crosscutting.persistence.model.SyncTimestamp.class, bu.getExpectedObjectSchemaInfo());
        // The result is a plain mutable HashMap, so a caller may change it without affecting later
        // calls, each of which builds a fresh one.
        return infoMap;
    }

    /**
     * Returns the ColumnInfo for one model class by matching it against the 24 models and handing
     * schemaInfo to that model's partner. Each partner is called through a differently named
     * single-letter static method, so the mapping cannot be read off the names and has to be
     * checked branch by branch when editing.
     */
    @Override
    public ColumnInfo createColumnInfo(Class<? extends RealmModel> clazz, OsSchemaInfo schemaInfo) {
        // Runs before any comparison, so a class that checkClass rejects never reaches the chain.
        // A class that passes it but matches no branch still reaches the final throw.
        checkClass(clazz);

        // Class.equals compares Class objects by identity, so only the exact model class matches.
        // For example, a class extending Settings fails this test and every later one and ends at
        // the throw, unless checkClass stops it first. The tests run one after another, so a
        // SyncTimestamp lookup costs 24 comparisons.
        if (clazz.equals(org.minovik.hyti.crosscutting.persistence.model.Settings.class)) {
            return c_2.b(schemaInfo);
        } else if (clazz.equals(org.minovik.hyti.crosscutting.persistence.model.Session.class)) {
            return o.f(schemaInfo);
        } else if (clazz.equals(org.minovik.hyti.crosscutting.persistence.model.Flags.class)) {
            return m.e(schemaInfo);
        } else if (clazz.equals(org.minovik.hyti.crosscutting.persistence.model.Schedule.class)) {
            return s.h(schemaInfo);
        } else if (clazz.equals(org.minovik.hyti.crosscutting.persistence.model.KidProgress.class)) {
            return h.c(schemaInfo);
        } else if (clazz.equals(org.minovik.hyti.crosscutting.persistence.model.Placeholder.class)) {
            return v.i(schemaInfo);
        } else if (clazz.equals(org.minovik.hyti.crosscutting.persistence.model.Account.class)) {
            return cc.w(schemaInfo);
        } else if (clazz.equals(org.minovik.hyti.crosscutting.persistence.model.SessionRecord.class)) {
            return bw.t(schemaInfo);
        } else if (clazz.equals(org.minovik.hyti.crosscutting.persistence.model.Range.class)) {
            return ad.j(schemaInfo);
        } else if (clazz.equals(org.minovik.hyti.crosscutting.persistence.model.Kid.class)) {
            return ah.l(schemaInfo);
        } else if (clazz.equals(org.minovik.hyti.crosscutting.persistence.model.SyncStatus.class)) {
            return bs.r(schemaInfo);
        } else if (clazz.equals(org.minovik.hyti.crosscutting.persistence.model.Measurement.class)) {
            return j.d(schemaInfo);
        } else if (clazz.equals(org.minovik.hyti.crosscutting.persistence.model.KidAppSelection.class)) {
            return af.k(schemaInfo);
        } else if (clazz.equals(org.minovik.hyti.crosscutting.persistence.model.Reminder.class)) {
            return ca.v(schemaInfo);
        } else if (clazz.equals(org.minovik.hyti.crosscutting.persistence.model.SyncChangeEvent.class)) {
            return bo.p(schemaInfo);
        } else if (clazz.equals(org.minovik.hyti.crosscutting.persistence.model.SyncMarker.class)) {
            return bq.q(schemaInfo);
        } else if (clazz.equals(org.minovik.hyti.crosscutting.persistence.model.TimeWindow.class)) {
            return q.g(schemaInfo);
        } else if (clazz.equals(org.minovik.hyti.crosscutting.persistence.model.Preferences.class)) {
            return ce.x(schemaInfo);
        } else if (clazz.equals(org.minovik.hyti.crosscutting.persistence.model.App2.class)) {
            return aj.m(schemaInfo);
        } else if (clazz.equals(org.minovik.hyti.crosscutting.persistence.model.TypedItem.class)) {
            return as.n(schemaInfo);
        } else if (clazz.equals(org.minovik.hyti.crosscutting.persistence.model.LabelGroup.class)) {
            return by.u(schemaInfo);
        } else if (clazz.equals(org.minovik.hyti.crosscutting.persistence.model.KidAppPairing.class)) {
            return bk.o(schemaInfo);
        } else if (clazz.equals(org.minovik.hyti.crosscutting.persistence.model.Label.class)) {
            // Label, near the end of the chain, is tested only after 22 other classes have failed
            // to match; it pairs with a_2 here and in every other method.
            return a_2.a(schemaInfo);
        } else if (clazz.equals(org.minovik.hyti.crosscutting.persistence.model.SyncTimestamp.class)) {
            return bu.s(schemaInfo);
        } else {
            // Reached only for a class that none of the 24 branches matched. The exception comes
            // from getMissingProxyClassException and is thrown here, so this method never returns
            // null.
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Resolves the table name the same way createColumnInfo resolves column info: checkClass
     * first, then the first matching branch, whose partner supplies the name through its static
     * getTableName. Nothing is computed or cached in this method.
     */
    @Override
    public String getTableName(Class<? extends RealmModel> clazz) {
        checkClass(clazz);

        // Each branch returns at once, so exactly one partner's getTableName runs for a matching
        // class.
        if (clazz.equals(org.minovik.hyti.crosscutting.persistence.model.Settings.class)) {
            return c_2.getTableName();
        } else if (clazz.equals(org.minovik.hyti.crosscutting.persistence.model.Session.class)) {
            return o.getTableName();
        } else if (clazz.equals(org.minovik.hyti.crosscutting.persistence.model.Flags.class)) {
            return m.getTableName();
        } else if (clazz.equals(org.minovik.hyti.crosscutting.persistence.model.Schedule.class)) {
            return s.getTableName();
        } else if (clazz.equals(org.minovik.hyti.crosscutting.persistence.model.KidProgress.class)) {
            return h.getTableName();
        } else if (clazz.equals(org.minovik.hyti.crosscutting.persistence.model.Placeholder.class)) {
            return v.getTableName();
        } else if (clazz.equals(org.minovik.hyti.crosscutting.persistence.model.Account.class)) {
            return cc.getTableName();
        } else if (clazz.equals(org.minovik.hyti.crosscutting.persistence.model.SessionRecord.class)) {
            return bw.getTableName();
        } else if (clazz.equals(org.minovik.hyti.crosscutting.persistence.model.Range.class)) {
            return ad.getTableName();
        } else if (clazz.equals(org.minovik.hyti.crosscutting.persistence.model.Kid.class)) {
            return ah.getTableName();
        } else if (clazz.equals(org.minovik.hyti.crosscutting.persistence.model.SyncStatus.class)) {
            return bs.getTableName();
        } else if (clazz.equals(org.minovik.hyti.crosscutting.persistence.model.Measurement.class)) {
            return j.getTableName();
        } else if (clazz.equals(org.minovik.hyti.crosscutting.persistence.model.KidAppSelection.class)) {
            return af.getTableName();
        } else if (clazz.equals(org.minovik.hyti.crosscutting.persistence.model.Reminder.class)) {
            return ca.getTableName();
        } else if (clazz.equals(org.minovik.hyti.crosscutting.persistence.model.SyncChangeEvent.class)) {
            return bo.getTableName();
        } else if (clazz.equals(org.minovik.hyti.crosscutting.persistence.model.SyncMarker.class)) {
            return bq.getTableName();
        } else if (clazz.equals(org.minovik.hyti.crosscutting.persistence.model.TimeWindow.class)) {
            return q.getTableName();
        } else if (clazz.equals(org.minovik.hyti.crosscutting.persistence.model.Preferences.class)) {
            return ce.getTableName();
        } else if (clazz.equals(org.minovik.hyti.crosscutting.persistence.model.App2.class)) {
            return aj.getTableName();
        } else if (clazz.equals(org.minovik.hyti.crosscutting.persistence.model.TypedItem.class)) {
            return as.getTableName();
        } else if (clazz.equals(org.minovik.hyti.crosscutting.persistence.model.LabelGroup.class)) {
            return by.getTableName();
        } else if (clazz.equals(org.minovik.hyti.crosscutting.persistence.model.KidAppPairing.class)) {
            return bk.getTableName();
        } else if (clazz.equals(org.minovik.hyti.crosscutting.persistence.model.Label.class)) {
            return a_2.getTableName();
        } else if (clazz.equals(org.minovik.hyti.crosscutting.persistence.model.SyncTimestamp.class)) {
            return bu.getTableName();
        } else {
            // As in createColumnInfo, an unmatched class is an error here, never a null table
            // name.
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Creates one instance of the requested model class by constructing its partner with no
     * arguments and casting it to clazz. The realm, row, column info, default-value flag and
     * excluded field list are not passed to the constructor. They are placed in the object context
     * for the whole time construction runs.
     */
    @Override
    public <E extends RealmModel> E newInstance(Class<E> clazz, Object baseRealm, Row row, ColumnInfo columnInfo, boolean acceptDefaultValue, List<String> excludeFields) {
        // The context is fetched before the try, so the finally block clears the same object that
        // set filled on the next line.
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        try {
            // baseRealm arrives typed as Object and is cast to BaseRealm here. A value of another
            // type throws ClassCastException inside the try, and the finally block still clears
            // the context. The context is filled before checkClass and before any constructor
            // below runs.
            objectContext.set((BaseRealm) baseRealm, row, columnInfo, acceptDefaultValue, excludeFields);
            // Placed after set, so a class that checkClass rejects still leads to clear in the
            // finally block.
            checkClass(clazz);

            if (clazz.equals(org.minovik.hyti.crosscutting.persistence.model.Settings.class)) {
                // clazz.cast is a checked cast at run time, so the returned value has the static
                // type E the caller asked for, without an unchecked conversion.
                return clazz.cast(new c_2());
            } else if (clazz.equals(org.minovik.hyti.crosscutting.persistence.model.Session.class)) {
                return clazz.cast(new o());
            } else if (clazz.equals(org.minovik.hyti.crosscutting.persistence.model.Flags.class)) {
                return clazz.cast(new m());
            } else if (clazz.equals(org.minovik.hyti.crosscutting.persistence.model.Schedule.class)) {
                return clazz.cast(new s());
            } else if (clazz.equals(org.minovik.hyti.crosscutting.persistence.model.KidProgress.class)) {
                return clazz.cast(new h());
            } else if (clazz.equals(org.minovik.hyti.crosscutting.persistence.model.Placeholder.class)) {
                return clazz.cast(new v());
            } else if (clazz.equals(org.minovik.hyti.crosscutting.persistence.model.Account.class)) {
                return clazz.cast(new cc());
            } else if (clazz.equals(org.minovik.hyti.crosscutting.persistence.model.SessionRecord.class)) {
                return clazz.cast(new bw());
            } else if (clazz.equals(org.minovik.hyti.crosscutting.persistence.model.Range.class)) {
                return clazz.cast(new ad());
            } else if (clazz.equals(org.minovik.hyti.crosscutting.persistence.model.Kid.class)) {
                return clazz.cast(new ah());
            } else if (clazz.equals(org.minovik.hyti.crosscutting.persistence.model.SyncStatus.class)) {
                return clazz.cast(new bs());
            } else if (clazz.equals(org.minovik.hyti.crosscutting.persistence.model.Measurement.class)) {
                return clazz.cast(new j());
            } else if (clazz.equals(org.minovik.hyti.crosscutting.persistence.model.KidAppSelection.class)) {
                return clazz.cast(new af());
            } else if (clazz.equals(org.minovik.hyti.crosscutting.persistence.model.Reminder.class)) {
                return clazz.cast(new ca());
            } else if (clazz.equals(org.minovik.hyti.crosscutting.persistence.model.SyncChangeEvent.class)) {
                return clazz.cast(new bo());
            } else if (clazz.equals(org.minovik.hyti.crosscutting.persistence.model.SyncMarker.class)) {
                return clazz.cast(new bq());
            } else if (clazz.equals(org.minovik.hyti.crosscutting.persistence.model.TimeWindow.class)) {
                return clazz.cast(new q());
            } else if (clazz.equals(org.minovik.hyti.crosscutting.persistence.model.Preferences.class)) {
                return clazz.cast(new ce());
            } else if (clazz.equals(org.minovik.hyti.crosscutting.persistence.model.App2.class)) {
                return clazz.cast(new aj());
            } else if (clazz.equals(org.minovik.hyti.crosscutting.persistence.model.TypedItem.class)) {
                return clazz.cast(new as());
            } else if (clazz.equals(org.minovik.hyti.crosscutting.persistence.model.LabelGroup.class)) {
                return clazz.cast(new by());
            } else if (clazz.equals(org.minovik.hyti.crosscutting.persistence.model.KidAppPairing.class)) {
                return clazz.cast(new bk());
            } else if (clazz.equals(org.minovik.hyti.crosscutting.persistence.model.Label.class)) {
                return clazz.cast(new a_2());
            } else if (clazz.equals(org.minovik.hyti.crosscutting.persistence.model.SyncTimestamp.class)) {
                return clazz.cast(new bu());
            } else {
                // Thrown inside the try, so the finally block runs before the exception leaves the
                // method.
                throw getMissingProxyClassException(clazz);
            }
        } finally {
            // Clearing in finally means the context never keeps this call's realm, row, column
            // info or excluded fields after the method ends, whether it returned an instance or
            // threw. A later newInstance call therefore starts from its own set call.
            objectContext.clear();
        }
    }

    /**
     * Returns the shared unmodifiable set from the static block; the same object comes back on
     * every call and no copy is made.
     */
    @Override
    public Set<Class<? extends RealmModel>> getModelClasses() {
        return MODEL_CLASSES;
    }

    /**
     * Copies or updates obj through the partner of its model class and returns the partner's
     * result, cast to E. Unlike createColumnInfo, getTableName and newInstance, this method does
     * not call checkClass, so the chain and its final throw are the only class check. The update
     * flag and the cache are passed through unchanged; this method neither reads nor writes the
     * cache.
     */
    @Override
    public <E extends RealmModel> E copyOrUpdate(Realm realm, E obj, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        // This cast is correct because obj is either
        // generated by RealmProxy or the original type extending directly from RealmObject
        @SuppressWarnings("unchecked") final Class<E> clazz = (Class<E>) ((obj instanceof RealmObjectProxy) ? obj.getClass().getSuperclass() : obj.getClass());

        // clazz is the superclass when obj implements RealmObjectProxy, and obj's own class
        // otherwise. For example, an object whose class extends Session and implements
        // RealmObjectProxy resolves to Session and takes the o branch, and a plain Session also
        // resolves to Session, so both reach the same partner method.
        if (clazz.equals(org.minovik.hyti.crosscutting.persistence.model.Settings.class)) {
            // The cast of obj to Settings cannot fail here, because clazz equal to Settings means
            // obj is a Settings or a direct subclass of it. The result is cast back through clazz
            // so the caller gets type E.
            return clazz.cast(c_2.copyOrUpdate(realm, (org.minovik.hyti.crosscutting.persistence.model.Settings) obj, update, cache));
        } else if (clazz.equals(org.minovik.hyti.crosscutting.persistence.model.Session.class)) {
            return clazz.cast(o.copyOrUpdate(realm, (org.minovik.hyti.crosscutting.persistence.model.Session) obj, update, cache));
        } else if (clazz.equals(org.minovik.hyti.crosscutting.persistence.model.Flags.class)) {
            return clazz.cast(m.copyOrUpdate(realm, (org.minovik.hyti.crosscutting.persistence.model.Flags) obj, update, cache));
        } else if (clazz.equals(org.minovik.hyti.crosscutting.persistence.model.Schedule.class)) {
            return clazz.cast(s.copyOrUpdate(realm, (org.minovik.hyti.crosscutting.persistence.model.Schedule) obj, update, cache));
        } else if (clazz.equals(org.minovik.hyti.crosscutting.persistence.model.KidProgress.class)) {
            return clazz.cast(h.copyOrUpdate(realm, (org.minovik.hyti.crosscutting.persistence.model.KidProgress) obj, update, cache));
        } else if (clazz.equals(org.minovik.hyti.crosscutting.persistence.model.Placeholder.class)) {
            return clazz.cast(v.copyOrUpdate(realm, (org.minovik.hyti.crosscutting.persistence.model.Placeholder) obj, update, cache));
        } else if (clazz.equals(org.minovik.hyti.crosscutting.persistence.model.Account.class)) {
            return clazz.cast(cc.copyOrUpdate(realm, (org.minovik.hyti.crosscutting.persistence.model.Account) obj, update, cache));
        } else if (clazz.equals(org.minovik.hyti.crosscutting.persistence.model.SessionRecord.class)) {
            return clazz.cast(bw.copyOrUpdate(realm, (org.minovik.hyti.crosscutting.persistence.model.SessionRecord) obj, update, cache));
        } else if (clazz.equals(org.minovik.hyti.crosscutting.persistence.model.Range.class)) {
            return clazz.cast(ad.copyOrUpdate(realm, (org.minovik.hyti.crosscutting.persistence.model.Range) obj, update, cache));
        } else if (clazz.equals(org.minovik.hyti.crosscutting.persistence.model.Kid.class)) {
            // Kid resolves here whether it is passed as a Kid or as a RealmObjectProxy whose
            // direct superclass is Kid; both go to ah.copyOrUpdate.
            return clazz.cast(ah.copyOrUpdate(realm, (org.minovik.hyti.crosscutting.persistence.model.Kid) obj, update, cache));
        } else if (clazz.equals(org.minovik.hyti.crosscutting.persistence.model.SyncStatus.class)) {
            return clazz.cast(bs.copyOrUpdate(realm, (org.minovik.hyti.crosscutting.persistence.model.SyncStatus) obj, update, cache));
        } else if (clazz.equals(org.minovik.hyti.crosscutting.persistence.model.Measurement.class)) {
            return clazz.cast(j.copyOrUpdate(realm, (org.minovik.hyti.crosscutting.persistence.model.Measurement) obj, update, cache));
        } else if (clazz.equals(org.minovik.hyti.crosscutting.persistence.model.KidAppSelection.class)) {
            return clazz.cast(af.copyOrUpdate(realm, (org.minovik.hyti.crosscutting.persistence.model.KidAppSelection) obj, update, cache));
        } else if (clazz.equals(org.minovik.hyti.crosscutting.persistence.model.Reminder.class)) {
            return clazz.cast(ca.copyOrUpdate(realm, (org.minovik.hyti.crosscutting.persistence.model.Reminder) obj, update, cache));
        } else if (clazz.equals(org.minovik.hyti.crosscutting.persistence.model.SyncChangeEvent.class)) {
            return clazz.cast(bo.copyOrUpdate(realm, (org.minovik.hyti.crosscutting.persistence.model.SyncChangeEvent) obj, update, cache));
        } else if (clazz.equals(org.minovik.hyti.crosscutting.persistence.model.SyncMarker.class)) {
            return clazz.cast(bq.copyOrUpdate(realm, (org.minovik.hyti.crosscutting.persistence.model.SyncMarker) obj, update, cache));
        } else if (clazz.equals(org.minovik.hyti.crosscutting.persistence.model.TimeWindow.class)) {
            return clazz.cast(q.copyOrUpdate(realm, (org.minovik.hyti.crosscutting.persistence.model.TimeWindow) obj, update, cache));
        } else if (clazz.equals(org.minovik.hyti.crosscutting.persistence.model.Preferences.class)) {
            return clazz.cast(ce.copyOrUpdate(realm, (org.minovik.hyti.crosscutting.persistence.model.Preferences) obj, update, cache));
        } else if (clazz.equals(org.minovik.hyti.crosscutting.persistence.model.App2.class)) {
            return clazz.cast(aj.copyOrUpdate(realm, (org.minovik.hyti.crosscutting.persistence.model.App2) obj, update, cache));
        } else if (clazz.equals(org.minovik.hyti.crosscutting.persistence.model.TypedItem.class)) {
            return clazz.cast(as.copyOrUpdate(realm, (org.minovik.hyti.crosscutting.persistence.model.TypedItem) obj, update, cache));
        } else if (clazz.equals(org.minovik.hyti.crosscutting.persistence.model.LabelGroup.class)) {
            return clazz.cast(by.copyOrUpdate(realm, (org.minovik.hyti.crosscutting.persistence.model.LabelGroup) obj, update, cache));
        } else if (clazz.equals(org.minovik.hyti.crosscutting.persistence.model.KidAppPairing.class)) {
            return clazz.cast(bk.copyOrUpdate(realm, (org.minovik.hyti.crosscutting.persistence.model.KidAppPairing) obj, update, cache));
        } else if (clazz.equals(org.minovik.hyti.crosscutting.persistence.model.Label.class)) {
            return clazz.cast(a_2.copyOrUpdate(realm, (org.minovik.hyti.crosscutting.persistence.model.Label) obj, update, cache));
        } else if (clazz.equals(org.minovik.hyti.crosscutting.persistence.model.SyncTimestamp.class)) {
            return clazz.cast(bu.copyOrUpdate(realm, (org.minovik.hyti.crosscutting.persistence.model.SyncTimestamp) obj, update, cache));
        } else {
            // Reached when the resolved class is none of the 24. One example is an object of a
            // subclass of a model that does not implement RealmObjectProxy: its own class is
            // compared, not the model it extends.
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Inserts object through its model's partner, resolving the model class by the same
     * proxy-or-own-class rule as copyOrUpdate. Like copyOrUpdate, it skips checkClass. The cache,
     * mapping model objects to Long values, is handed to the partner untouched; this method
     * neither reads nor writes it.
     */
    @Override
    public void insert(Realm realm, RealmModel object, Map<RealmModel, Long> cache) {
        // This cast is correct because object is either
        // generated by RealmProxy or the original type extending directly from RealmObject
        @SuppressWarnings("unchecked") final Class<RealmModel> clazz = (Class<RealmModel>) ((object instanceof RealmObjectProxy) ? object.getClass().getSuperclass() : object.getClass());

        // No branch returns a value, but the else-if form still ends the chain after the first
        // match, so exactly one partner insert runs per call.
        if (clazz.equals(org.minovik.hyti.crosscutting.persistence.model.Settings.class)) {
            c_2.insert(realm, (org.minovik.hyti.crosscutting.persistence.model.Settings) object, cache);
        } else if (clazz.equals(org.minovik.hyti.crosscutting.persistence.model.Session.class)) {
            o.insert(realm, (org.minovik.hyti.crosscutting.persistence.model.Session) object, cache);
        } else if (clazz.equals(org.minovik.hyti.crosscutting.persistence.model.Flags.class)) {
            m.insert(realm, (org.minovik.hyti.crosscutting.persistence.model.Flags) object, cache);
        } else if (clazz.equals(org.minovik.hyti.crosscutting.persistence.model.Schedule.class)) {
            s.insert(realm, (org.minovik.hyti.crosscutting.persistence.model.Schedule) object, cache);
        } else if (clazz.equals(org.minovik.hyti.crosscutting.persistence.model.KidProgress.class)) {
            h.insert(realm, (org.minovik.hyti.crosscutting.persistence.model.KidProgress) object, cache);
        } else if (clazz.equals(org.minovik.hyti.crosscutting.persistence.model.Placeholder.class)) {
            v.insert(realm, (org.minovik.hyti.crosscutting.persistence.model.Placeholder) object, cache);
        } else if (clazz.equals(org.minovik.hyti.crosscutting.persistence.model.Account.class)) {
            cc.insert(realm, (org.minovik.hyti.crosscutting.persistence.model.Account) object, cache);
        } else if (clazz.equals(org.minovik.hyti.crosscutting.persistence.model.SessionRecord.class)) {
            bw.insert(realm, (org.minovik.hyti.crosscutting.persistence.model.SessionRecord) object, cache);
        } else if (clazz.equals(org.minovik.hyti.crosscutting.persistence.model.Range.class)) {
            ad.insert(realm, (org.minovik.hyti.crosscutting.persistence.model.Range) object, cache);
        } else if (clazz.equals(org.minovik.hyti.crosscutting.persistence.model.Kid.class)) {
            ah.insert(realm, (org.minovik.hyti.crosscutting.persistence.model.Kid) object, cache);
        } else if (clazz.equals(org.minovik.hyti.crosscutting.persistence.model.SyncStatus.class)) {
            bs.insert(realm, (org.minovik.hyti.crosscutting.persistence.model.SyncStatus) object, cache);
        } else if (clazz.equals(org.minovik.hyti.crosscutting.persistence.model.Measurement.class)) {
            j.insert(realm, (org.minovik.hyti.crosscutting.persistence.model.Measurement) object, cache);
        } else if (clazz.equals(org.minovik.hyti.crosscutting.persistence.model.KidAppSelection.class)) {
            af.insert(realm, (org.minovik.hyti.crosscutting.persistence.model.KidAppSelection) object, cache);
        } else if (clazz.equals(org.minovik.hyti.crosscutting.persistence.model.Reminder.class)) {
            ca.insert(realm, (org.minovik.hyti.crosscutting.persistence.model.Reminder) object, cache);
        } else if (clazz.equals(org.minovik.hyti.crosscutting.persistence.model.SyncChangeEvent.class)) {
            bo.insert(realm, (org.minovik.hyti.crosscutting.persistence.model.SyncChangeEvent) object, cache);
        } else if (clazz.equals(org.minovik.hyti.crosscutting.persistence.model.SyncMarker.class)) {
            bq.insert(realm, (org.minovik.hyti.crosscutting.persistence.model.SyncMarker) object, cache);
        } else if (clazz.equals(org.minovik.hyti.crosscutting.persistence.model.TimeWindow.class)) {
            q.insert(realm, (org.minovik.hyti.crosscutting.persistence.model.TimeWindow) object, cache);
        } else if (clazz.equals(org.minovik.hyti.crosscutting.persistence.model.Preferences.class)) {
            ce.insert(realm, (org.minovik.hyti.crosscutting.persistence.model.Preferences) object, cache);
        } else if (clazz.equals(org.minovik.hyti.crosscutting.persistence.model.App2.class)) {
            aj.insert(realm, (org.minovik.hyti.crosscutting.persistence.model.App2) object, cache);
        } else if (clazz.equals(org.minovik.hyti.crosscutting.persistence.model.TypedItem.class)) {
            as.insert(realm, (org.minovik.hyti.crosscutting.persistence.model.TypedItem) object, cache);
        } else if (clazz.equals(org.minovik.hyti.crosscutting.persistence.model.LabelGroup.class)) {
            by.insert(realm, (org.minovik.hyti.crosscutting.persistence.model.LabelGroup) object, cache);
        } else if (clazz.equals(org.minovik.hyti.crosscutting.persistence.model.KidAppPairing.class)) {
            bk.insert(realm, (org.minovik.hyti.crosscutting.persistence.model.KidAppPairing) object, cache);
        } else if (clazz.equals(org.minovik.hyti.crosscutting.persistence.model.Label.class)) {
            a_2.insert(realm, (org.minovik.hyti.crosscutting.persistence.model.Label) object, cache);
        } else if (clazz.equals(org.minovik.hyti.crosscutting.persistence.model.SyncTimestamp.class)) {
            bu.insert(realm, (org.minovik.hyti.crosscutting.persistence.model.SyncTimestamp) object, cache);
        } else {
            // A class outside the 24 throws instead of being skipped, so an object of an unknown
            // type is never passed over without an error. No partner insert has run by this point.
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Same shape as insert, calling each partner's insertOrUpdate instead. The cache type matches
     * insert's, a map to Long, not copyOrUpdate's map to RealmObjectProxy, so the two caches
     * cannot be swapped between these methods.
     */
    @Override
    public void insertOrUpdate(Realm realm, RealmModel obj, Map<RealmModel, Long> cache) {
        // This cast is correct because obj is either
        // generated by RealmProxy or the original type extending directly from RealmObject
        @SuppressWarnings("unchecked") final Class<RealmModel> clazz = (Class<RealmModel>) ((obj instanceof RealmObjectProxy) ? obj.getClass().getSuperclass() : obj.getClass());

        // The model class is resolved once before the chain and then compared with equals in the
        // same order as in every other method, so the branch taken for a given object is the same
        // as in insert.
        if (clazz.equals(org.minovik.hyti.crosscutting.persistence.model.Settings.class)) {
            c_2.insertOrUpdate(realm, (org.minovik.hyti.crosscutting.persistence.model.Settings) obj, cache);
        } else if (clazz.equals(org.minovik.hyti.crosscutting.persistence.model.Session.class)) {
            o.insertOrUpdate(realm, (org.minovik.hyti.crosscutting.persistence.model.Session) obj, cache);
        } else if (clazz.equals(org.minovik.hyti.crosscutting.persistence.model.Flags.class)) {
            m.insertOrUpdate(realm, (org.minovik.hyti.crosscutting.persistence.model.Flags) obj, cache);
        } else if (clazz.equals(org.minovik.hyti.crosscutting.persistence.model.Schedule.class)) {
            s.insertOrUpdate(realm, (org.minovik.hyti.crosscutting.persistence.model.Schedule) obj, cache);
        } else if (clazz.equals(org.minovik.hyti.crosscutting.persistence.model.KidProgress.class)) {
            h.insertOrUpdate(realm, (org.minovik.hyti.crosscutting.persistence.model.KidProgress) obj, cache);
        } else if (clazz.equals(org.minovik.hyti.crosscutting.persistence.model.Placeholder.class)) {
            v.insertOrUpdate(realm, (org.minovik.hyti.crosscutting.persistence.model.Placeholder) obj, cache);
        } else if (clazz.equals(org.minovik.hyti.crosscutting.persistence.model.Account.class)) {
            cc.insertOrUpdate(realm, (org.minovik.hyti.crosscutting.persistence.model.Account) obj, cache);
        } else if (clazz.equals(org.minovik.hyti.crosscutting.persistence.model.SessionRecord.class)) {
            bw.insertOrUpdate(realm, (org.minovik.hyti.crosscutting.persistence.model.SessionRecord) obj, cache);
        } else if (clazz.equals(org.minovik.hyti.crosscutting.persistence.model.Range.class)) {
            ad.insertOrUpdate(realm, (org.minovik.hyti.crosscutting.persistence.model.Range) obj, cache);
        } else if (clazz.equals(org.minovik.hyti.crosscutting.persistence.model.Kid.class)) {
            ah.insertOrUpdate(realm, (org.minovik.hyti.crosscutting.persistence.model.Kid) obj, cache);
        } else if (clazz.equals(org.minovik.hyti.crosscutting.persistence.model.SyncStatus.class)) {
            bs.insertOrUpdate(realm, (org.minovik.hyti.crosscutting.persistence.model.SyncStatus) obj, cache);
        } else if (clazz.equals(org.minovik.hyti.crosscutting.persistence.model.Measurement.class)) {
            j.insertOrUpdate(realm, (org.minovik.hyti.crosscutting.persistence.model.Measurement) obj, cache);
        } else if (clazz.equals(org.minovik.hyti.crosscutting.persistence.model.KidAppSelection.class)) {
            af.insertOrUpdate(realm, (org.minovik.hyti.crosscutting.persistence.model.KidAppSelection) obj, cache);
        } else if (clazz.equals(org.minovik.hyti.crosscutting.persistence.model.Reminder.class)) {
            ca.insertOrUpdate(realm, (org.minovik.hyti.crosscutting.persistence.model.Reminder) obj, cache);
        } else if (clazz.equals(org.minovik.hyti.crosscutting.persistence.model.SyncChangeEvent.class)) {
            bo.insertOrUpdate(realm, (org.minovik.hyti.crosscutting.persistence.model.SyncChangeEvent) obj, cache);
        } else if (clazz.equals(org.minovik.hyti.crosscutting.persistence.model.SyncMarker.class)) {
            bq.insertOrUpdate(realm, (org.minovik.hyti.crosscutting.persistence.model.SyncMarker) obj, cache);
        } else if (clazz.equals(org.minovik.hyti.crosscutting.persistence.model.TimeWindow.class)) {
            q.insertOrUpdate(realm, (org.minovik.hyti.crosscutting.persistence.model.TimeWindow) obj, cache);
        } else if (clazz.equals(org.minovik.hyti.crosscutting.persistence.model.Preferences.class)) {
            ce.insertOrUpdate(realm, (org.minovik.hyti.crosscutting.persistence.model.Preferences) obj, cache);
        } else if (clazz.equals(org.minovik.hyti.crosscutting.persistence.model.App2.class)) {
            aj.insertOrUpdate(realm, (org.minovik.hyti.crosscutting.persistence.model.App2) obj, cache);
        } else if (clazz.equals(org.minovik.hyti.crosscutting.persistence.model.TypedItem.class)) {
            as.insertOrUpdate(realm, (org.minovik.hyti.crosscutting.persistence.model.TypedItem) obj, cache);
        } else if (clazz.equals(org.minovik.hyti.crosscutting.persistence.model.LabelGroup.class)) {
            by.insertOrUpdate(realm, (org.minovik.hyti.crosscutting.persistence.model.LabelGroup) obj, cache);
        } else if (clazz.equals(org.minovik.hyti.crosscutting.persistence.model.KidAppPairing.class)) {
            bk.insertOrUpdate(realm, (org.minovik.hyti.crosscutting.persistence.model.KidAppPairing) obj, cache);
        } else if (clazz.equals(org.minovik.hyti.crosscutting.persistence.model.Label.class)) {
            a_2.insertOrUpdate(realm, (org.minovik.hyti.crosscutting.persistence.model.Label) obj, cache);
        } else if (clazz.equals(org.minovik.hyti.crosscutting.persistence.model.SyncTimestamp.class)) {
            bu.insertOrUpdate(realm, (org.minovik.hyti.crosscutting.persistence.model.SyncTimestamp) obj, cache);
        } else {
            // Ends the chain for any class outside the 24. No partner method has run by this
            // point, so this method leaves no partial write behind when it throws.
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Returns the detached copy built by the model's partner, passing the literal 0 ahead of
     * maxDepth and the cache. Unlike the other methods that take an object, this one always takes
     * the class from getSuperclass and never tests for RealmObjectProxy.
     */
    @Override
    public <E extends RealmModel> E createDetachedCopy(E realmObject, int maxDepth, Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache) {
        // realmObject is taken to be a proxy, so its superclass is the model class
        @SuppressWarnings("unchecked") final Class<E> clazz = (Class<E>) realmObject.getClass().getSuperclass();

        // Only the superclass is examined, so the argument must be an instance of a direct
        // subclass of one of the 24 models. For example, an object whose class directly extends
        // Kid resolves to Kid and goes to ah. An instance of a model class itself resolves to that
        // model's own superclass and reaches the throw, unless that superclass is also one of the
        // 24.
        if (clazz.equals(org.minovik.hyti.crosscutting.persistence.model.Settings.class)) {
            // Every branch passes the same leading 0. maxDepth is neither checked nor adjusted
            // here, so a zero or negative depth goes to the partner exactly as given.
            return clazz.cast(c_2.createDetachedCopy((org.minovik.hyti.crosscutting.persistence.model.Settings) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(org.minovik.hyti.crosscutting.persistence.model.Session.class)) {
            return clazz.cast(o.createDetachedCopy((org.minovik.hyti.crosscutting.persistence.model.Session) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(org.minovik.hyti.crosscutting.persistence.model.Flags.class)) {
            return clazz.cast(m.createDetachedCopy((org.minovik.hyti.crosscutting.persistence.model.Flags) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(org.minovik.hyti.crosscutting.persistence.model.Schedule.class)) {
            return clazz.cast(s.createDetachedCopy((org.minovik.hyti.crosscutting.persistence.model.Schedule) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(org.minovik.hyti.crosscutting.persistence.model.KidProgress.class)) {
            return clazz.cast(h.createDetachedCopy((org.minovik.hyti.crosscutting.persistence.model.KidProgress) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(org.minovik.hyti.crosscutting.persistence.model.Placeholder.class)) {
            return clazz.cast(v.createDetachedCopy((org.minovik.hyti.crosscutting.persistence.model.Placeholder) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(org.minovik.hyti.crosscutting.persistence.model.Account.class)) {
            return clazz.cast(cc.createDetachedCopy((org.minovik.hyti.crosscutting.persistence.model.Account) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(org.minovik.hyti.crosscutting.persistence.model.SessionRecord.class)) {
            return clazz.cast(bw.createDetachedCopy((org.minovik.hyti.crosscutting.persistence.model.SessionRecord) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(org.minovik.hyti.crosscutting.persistence.model.Range.class)) {
            return clazz.cast(ad.createDetachedCopy((org.minovik.hyti.crosscutting.persistence.model.Range) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(org.minovik.hyti.crosscutting.persistence.model.Kid.class)) {
            // Kid is the tenth model tested; its detached copy comes from ah, the same partner
            // that handles Kid in every other method.
            return clazz.cast(ah.createDetachedCopy((org.minovik.hyti.crosscutting.persistence.model.Kid) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(org.minovik.hyti.crosscutting.persistence.model.SyncStatus.class)) {
            return clazz.cast(bs.createDetachedCopy((org.minovik.hyti.crosscutting.persistence.model.SyncStatus) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(org.minovik.hyti.crosscutting.persistence.model.Measurement.class)) {
            return clazz.cast(j.createDetachedCopy((org.minovik.hyti.crosscutting.persistence.model.Measurement) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(org.minovik.hyti.crosscutting.persistence.model.KidAppSelection.class)) {
            return clazz.cast(af.createDetachedCopy((org.minovik.hyti.crosscutting.persistence.model.KidAppSelection) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(org.minovik.hyti.crosscutting.persistence.model.Reminder.class)) {
            return clazz.cast(ca.createDetachedCopy((org.minovik.hyti.crosscutting.persistence.model.Reminder) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(org.minovik.hyti.crosscutting.persistence.model.SyncChangeEvent.class)) {
            return clazz.cast(bo.createDetachedCopy((org.minovik.hyti.crosscutting.persistence.model.SyncChangeEvent) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(org.minovik.hyti.crosscutting.persistence.model.SyncMarker.class)) {
            return clazz.cast(bq.createDetachedCopy((org.minovik.hyti.crosscutting.persistence.model.SyncMarker) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(org.minovik.hyti.crosscutting.persistence.model.TimeWindow.class)) {
            return clazz.cast(q.createDetachedCopy((org.minovik.hyti.crosscutting.persistence.model.TimeWindow) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(org.minovik.hyti.crosscutting.persistence.model.Preferences.class)) {
            return clazz.cast(ce.createDetachedCopy((org.minovik.hyti.crosscutting.persistence.model.Preferences) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(org.minovik.hyti.crosscutting.persistence.model.App2.class)) {
            return clazz.cast(aj.createDetachedCopy((org.minovik.hyti.crosscutting.persistence.model.App2) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(org.minovik.hyti.crosscutting.persistence.model.TypedItem.class)) {
            return clazz.cast(as.createDetachedCopy((org.minovik.hyti.crosscutting.persistence.model.TypedItem) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(org.minovik.hyti.crosscutting.persistence.model.LabelGroup.class)) {
            return clazz.cast(by.createDetachedCopy((org.minovik.hyti.crosscutting.persistence.model.LabelGroup) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(org.minovik.hyti.crosscutting.persistence.model.KidAppPairing.class)) {
            return clazz.cast(bk.createDetachedCopy((org.minovik.hyti.crosscutting.persistence.model.KidAppPairing) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(org.minovik.hyti.crosscutting.persistence.model.Label.class)) {
            return clazz.cast(a_2.createDetachedCopy((org.minovik.hyti.crosscutting.persistence.model.Label) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(org.minovik.hyti.crosscutting.persistence.model.SyncTimestamp.class)) {
            return clazz.cast(bu.createDetachedCopy((org.minovik.hyti.crosscutting.persistence.model.SyncTimestamp) realmObject, 0, maxDepth, cache));
        } else {
            // Reached when the superclass of realmObject is none of the 24 models; no partner
            // method has been called yet.
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Always answers true; the result depends on no state and no argument.
     */
    @Override
    public boolean transformerApplied() {
        return true;
    }
}
