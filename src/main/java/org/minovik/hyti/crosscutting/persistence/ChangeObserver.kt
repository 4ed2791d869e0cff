/*
 * Turns Realm change notifications on five model tables into a stream of SyncChangeEvent values.
 * start opens a Realm on the sync scheduler thread, queries every row of each table, and registers
 * one listener per result set. Each listener converts its change set's insertion and change
 * indices into CREATED, UPDATED or DELETED events. Those events go to a shared BehaviorSubject,
 * which callers read through observeChanges once start has run.
 */
package org.minovik.hyti.crosscutting.persistence

import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import io.realm.OrderedCollectionChangeSet
import io.realm.RealmModel
import io.realm.RealmResults
import org.minovik.hyti.crosscutting.persistence.model.Account
import org.minovik.hyti.crosscutting.persistence.model.Kid
import org.minovik.hyti.crosscutting.persistence.model.KidAppSelection
import org.minovik.hyti.crosscutting.persistence.model.KidProgress
import org.minovik.hyti.crosscutting.persistence.model.SessionRecord
import org.minovik.hyti.crosscutting.persistence.model.Stampable
import org.minovik.hyti.crosscutting.persistence.model.SyncChangeEvent
import org.minovik.hyti.crosscutting.persistence.model.SyncState
import timber.log.Timber

class ChangeObserver(private val realmRepository: RealmRepository) {
    /**
     * Keeping the live result sets in a field keeps their change listeners from being dropped when
     * the results would otherwise be collected.
     */
    private data class ObservedDataSets(
            val users: RealmResults<Account>,
            val kids: RealmResults<Kid>,
            val kidAppRelations: RealmResults<KidAppSelection>,
            val usageSessions: RealmResults<SessionRecord>,
            val carrotIncrements: RealmResults<KidProgress>
    ) {
        companion object ObservedDataSetsFactory {
            fun fromRealm(realm: ManagedRealm): ObservedDataSets {
                // rawWhere keeps rows whose isPending is true in the results, so setting that flag
                // shows up as a change rather than a removal.
                val users = realm.rawWhere<Account>().findAll()
                val children = realm.rawWhere<Kid>().findAll()
                val childAppRelations = realm.rawWhere<KidAppSelection>().findAll()
                val usageSessions = realm.rawWhere<SessionRecord>().findAll()
                val carrotIncrements = realm.rawWhere<KidProgress>().findAll()

                return ObservedDataSets(
                        users,
                        children,
                        childAppRelations,
                        usageSessions,
                        carrotIncrements
                )
            }
        }
    }

    private lateinit var realmInstance: ManagedRealm
    private var observedDataSets: ObservedDataSets? = null
    private lateinit var databaseChangeStream: BehaviorSubject<SyncChangeEvent>
    /**
     * Ensures listeners are registered at most once per instance, even if resume runs again.
     */
    private var pendingStart = true

    @Synchronized
    fun start() {
        // Created synchronously, so observeChanges works as soon as start returns, before the
        // Realm opens on the sync thread.
        databaseChangeStream = BehaviorSubject.create()

        // Listeners fire on the thread that opened the Realm, so the Realm and its queries are
        // built on the sync HandlerThread, whose looper delivers them.
        subscribeOnSync(Observable.just<Unit>(Unit))
                .subscribe {
                    realmInstance = realmRepository.createRealm()
                    observedDataSets = ObservedDataSets.fromRealm(realmInstance)
                    resume()
                }
    }

    @Synchronized
    private fun resume() {
        if (pendingStart) {
            Timber.d("Resuming ${javaClass.simpleName}...")
            registerTableListeners()
            pendingStart = false
        }
    }

    private fun registerTableListeners() {
        val dataSets = observedDataSets!!
        dataSets.users.addChangeListener(ChangeListenerAdapter(createChangeListener(Account::class.java.simpleName)))
        dataSets.kids.addChangeListener(ChangeListenerAdapter(createChangeListener(Kid::class.java.simpleName)))
        dataSets.kidAppRelations.addChangeListener(ChangeListenerAdapter(
                createChangeListener(KidAppSelection::class.java.simpleName)))
        dataSets.usageSessions.addChangeListener(ChangeListenerAdapter(
                createChangeListener(SessionRecord::class.java.simpleName)))
        dataSets.carrotIncrements.addChangeListener(ChangeListenerAdapter(
                createChangeListener(KidProgress::class.java.simpleName)))
    }

    @Synchronized
    private fun createChangeListener(tableName: String)
            = { results: RealmResults<out RealmModel>, changeSet: OrderedCollectionChangeSet? ->
        synchronized (this) {
            // A null change set throws IllegalArgumentException here instead of emitting nothing.
            val innerChangeSet = requireNotNull(changeSet)

            emitInsertions(results, innerChangeSet.insertions, tableName)
            emitUpdates(results, innerChangeSet.changes, tableName)
            emitDeletions(results, innerChangeSet.deletions, tableName)
        }

        Unit
    }

    private fun emitInsertions(realmResults: RealmResults<out RealmModel>, insertions: IntArray, tableName: String) {
        // Indices refer to the results after the change; for example, insertions [0, 2] on the Kid
        // results emit two CREATED events named Kid.
        insertions.forEach { idx ->
            val entity = realmResults[idx] as Stampable

            val event: SyncChangeEvent = SyncChangeEvent.create(entity.id, tableName, SyncState.CREATED)
            databaseChangeStream.onNext(event)
        }
    }

    private fun emitUpdates(realmResults: RealmResults<out RealmModel>, changes: IntArray, tableName: String) {
        changes.forEach { idx ->
            val entity = realmResults[idx] as Stampable

            // A soft delete through markForDeletion arrives as a change with isPending true, so it
            // is reported as DELETED rather than UPDATED.
            val event: SyncChangeEvent = if (entity.isPending) {
                SyncChangeEvent.create(entity.id, tableName, SyncState.DELETED)
            } else {
                SyncChangeEvent.create(entity.id, tableName, SyncState.UPDATED)
            }

            databaseChangeStream.onNext(event)
        }
    }

    private fun emitDeletions(realmResults: RealmResults<out RealmModel>, deletions: IntArray, tableName: String) {
        // No events are emitted here; entities marked for deletion are reported through updates.
    }

    /**
     * New subscribers first receive the latest event; calling this before start throws because the
     * subject is lateinit.
     */
    fun observeChanges(): Observable<SyncChangeEvent> = databaseChangeStream

    private fun<T> subscribeOnSync(observable: Observable<T>)
            = observable.subscribeOn(HytiSchedulers.sync())
}
