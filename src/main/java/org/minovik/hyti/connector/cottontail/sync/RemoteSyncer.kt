/*
 * Pulls data that changed on a remote service into a local Realm database. syncAll checks for a
 * network and a logged-in connector, then syncChangedEntities fetches the server's change stamps
 * and compares each one with a field of the stored SyncStatus row. For each entity type whose
 * stamp is newer, it chains a download step. Each step writes server results to Realm through
 * mapInRealm and then runs a follow-up action through executeInRealm. The steps run one after
 * another in the order user, kids, app relations, usage, carrots, and setRealm must be called
 * before syncAll is subscribed.
 */
package org.minovik.hyti.connector.cottontail.sync

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import io.reactivex.Completable
import io.reactivex.Observable
import org.minovik.hyti.connector.cottontail.ApiClientFactory
import org.minovik.hyti.connector.cottontail.CottontailConnector
import org.minovik.hyti.connector.cottontail.model.ChildDto
import org.minovik.hyti.connector.cottontail.model.ResultItem
import org.minovik.hyti.connector.cottontail.model.EntityTypeChangeInfo
import org.minovik.hyti.connector.cottontail.model.UsageSession
import org.minovik.hyti.connector.cottontail.model.UserResult
import org.minovik.hyti.connector.cottontail.toChildEntity
import org.minovik.hyti.connector.cottontail.toSessionEntity
import org.minovik.hyti.connector.cottontail.toTagEntity
import org.minovik.hyti.connector.cottontail.updateChildFromDto
import org.minovik.hyti.connector.cottontail.updateUserFromDto
import org.minovik.hyti.crosscutting.persistence.ManagedRealm
import org.minovik.hyti.crosscutting.persistence.RealmRepository
import org.minovik.hyti.crosscutting.persistence.model.Kid
import org.minovik.hyti.crosscutting.persistence.model.KidAppSelection
import org.minovik.hyti.crosscutting.persistence.model.Session
import org.minovik.hyti.crosscutting.persistence.model.SyncMarker
import org.minovik.hyti.crosscutting.persistence.model.SyncStatus

