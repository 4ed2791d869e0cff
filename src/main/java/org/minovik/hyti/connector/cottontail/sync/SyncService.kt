/*
 * Pushes locally recorded changes to the backend, oldest first, and removes each change record
 * once its backend call succeeds. syncPendingChanges reads SyncChangeEvent rows from the realm
 * given to setRealmInstance. It drops events that are past their attempt limit, counts an attempt,
 * and hands a detached copy to dispatchSyncEvent, which picks an API call from the entity class
 * and the sync state. The per-type helpers wrap those calls and change local rows in transactions
 * run through the private withRealm extension. setRealmInstance must be called before
 * syncPendingChanges is subscribed, because realmInstance is lateinit.
 */
package org.minovik.hyti.connector.cottontail.sync

import android.content.Context
import android.net.ConnectivityManager
import timber.log.Timber
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.rxkotlin.toObservable
import io.realm.RealmModel
import org.minovik.hyti.connector.cottontail.CottontailConnector
import org.minovik.hyti.connector.cottontail.exception.MaxRetriesReachedException
import org.minovik.hyti.connector.cottontail.model.CarrotsDto
import org.minovik.hyti.connector.cottontail.toChildDto
import org.minovik.hyti.connector.cottontail.toChildWithRoleDto
import org.minovik.hyti.connector.cottontail.toLabelDto
import org.minovik.hyti.connector.cottontail.toSessionDto
import org.minovik.hyti.connector.cottontail.toUserDto
import org.minovik.hyti.crosscutting.persistence.ManagedRealm
import org.minovik.hyti.crosscutting.persistence.RealmRepository
import org.minovik.hyti.crosscutting.persistence.model.Account
import org.minovik.hyti.crosscutting.persistence.model.Kid
import org.minovik.hyti.crosscutting.persistence.model.KidAppSelection
import org.minovik.hyti.crosscutting.persistence.model.KidProgress
import org.minovik.hyti.crosscutting.persistence.model.Session
import org.minovik.hyti.crosscutting.persistence.model.SyncChangeEvent
import org.minovik.hyti.crosscutting.persistence.model.SyncState
import org.minovik.hyti.crosscutting.persistence.model.SyncStatus
import org.minovik.hyti.crosscutting.persistence.model.SessionRecord

/**
 * Syncs the entities behind pending [SyncChangeEvent] entries to the Cottontail backend.
 */
