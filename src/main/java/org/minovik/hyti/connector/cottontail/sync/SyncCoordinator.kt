/*
 * Keeps a local Realm store and a remote service in sync in both directions. start() opens a Realm
 * on the sync scheduler, makes sure a SyncStatus row exists and hands the Realm to both sync
 * services. It then wires three streams: a trigger subject whose signals run syncToBackend one at
 * a time, a timer that fires the trigger every 30 seconds, and local database change events that
 * are filtered and merged into stored SyncChangeEvent rows. Each sync run pushes pending local
 * changes first and then pulls remote data. start() must run before triggerSync, because the
 * subject and the Realm field are only assigned there.
 */
package org.minovik.hyti.connector.cottontail.sync

import io.reactivex.Completable
import io.reactivex.CompletableSource
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.subjects.BehaviorSubject
import java.util.concurrent.TimeUnit
import org.threeten.bp.Duration
import org.minovik.hyti.crosscutting.persistence.ChangeObserver
import org.minovik.hyti.crosscutting.persistence.HytiSchedulers
import org.minovik.hyti.crosscutting.persistence.ManagedRealm
import org.minovik.hyti.crosscutting.persistence.RealmRepository
import org.minovik.hyti.crosscutting.persistence.model.Stampable
import org.minovik.hyti.crosscutting.persistence.model.SyncChangeEvent
import org.minovik.hyti.crosscutting.persistence.model.SyncMarker
import org.minovik.hyti.crosscutting.persistence.model.SyncState
import org.minovik.hyti.crosscutting.persistence.model.SyncStatus