class RemoteSyncer(
	private val realmRepository: RealmRepository,
	private val connectorService: CottontailConnector,
	private val context: Context
) {
	/**
	 * Emits a single Unit that passes only when the active network is connected or connecting and
	 * the connector is logged in. Otherwise the Completable completes without doing anything. On
	 * error the whole chain is resubscribed, checks included, up to three more times before the
	 * error reaches the caller.
	 */
	fun syncAll(): Completable {
		return Observable
			.just(Unit)
			.filter { isNetworkAvailable() }
			.filter { connectorService.isLoggedIn }
			.map(LogSyncStart)
			.flatMapCompletable { syncChangedEntities() }
			.retry(3)
	}

	/**
	 * The sync steps read this directly, outside the per-item transactions, so reading it before
	 * setRealm throws UninitializedPropertyAccessException.
	 */
	private lateinit var realmInstance: ManagedRealm

	fun setRealm(realm: ManagedRealm) {
		realmInstance = realm
	}

	private fun isNetworkAvailable(): Boolean {
		val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
		// A null active network counts as unavailable.
		val activeNetwork: NetworkInfo? = connectivityManager.activeNetworkInfo
		return activeNetwork?.isConnectedOrConnecting == true
	}

	/**
	 * A SyncStatus row must already exist; if it is missing, findFirst()!! throws inside
	 * flatMapCompletable and the Completable fails.
	 */
	private fun syncChangedEntities(): Completable {
		return connectorService
			.getUserApi()
			.entityTypeChangeInfo
			.flatMapCompletable { serverTimestamps ->
				val syncStatus = realmInstance
						.rawWhere(SyncStatus::class.java)
						.findFirst()!!

				// Each helper takes the chain built so far and appends its download only when its
				// type changed, so unchanged types add nothing. Example: if only kidId and usage
				// are newer, the result is complete → syncKids → SetKidIdAction →
				// syncUsageSessions → SetUsageAction.
				syncUserIfItChanged(Completable.complete(), serverTimestamps, syncStatus)
					.let { syncKidIfItChanged(it, serverTimestamps, syncStatus) }
					.let { syncAppIfItChanged(it, serverTimestamps, syncStatus) }
					.let { syncUsageIfItChanged(it, serverTimestamps, syncStatus) }
					.let { syncCarrotsIfItChanged(it, serverTimestamps, syncStatus) }
			}
	}

	private fun syncUserIfItChanged(
		uploads: Completable,
		serverTimestamps: EntityTypeChangeInfo,
		syncStatus: SyncStatus
	): Completable {
		// The comparison is strict, so equal values skip this step. The action's transaction is
		// subscribed only after syncUser completes, so an error in the download means the action
		// never runs.
		return if (syncStatus.lastCreatedMillis < serverTimestamps.userId) {
			timber.log.Timber.d("User has changed on the server, retrieving...")

			uploads
				.andThen(syncUser())
				.let { executeInRealm(it, SetUserIdAction(syncStatus, serverTimestamps)) }
		} else {
			uploads
		}
	}

	private fun syncKidIfItChanged(
		uploads: Completable,
		serverTimestamps: EntityTypeChangeInfo,
		syncStatus: SyncStatus
	): Completable {
		// Same pattern as the user step: lastUpdatedMillis is compared against kidId.
		return if (syncStatus.lastUpdatedMillis < serverTimestamps.kidId) {
			timber.log.Timber.d("A kid has changed on the server, retrieving...")

			uploads
				.andThen(syncKids())
				.let { executeInRealm(it, SetKidIdAction(syncStatus, serverTimestamps)) }
		} else {
			uploads
		}
	}

	private fun syncAppIfItChanged(
		uploads: Completable,
		serverTimestamps: EntityTypeChangeInfo,
		syncStatus: SyncStatus
	): Completable {
		// lastDeletedMillis is compared against appId; the kid-app download runs after whatever
		// the kid step appended, so it reads the kids that step saved.
		return if (syncStatus.lastDeletedMillis < serverTimestamps.appId) {
			timber.log.Timber.d("An app has changed on the server, retrieving...")

			uploads
				.andThen(syncKidAppRelations())
				.let { executeInRealm(it, SetAppIdAction(syncStatus, serverTimestamps)) }
		} else {
			uploads
		}
	}

	private fun syncUsageIfItChanged(
		uploads: Completable,
		serverTimestamps: EntityTypeChangeInfo,
		syncStatus: SyncStatus
	): Completable {
		// lastSyncMillis is compared against usage.
		return if (syncStatus.lastSyncMillis < serverTimestamps.usage) {
			timber.log.Timber.d("A usage session has changed on the server, retrieving...")

			uploads
				.andThen(syncUsageSessions())
				.let { executeInRealm(it, SetUsageAction(syncStatus, serverTimestamps)) }
		} else {
			uploads
		}
	}

	private fun syncCarrotsIfItChanged(
		uploads: Completable,
		serverTimestamps: EntityTypeChangeInfo,
		syncStatus: SyncStatus
	): Completable {
		// lastFailedMillis is compared against carrots.
		return if (syncStatus.lastFailedMillis < serverTimestamps.carrots) {
			timber.log.Timber.d("Carrots have changed on the server, retrieving...")

			uploads
				.andThen(syncCarrots())
				.let { executeInRealm(it, SetCarrotsAction(syncStatus, serverTimestamps)) }
		} else {
			uploads
		}
	}

	private fun syncUser(): Completable {
		val userResults = connectorService
			.getUserApi()
			.findCurrentUser()
			.onErrorResumeNext(HandleNotFoundError)

		// Each emitted user result is saved in its own transaction and the mapped values are
		// dropped, leaving only completion or error.
		return mapInRealm(userResults, SaveRemoteUser).ignoreElements()
	}

	/**
	 * Needs a Session row whose user is already stored. It updates that user in place and records
	 * a SyncMarker with the user's id. It returns Unit to fit mapInRealm's mapper type.
	 */
	private val SaveRemoteUser = { userResult: UserResult, realm: ManagedRealm ->
		val session = realm.rawWhere(Session::class.java).findFirst()!!
		val localUser = session.user

		localUser.updateUserFromDto(userResult)

		realm.copyToRealmOrUpdate(SyncMarker.create(localUser.id))
		Unit
	}

	private fun syncKids(): Completable {
		// The session lookup sits inside map, so Realm is queried when the chain is subscribed,
		// not when it is built.
		val kidResults = Observable
			.just(Unit)
			.map { realmInstance.where(Session::class.java).findFirst()!!.user.address }
			.flatMap { connectorService.getKidApi().findKidsByUserId(it) }

		// The whole kid list is applied in one transaction: local kids missing from it are removed
		// first, then every remote kid is inserted or updated.
		return mapInRealm(kidResults) { kids: List<ChildDto>, realm: ManagedRealm ->
			val session = realm.where(Session::class.java).findFirst()!!
			val user = session.user

			// First check if any local kids need to be deleted
			user.kids
				.toList()
				.filter { localChild ->
					kids.none { remoteChild -> remoteChild.id == localChild.id }
				}
				.forEach { deletedChild ->
					timber.log.Timber.d("Kid was deleted remotely: $deletedChild")

					// The loop walks a toList copy, so removing from user.kids here does not
					// disturb the iteration.
					user.kids.remove(deletedChild)
					realm.deleteAll(deletedChild.asList())
				}

			// Make sure the local DB is updated with what's on the server
			kids.forEach { child ->
				timber.log.Timber.d("Applying Kid found remotely: $child")

				val localChild = realm
					.rawWhere(Kid::class.java)
					.equalTo("id", child.id)
					.findFirst()

				// An unknown id is created from the DTO. A known one is updated in place, so
				// existing links to it stay valid.
				val updatedLocalChild = if (localChild == null) {
					realm.copyToRealmOrUpdate(child.toChildEntity(realm))
				} else {
					localChild.updateChildFromDto(child)
					localChild
				}

				// The contains check stops a kid that is already linked from being added to the
				// list twice.
				if (!user.kids.contains(updatedLocalChild)) {
					user.kids.add(updatedLocalChild)
				}

				realm.copyToRealmOrUpdate(SyncMarker.create(updatedLocalChild.id))
			}
		}
			.ignoreElements()
	}

	private fun syncKidAppRelations(): Completable {
		// One request is sent per kid id, and flatMap merges the responses, so they can arrive in
		// any order. Each response is mapped with its kid id so the saver knows which kid it
		// belongs to.
		val appRelations = Observable
			.just(Unit)
			.map { realmInstance.where(Session::class.java).findFirst()!!.user.kids.map(Kid::id) }
			.flatMapIterable(StringListIdentity)
			.flatMap { kidId ->
				connectorService
					.getAppApi()
					.findKidAppRelationsByKidId(kidId)
					.map(ResultsPairMapper(kidId))
			}

		return mapInRealm(appRelations, SaveRemoteKidAppRelations).ignoreElements()
	}

	/**
	 * Example: local appIds [a, b] and remote [b, c]. a is removed and its KidAppSelection row
	 * deleted. b's relation is upserted again, and c is upserted and added to appIds.
	 */
	private val SaveRemoteKidAppRelations = { kidIdAppRelationsPair: Pair<String, List<ResultItem>>, realm: ManagedRealm ->
		val (kidId, remoteAppIds) = kidIdAppRelationsPair
		val localKid = realm.where(Kid::class.java).equalTo("id", kidId).findFirst()!!

		timber.log.Timber.d("Checking if we need to delete any apps...")
		timber.log.Timber.d("Kid is ${localKid.name}")
		timber.log.Timber.d("Remote apps are ${remoteAppIds.map { it.appId }}")
		timber.log.Timber.d("Local apps are ${localKid.appIds.toList()}")

		localKid.appIds.toMutableList().forEach { appId ->
			if (remoteAppIds.none { it.appId == appId }) {
				timber.log.Timber.d("App was deleted remotely: $appId")

				// Iteration is over a mutable copy, so removing from localKid.appIds is safe here.
				localKid.appIds.remove(appId)

				// If no KidAppSelection row matches this kid and app, findFirst()!! throws and the
				// whole transaction fails.
				val appRelation = realm
					.where(KidAppSelection::class.java)
					.equalTo("kidId", kidId)
					.equalTo("appId", appId)
					.findFirst()!!

				realm.deleteAll(appRelation.asList())
			}
		}

		remoteAppIds.forEach { remoteAppId ->
			timber.log.Timber.d("Applying AppRelation found remotely: $remoteAppId")

			// copyToRealmOrUpdate returns the stored object, and its id is what the marker below
			// records.
			val appRelation = remoteAppId.toTagEntity(localKid.id).let {
				realm.copyToRealmOrUpdate(it)
			}

			if (!localKid.appIds.contains(remoteAppId.appId)) {
				localKid.appIds.add(remoteAppId.appId)
			}

			realm.copyToRealmOrUpdate(SyncMarker.create(appRelation.id))
			realm.copyToRealmOrUpdate(SyncMarker.create(localKid.id))
		}
	}

	private fun syncUsageSessions(): Completable {
		// Every kid is asked from the cursor as it stands before this step: saving one kid's
		// sessions moves it, and a later kid asked from there would miss its own older sessions.
		val lastChecked = realmInstance.rawWhere(SyncStatus::class.java).findFirst()!!.lastChecked
		// Every kid's request carries the same lastChecked timestamp and null as its third
		// argument. flatMap merges the responses, so kids are saved in arrival order.
		val usageSessions = Observable
			.just(Unit)
			.map { realmInstance.where(Session::class.java).findFirst()!!.user.kids.map(Kid::id) }
			.flatMapIterable(StringListIdentityAlt)
			.flatMap { kidId ->
				connectorService
					.getUsageApi()
					.findUsageSessionsByKidId(kidId, ApiClientFactory.toApiTimestamp(lastChecked), null)
					.map(ItemsPairMapper(kidId))
			}

		return mapInRealm(usageSessions, SaveRemoteUsageSessions).ignoreElements()
	}

	/**
	 * Runs once per kid inside that kid's own transaction.
	 */
	private val SaveRemoteUsageSessions = fun(usageSessionsPair: Pair<String, List<UsageSession>>, realm: ManagedRealm) {
		val (kidId, remoteUsageSessions) = usageSessionsPair
		val localKid = realm.where(Kid::class.java).equalTo("id", kidId).findFirst()!!

		remoteUsageSessions.forEach { remoteUsageSession ->
			timber.log.Timber.d("Applying UsageSession found remotely: $remoteUsageSession")

			val localSession = remoteUsageSession.toSessionEntity(localKid.id)

			// Each session is mapped to its entity and stored, replacing a local session with the
			// same id.
			realm.copyToRealmOrUpdate(localSession)

			realm.copyToRealmOrUpdate(SyncMarker.create(remoteUsageSession.sessionId))
		}

		val syncStatus = realmInstance.rawWhere(SyncStatus::class.java).findFirst()!!
		// The cursor only moves forward. Example: with lastChecked at 10:00, a batch whose newest
		// lastModified is 09:30 leaves it unchanged, while 10:15 moves it to 10:15.
		val lastModifiedSession = remoteUsageSessions.maxByOrNull { it.lastModified }

		// This covers both an empty batch, where maxByOrNull gives null, and a newest session
		// whose lastModified is null.
		if (lastModifiedSession?.lastModified != null) {
			val newest = lastModifiedSession.lastModified.toDate()
			if (newest.after(syncStatus.lastChecked)) {
				syncStatus.lastChecked = newest
			}
		}
	}

	private fun syncCarrots(): Completable {
		// concatMap asks for one kid at a time, in list order, and waits for each response before
		// the next request. It passes the Kid object itself rather than its id.
		val carrotsResults = Observable
			.just(Unit)
			.map { realmInstance.where(Session::class.java).findFirst()!!.user.kids }
			.flatMapIterable(IdentityMapper)
			.concatMap { kid ->
				connectorService
					.getCarrotsApi()
					.getCarrotsByKidId(kid.id)
					.map(CarrotsPairMapper(kid))
			}

		return mapInRealm(carrotsResults, UpdateCarrotsAction).ignoreElements()
	}

	// Maps each item inside its own Realm transaction
	private fun <T : Any, R> mapInRealm(source: Observable<T>, mapper: (T, ManagedRealm) -> R): Observable<R> =
		source.map { result ->
			realmRepository.withRealm { realm ->
				var mapped: R? = null
				realm.executeTransaction {
					mapped = mapper(result, realm)
				}
				// executeTransaction gives back no value, so the mapper's result is captured in a
				// var. If the mapper throws, the transaction throws as well, so this line is only
				// reached when mapped has been set.
				mapped!!
			}
		}

	// Runs the action in a Realm transaction once the given completable has finished
	private fun executeInRealm(completable: Completable, action: (ManagedRealm) -> Unit): Completable {
		// fromAction defers the transaction until subscription, so it runs only after the given
		// completable finishes, and not at all if that completable errors.
		val then = Completable.fromAction {
			realmRepository.withRealm { realm ->
				realm.executeTransaction {
					action(realm)
				}
			}
		}
		return completable
				.andThen(then)
	}
}