class SyncService(
    private val realmRepository: RealmRepository,
    private val connectorService: CottontailConnector,
    private val context: Context
) {

    /**
     * Assigned only in setRealmInstance; reading it before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var realmInstance: ManagedRealm

    /**
     * Sets the realm instance that the sync operations run against.
     */
    fun setRealmInstance(realm: ManagedRealm) {
        this.realmInstance = realm
    }

    /**
     * Completes without syncing anything when there is no network or no login, because the filters
     * then drop the single Unit. Each event that passes is sent to the backend and then deleted.
     * The first error that outlasts the retries ends the Completable with that error.
     */
    fun syncPendingChanges(): Completable {
        return Observable.just(Unit)
            .filter { isNetworkAvailable() }
            .filter { connectorService.isLoggedIn }
            .doOnNext {
                Timber.d("Starting sync of pending changes")
            }
            .flatMap {
                // findAllSorted sorts ascending by default, so older events are dispatched before
                // newer ones; for example, a kid's creation goes out ahead of its later update.
                val realmEntries = realmInstance
                    .rawWhere(SyncChangeEvent::class.java)
                    .findAllSorted(SyncChangeEvent::timestamp.name)

                realmEntries.toObservable()
            }.flatMap { dto ->
                Timber.d("Looking at sync change event: $dto")
                // The attempt count is raised before each backend call, so an event gets at most
                // four calls. With attempts at 3 it passes here and is bumped to 4; on the next
                // pass it falls to the else branch and is pruned.
                if (dto.attempts <= 3) {
                    Observable.just(dto)
                } else {
                    val errMessage = "Max attempts reached for syncing of item, giving up: $dto"
                    try {
                        // Entity and event are deleted in one transaction so an event never
                        // outlives its entity here; an entity that is already gone is skipped, a
                        // delete failure is only logged and the error below is still emitted.
                        realmInstance.executeTransaction { _ ->
                            findRealmEntity(dto)?.let { realmInstance.deleteFromRealm(it) }
                            realmInstance.deleteFromRealm(dto)
                        }
                    } catch (e: Exception) {
                        Timber.e("Failed to prune bad sync entity:")
                        Timber.e(e)
                    }
                    // The error is emitted after pruning. retry(3) then resubscribes the chain
                    // above, which re-runs the filters and the query against a table that no
                    // longer holds this event; after three retries the error reaches the
                    // subscriber.
                    Observable.error<SyncChangeEvent>(MaxRetriesReachedException(errMessage))
                }
            }
            .retry(3)
            // Counts the attempt before the backend call is made
            .withRealm { syncChangeEvent, _ ->
                syncChangeEvent.attempts = syncChangeEvent.attempts + 1
                // Returns the same managed event, so later steps keep using it after the raised
                // count is committed.
                syncChangeEvent
            }
            .map { dto ->
                dto to realmInstance.copyFromRealm(dto)
            }
            .flatMap { (dto, unmanagedEvent) ->
                dispatchSyncEvent(unmanagedEvent).map(ConstantMapper(dto))
            }
            // The event has been synced, so it is no longer pending
            .withRealm { syncChangeEvent, presentRealm ->
                presentRealm.deleteFromRealm(syncChangeEvent)
            }
            .ignoreElements()
    }

    /**
     * Returns false when no network is active, because activeNetworkInfo is null then; a network
     * that is still connecting already counts as available.
     */
    private fun isNetworkAvailable(): Boolean {
        val connectivityManager: ConnectivityManager = context
            .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

        return connectivityManager
            .activeNetworkInfo
            ?.isConnectedOrConnecting
            ?: false
    }

    /**
     * Null if the entity for the event no longer exists.
     */
    private fun findRealmEntity(event: SyncChangeEvent): RealmModel? = realmInstance
        .rawWhere(PersistenceClassResolver.classForType(event.type))
        .equalTo("id", event.entityId)
        .findFirst()

    /**
     * Runs inside a repository realm. It loads the first Session, picks the backend call from the
     * resolved class and the stored sync state string, and returns an Observable that emits dto
     * only after that call completes. A Session row must exist, because findFirst()!! throws
     * otherwise.
     */
    private fun dispatchSyncEvent(dto: SyncChangeEvent): Observable<SyncChangeEvent> = realmRepository
        .withRealm { realm ->
            val session = realm.rawWhere(Session::class.java).findFirst()!!
            val user = session.user

            Timber.d("Syncing entity of type ${dto.type} -> ${dto.syncState}")

            // Pairing the class with the state name lets one when match both at once; for example,
            // a Kid event whose syncState is "DELETED" matches the Kid/DELETED branch.
            val backendCompletable = when (PersistenceClassResolver.classForType(dto.type) to dto.syncState) {
                Account::class.java to SyncState.UPDATED.name -> {
                    updateUser(user)
                }
                // Each branch reloads its entity by entityId with !!, so an event whose row is
                // gone throws a NullPointerException and fails the sync stream.
                Kid::class.java to SyncState.CREATED.name -> {
                    val child = realm
                        .rawWhere(Kid::class.java)
                        .equalTo("id", dto.entityId)
                        .findFirst()!!

                    createKid(user, child)
                }
                Kid::class.java to SyncState.UPDATED.name -> {
                    val kid = realm
                        .rawWhere(Kid::class.java)
                        .equalTo("id", dto.entityId)
                        .findFirst()!!

                    updateKid(kid)
                }
                Kid::class.java to SyncState.DELETED.name -> {
                    val kid = realm
                        .rawWhere(Kid::class.java)
                        .equalTo("id", dto.entityId)
                        .findFirst()!!

                    deleteKid(kid)
                }
                KidAppSelection::class.java to SyncState.CREATED.name -> {
                    val appRelation = realm.rawWhere(KidAppSelection::class.java)
                        .equalTo("id", dto.entityId)
                        .findFirst()!!

                    createAppRelation(appRelation)
                }
                KidAppSelection::class.java to SyncState.DELETED.name -> {
                    val appRelation = realm.rawWhere(KidAppSelection::class.java)
                        .equalTo("id", dto.entityId)
                        .findFirst()!!

                    deleteAppRelation(appRelation)
                }
                // Created and updated usage sessions both go through the same create call.
                SessionRecord::class.java to SyncState.CREATED.name,
                SessionRecord::class.java to SyncState.UPDATED.name -> {
                    val usageSession = realm.rawWhere(SessionRecord::class.java)
                        .equalTo("id", dto.entityId)
                        .findFirst()!!

                    createUsageSession(usageSession)
                }
                KidProgress::class.java to SyncState.CREATED.name -> {
                    val carrotIncrement = realm.rawWhere(KidProgress::class.java)
                        .equalTo("id", dto.entityId)
                        .findFirst()!!

                    increaseCarrots(carrotIncrement)
                }
                else -> {
                    // Unmatched pairs complete at once, so the event still counts as synced and
                    // syncPendingChanges deletes it.
                    Timber.d("Unsupported sync, skipping: ${dto.type} -> ${dto.syncState}")
                    Completable.complete()
                }
            }
            // andThen subscribes to the dto emission only after backendCompletable completes. A
            // failed backend call therefore never emits dto, and the event is not deleted.
            backendCompletable.andThen(Observable.just(dto))
        }

    /**
     * The empty withRealm block still opens one transaction per response; ignoreElements keeps
     * only completion or error.
     */
    private fun updateUser(entity: Account): Completable = connectorService
        .getUserApi()
        .updateUserById(entity.address, entity.toUserDto())
        .withRealm { _, _ -> }
        .ignoreElements()

    /**
     * Once the backend creates the kid, the single SyncStatus row gets its lastUpdatedMillis
     * raised by one inside a transaction; that row must exist.
     */
    private fun createKid(user: Account, kid: Kid): Completable = connectorService
        .getKidApi()
        .createKidByUserId(user.address, kid.toChildWithRoleDto(user.role))
        .withRealm { _, presentRealm ->
            val syncStatus = presentRealm
                .where(SyncStatus::class.java)
                .findFirst()!!
            syncStatus.lastUpdatedMillis = syncStatus.lastUpdatedMillis + 1
        }
        .ignoreElements()

    private fun updateKid(entity: Kid): Completable = connectorService
        .getKidApi()
        .updateKidById(entity.id, entity.toChildDto())
        .withRealm { _, _ -> }
        .ignoreElements()

    /**
     * Runs two separate transactions after the backend delete: the first removes the local Kid,
     * and the second raises lastUpdatedMillis by one.
     */
    private fun deleteKid(entity: Kid): Completable = connectorService
        .getKidApi()
        .deleteKidById(entity.id)
        .withRealm { _, presentRealm ->
            presentRealm.deleteFromRealm(entity)
        }
        .withRealm { _, presentRealm ->
            val syncStatus = presentRealm
                .where(SyncStatus::class.java)
                .findFirst()!!
            syncStatus.lastUpdatedMillis = syncStatus.lastUpdatedMillis + 1
        }
        .ignoreElements()

    /**
     * The kid and app ids and the label payload are read from the entity before the call is built.
     * After a successful call, lastDeletedMillis is raised by one.
     */
    private fun createAppRelation(entity: KidAppSelection): Completable {
        val kidId = entity.kidId
        val appId = entity.appId
        val relationDto = entity.toLabelDto()

        return connectorService
            .getAppApi()
            .createKidAppRelation(kidId, appId, relationDto)
            .withRealm { _, presentRealm ->
                val syncStatus = presentRealm
                    .where(SyncStatus::class.java)
                    .findFirst()!!
                syncStatus.lastDeletedMillis = syncStatus.lastDeletedMillis + 1
            }
            .ignoreElements()
    }

    private fun deleteAppRelation(entity: KidAppSelection): Completable = connectorService
        .getAppApi()
        .deleteKidAppRelation(entity.kidId, entity.appId)
        .withRealm(CounterIncrementer(entity))
        .ignoreElements()

    /**
     * Sends the session DTO under the entity's kidId and changes no local row.
     */
    private fun createUsageSession(entity: SessionRecord): Completable = connectorService
        .getUsageApi()
        .createUsageSessionByKidId(entity.kidId, entity.toSessionDto())
        .withRealm { _, _ -> }
        .ignoreElements()

    /**
     * After the backend accepts the increase, one transaction deletes the local KidProgress row
     * and raises lastFailedMillis by one.
     */
    private fun increaseCarrots(entity: KidProgress): Completable = connectorService
        .getCarrotsApi()
        .increaseCarrotsForKidId(entity.kid.id, CarrotsDto().setAmount(entity.value))
        .withRealm { _, presentRealm ->
            presentRealm.deleteFromRealm(entity)
            val syncStatus = presentRealm
                .where(SyncStatus::class.java)
                .findFirst()!!
            syncStatus.lastFailedMillis = syncStatus.lastFailedMillis + 1
        }
        .ignoreElements()

    /**
     * Maps every item through [block], run inside a transaction on a repository realm instance.
     */
    private fun <T, R> Observable<T>.withRealm(block: (T, ManagedRealm) -> R): Observable<R> = this.map { item ->
        realmRepository
            .withRealm { realm: ManagedRealm ->
                var result: R? = null

                // executeTransaction returns no value, so the block's output is carried out
                // through result. The !! below throws if block returned null.
                realm.executeTransaction {
                    result = block(item, realm)
                }

                result!!
            }
    }
}