class SyncCoordinator(private val realmRepository: RealmRepository,
                               private val databaseChangeObserverService: ChangeObserver,
                               private val syncFromCottontailService: RemoteSyncer,
                               private val syncToCottontailService: SyncService) {

    companion object {
        /**
         * Period of the timer stream in start(), converted to 30000 milliseconds.
         */
        private val SYNC_INTERVAL: Duration = Duration.ofSeconds(30L)
    }

    private var subscriptions = CompositeDisposable()
    /**
     * Created in start(), so calling triggerSync earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var syncTrigger: BehaviorSubject<Unit>
    /**
     * Assigned inside the setup action in start(). The change-event stream reads it for every
     * event.
     */
    private lateinit var realmInstance: ManagedRealm

    fun start() {
        timber.log.Timber.d("Starting ${javaClass.simpleName}...")
        syncTrigger = BehaviorSubject.create()
        // Subscribing an already complete Completable on the sync scheduler runs the action on
        // that scheduler, so the Realm is created there.
        subscribeOnSyncCompletable(Completable.complete())
                .subscribe(Action {
                    realmInstance = realmRepository.createRealm().apply {
                        where(SyncStatus::class.java).findFirst() ?: executeTransaction {
                            copyToRealm(SyncStatus.create())
                        }
                    }
                    syncFromCottontailService.setRealm(realmInstance)
                    syncToCottontailService.setRealmInstance(realmInstance)
                })
        // concatMap runs each trigger's sync only after the previous sync completes, so runs never
        // overlap. If an error reaches onErrorResumeNext, the handler logs it, emits a single Unit
        // and the stream completes.
        subscriptions.add(subscribeOnSync(syncTrigger)
                .concatMap(Function<Unit, ObservableSource<Unit>> { syncToBackend().andThen(Observable.just(Unit)) })
                .onErrorResumeNext(SyncErrorHandler.ERROR_HANDLER)
                .subscribe(SyncCompletedLogger.COMPLETED_LOGGER)
        )
        // Interval ticks carry no data of their own. Each tick only pushes a signal into the
        // trigger subject.
        subscriptions.add(observeOnSync(Observable.interval(SYNC_INTERVAL.toMillis(), TimeUnit.MILLISECONDS))
                .subscribe(Consumer { triggerSync() }))
        // filterChangeEvent returns either an empty or a single-item Observable synchronously, so
        // the events that pass reach applyChangeEvent in arrival order.
        subscriptions.add(
                observeOnSync(
                        subscribeOnSync(
                                databaseChangeObserverService.observeChanges()
                        ))
                        .flatMap(Function<SyncChangeEvent, ObservableSource<SyncChangeEvent>> { filterChangeEvent(realmInstance, it) })
                        .subscribe(Consumer { applyChangeEvent(realmInstance, it) })
        )
        // Starts one sync right away instead of waiting for the first 30-second tick.
        triggerSync()
    }

    /**
     * A SyncMarker whose id equals the event's entity id marks a change to skip. The event is
     * dropped and the marker is deleted, so each marker suppresses only one event.
     */
    private fun filterChangeEvent(realmInstance: ManagedRealm, syncChangeEvent: SyncChangeEvent): Observable<SyncChangeEvent> {
        val managedSyncEvent = realmInstance.where(SyncMarker::class.java).equalTo(
                "id", syncChangeEvent.entityId).findFirst()?.let { syncMarker ->
            timber.log.Timber.d("Ignoring sync change event: $syncChangeEvent")
            realmInstance.executeTransaction { realmInstance.deleteFromRealm(syncMarker) }
            Observable.empty<SyncChangeEvent>()
        } ?: Observable.just(syncChangeEvent)
        return managedSyncEvent
    }

    private fun applyChangeEvent(realmInstance: ManagedRealm, changeEvent: SyncChangeEvent) {
        // Looks for an already persisted event with the same entity id and type. When none exists,
        // the incoming event is stored with copyToRealm and no state merging happens.
        val persistedChangeEvent = realmInstance.rawWhere(SyncChangeEvent::class.java).equalTo("entityId", changeEvent.entityId).equalTo("type", changeEvent.type)
                .findFirst()
        if (persistedChangeEvent == null) {
            realmInstance.executeTransaction { realmInstance.copyToRealm(changeEvent) }
        } else {
            // The first state is the stored event's and the second is the incoming one's. For
            // example, a stored UPDATED followed by an incoming DELETED gives (UPDATED, DELETED).
            val statuses = toSyncStateStatuses(persistedChangeEvent to changeEvent)
            when (statuses) {
                Pair(SyncState.CREATED, SyncState.CREATED),
                Pair(SyncState.CREATED, SyncState.UPDATED) -> {
                    // Ignore
                }
                Pair(SyncState.CREATED, SyncState.DELETED) -> {
                    // Removes the entity row itself, if it still exists, then the stored event.
                    // The incoming DELETED event is not stored.
                    val entity = realmInstance.rawWhere(PersistenceClassResolver.classForType(persistedChangeEvent.type))
                            .equalTo("id", persistedChangeEvent.entityId).findFirst()
                    entity?.let { foundEntity ->
                        realmInstance.executeTransaction {
                            realmInstance.deleteFromRealm(foundEntity)
                        }
                    }
                    realmInstance.executeTransaction { realmInstance.deleteFromRealm(persistedChangeEvent) }
                }
                Pair(SyncState.UPDATED, SyncState.CREATED) -> {
                    val message = "Attempted to perform a create on an" +
                            "entity previously marked as updated, this should not happen." +
                            "\nExisting sync event: $persistedChangeEvent" +
                            "\nNew sync event     : $changeEvent"

                    // An update followed by a create for the same entity is treated as an invalid
                    // sequence and aborts processing of this event.
                    throw IllegalStateException(message)
                }
                Pair(SyncState.UPDATED, SyncState.UPDATED) -> {
                    // Ignore
                }
                Pair(SyncState.UPDATED, SyncState.DELETED) -> {
                    // Both steps share one transaction, so the stored UPDATED event is replaced by
                    // the DELETED one atomically.
                    realmInstance.executeTransaction {
                        realmInstance.deleteFromRealm(persistedChangeEvent)
                        realmInstance.copyToRealmOrUpdate(changeEvent)
                    }
                }
                Pair(SyncState.DELETED, SyncState.DELETED) -> {
                    // Ignore
                }
                Pair(SyncState.DELETED, SyncState.UPDATED) -> {
                    // Ignore
                }
                Pair(SyncState.DELETED, SyncState.CREATED) -> {
                    // The entity is looked up before the stored event is deleted. If it exists,
                    // isPending is cleared and a SyncMarker with its id is written, so
                    // filterChangeEvent drops the next change event for that id.
                    val entity = realmInstance.rawWhere(PersistenceClassResolver.classForType(persistedChangeEvent.type))
                            .equalTo("id", persistedChangeEvent.entityId).findFirst() as Stampable?
                    realmInstance.executeTransaction { realmInstance.deleteFromRealm(persistedChangeEvent) }
                    entity?.let {
                        realmInstance.executeTransaction {
                            entity.isPending = false
                            realmInstance.copyToRealmOrUpdate(SyncMarker.create(entity.id))
                        }
                    }
                }
            }
        }
    }

    private fun toSyncStateStatuses(changeEvents: Pair<SyncChangeEvent, SyncChangeEvent>)
            : Pair<SyncState, SyncState> {
        // valueOf throws IllegalArgumentException if a stored syncState string matches no
        // SyncState name.
        return SyncState.valueOf(changeEvents.first.syncState) to SyncState.valueOf(changeEvents.second.syncState)
    }

    fun triggerSync() {
        // Only emits a signal. The sync itself runs asynchronously through the concatMap stream
        // set up in start().
        syncTrigger.onNext(Unit)
    }

    /**
     * Push runs before pull, because andThen subscribes to syncAll only after syncPendingChanges
     * completes. On failure the error is logged. With errorEnabled false the run completes
     * normally, and with true the error is passed to the caller.
     */
    fun syncToBackend(errorEnabled: Boolean = false): Completable {
        return observeOnSyncCompletable(subscribeOnSyncCompletable(syncToCottontailService.syncPendingChanges()))
                .andThen(syncFromCottontailService.syncAll())
                .onErrorResumeNext(Function<Throwable, CompletableSource> { error ->
                    timber.log.Timber.e("Failed to synchronize:")
                    timber.log.Timber.e(error)
                    if (errorEnabled) {
                        Completable.error(error)
                    } else {
                        Completable.complete()
                    }
                })
                .doOnComplete(NoOpAction.NO_OP)
    }

    private fun <T> subscribeOnSync(observable: Observable<T>): Observable<T> = observable.subscribeOn(HytiSchedulers.sync())

    private fun subscribeOnSyncCompletable(completable: Completable): Completable = completable.subscribeOn(HytiSchedulers.sync())

    private fun <T> observeOnSync(observable: Observable<T>): Observable<T> = observable.observeOn(HytiSchedulers.sync())

    private fun observeOnSyncCompletable(completable: Completable): Completable = completable.observeOn(HytiSchedulers.sync())

    private class SyncErrorHandler : Function<Throwable, ObservableSource<Unit>> {

        companion object {
            /**
             * Single shared instance passed to onErrorResumeNext in start().
             */
            val ERROR_HANDLER = SyncErrorHandler()
        }

        override fun apply(error: Throwable): ObservableSource<Unit> {
            timber.log.Timber.e("Error during sync backend.")
            timber.log.Timber.e(error)
            return Observable.just(Unit)
        }
    }

    private class SyncCompletedLogger : Consumer<Unit> {

        companion object {
            /**
             * Single shared instance used as the completion logger in start(). It logs once per
             * completed sync.
             */
            val COMPLETED_LOGGER = SyncCompletedLogger()
        }

        override fun accept(result: Unit) {
            timber.log.Timber.d("Sync completed.")
        }
    }

    private class NoOpAction : Action {

        companion object {
            val NO_OP = NoOpAction()
        }

        override fun run() {
            Completable.complete()
        }
    }
}
