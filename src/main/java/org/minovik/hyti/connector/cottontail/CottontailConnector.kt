/*
 * Connects the app to its backend and keeps a local Realm store in step with the account state.
 * One unauthenticated client serves feedback and version calls from construction onward. The five
 * user-specific services come from a credentialed client that configureApis builds: at
 * construction when a stored session has credentials, or during login and signUp. Those two run as
 * Rx chains whose storage steps each run in their own Realm transaction through mapInRealm. On any
 * failure they reset the logged-in flag and rethrow a typed exception.
 */
package org.minovik.hyti.connector.cottontail

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.functions.Function
import org.apache.oltu.oauth2.common.exception.OAuthProblemException
import org.minovik.hyti.connector.cottontail.api.CarrotsApi
import org.minovik.hyti.connector.cottontail.api.FeedbackApi
import org.minovik.hyti.connector.cottontail.api.KidApi
import org.minovik.hyti.connector.cottontail.api.AppApi
import org.minovik.hyti.connector.cottontail.api.UsageApi
import org.minovik.hyti.connector.cottontail.api.UserApi
import org.minovik.hyti.connector.cottontail.api.VersionApi
import org.minovik.hyti.connector.cottontail.model.UserCreation
import org.minovik.hyti.connector.cottontail.model.UserResult
import org.minovik.hyti.connector.cottontail.rx.applySchedulers
import org.minovik.hyti.connector.cottontail.exception.AuthenticationException
import org.minovik.hyti.connector.cottontail.exception.LoginIoException
import org.minovik.hyti.crosscutting.debugmode.DebugModeService
import org.minovik.hyti.crosscutting.persistence.ManagedRealm
import org.minovik.hyti.crosscutting.persistence.RealmRepository
import org.minovik.hyti.crosscutting.persistence.model.Kid
import org.minovik.hyti.crosscutting.persistence.model.KidAppSelection
import org.minovik.hyti.crosscutting.persistence.model.Session
import org.minovik.hyti.crosscutting.persistence.model.Settings
import org.minovik.hyti.crosscutting.persistence.model.Stampable
import org.minovik.hyti.crosscutting.persistence.model.SyncMarker
import org.minovik.hyti.crosscutting.persistence.model.SyncStatus
import org.minovik.hyti.crosscutting.persistence.model.Account
import timber.log.Timber
import java.io.IOException

class CottontailConnector(private val realmRepository: RealmRepository, private val debugModeState: DebugModeService) {

    companion object {
        /**
         * The backend's root URL, the one setting that the API base URL and the token URL are
         * built from. A test or the start points it at a local server (system property
         * hyti.backend.url, or this var before the connector is created).
         */
        @JvmStatic
        var backendUrl: String = System.getProperty("hyti.backend.url") ?: "https://api.backend.example/"

        /**
         * Recomputed on every read, so changing backendUrl affects every client built afterwards;
         * backendUrl must end with a slash, since a root R gives R + "api/".
         */
        @JvmStatic
        val baseUrl: String get() = backendUrl + "api/"

        @JvmStatic
        val tokenUrl: String get() = backendUrl + "openid-connect/token"
    }

    /**
     * Built once, so it keeps the debug flag as it was at construction, while configureApis and
     * signUp read the flag again each time they build a client.
     */
    private val apiClient: ApiClient = ApiClientFactory.createClient(ApiClientFactory.createHttpClient(debugModeState.isActive), baseUrl)

    /**
     * These stay unset until configureApis runs, and reading one through its getter before then
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var apiClientWithAuth: ApiClient
    private lateinit var userApi: UserApi
    private lateinit var kidApi: KidApi
    private lateinit var appApi: AppApi
    private lateinit var usageApi: UsageApi
    private lateinit var carrotsApi: CarrotsApi

    private val feedbackApi: FeedbackApi = apiClient.createService(FeedbackApi::class.java)
    // Asked at start-up, logged in or not, so it uses the unauthenticated client as feedback does.
    private val versionApi: VersionApi = apiClient.createService(VersionApi::class.java)

    init {
        // Restores a previous session: only when the stored Session has a user with both username
        // and password are the authenticated services rebuilt, so the getters work after a restart
        // without logging in again.
        realmRepository.withRealm { realm ->
            realm.where(Session::class.java).findFirst()?.user?.let { user ->
                val username = user.username
                val password = user.password
                if (username != null && password != null) {
                    configureApis(username, password)
                }
            }
        }
    }

    /**
     * Reads the flag on the single Settings record; the !! requires that record to exist.
     */
    val isLoggedIn: Boolean
        get() = realmRepository.withRealm { realm -> realm.where(Settings::class.java).findFirst()!!.isLoggedIn }

    /**
     * Each call builds a fresh HTTP client and authenticated client and replaces all five
     * services. Sharing the monitor with the getters means no getter runs halfway through a
     * rebuild.
     */
    @Synchronized
    private fun configureApis(username: String, password: String) {
        apiClientWithAuth = ApiClientFactory.createAuthenticatedClient(ApiClientFactory.createClient(ApiClientFactory.createHttpClient(debugModeState.isActive), baseUrl),
                tokenUrl, "YOUR_CLIENT_ID", "YOUR_CLIENT_SECRET", username, password, debugModeState.isActive)

        userApi = apiClientWithAuth.createService(UserApi::class.java)
        kidApi = apiClientWithAuth.createService(KidApi::class.java)
        appApi = apiClientWithAuth.createService(AppApi::class.java)
        usageApi = apiClientWithAuth.createService(UsageApi::class.java)
        carrotsApi = apiClientWithAuth.createService(CarrotsApi::class.java)
    }

    @Synchronized
    fun login(username: String, password: String): Completable {
        // Configured before the chain starts, so the findCurrentUser call below already uses the
        // new credentials; they are only checked when that request reaches the server.
        configureApis(username, password)

        return Observable.just(Unit)
                .mapInRealm { _, realm ->
                    realm.where(SyncStatus::class.java).findFirst()!!.clear()
                }
                .flatMap {
                    userApi.findCurrentUser()
                }
                .mapInRealm { user: UserResult, realm ->
                    saveUser(realm, username, password, user)

                    // Inserts or updates the sync marker for the server-side user id, in the same
                    // transaction that saves the user.
                    realm.copyToRealmOrUpdate(SyncMarker.create(user.id))

                    realm.where(Settings::class.java).findFirst()!!.isLoggedIn = true
                }
                .onErrorResumeNext(Function<Throwable, Observable<Unit>> { error ->
                    Timber.e("Login error:")
                    Timber.e(error)

                    Observable.just(Unit)
                            .mapInRealm { _, realm ->
                                realm.where(Settings::class.java).findFirst()!!.isLoggedIn = false
                            }
                            .flatMap {
                                // Only an IOException caused by an OAuthProblemException becomes
                                // AuthenticationException. A plain timeout, or any non-IO error,
                                // becomes LoginIoException.
                                if (error is IOException && error.cause is OAuthProblemException) {
                                    Observable.error<Unit>(AuthenticationException(cause = error))
                                } else {
                                    Observable.error<Unit>(LoginIoException(cause = error))
                                }
                            }
                })
                .ignoreElements()
                .applySchedulers()
    }

    @Synchronized
    fun signUp(user: UserCreation): Completable {
        // Unlike login, the user is created through a new unauthenticated client, because the
        // authenticated one needs credentials that do not exist until the account is created.
        return Observable.just(Unit)
                .mapInRealm { _, realm ->
                    realm.where(SyncStatus::class.java).findFirst()!!.clear()
                }
                .flatMap {
                    ApiClientFactory.createClient(ApiClientFactory.createHttpClient(debugModeState.isActive), baseUrl)
                            .createService(UserApi::class.java)
                            .createUser(user)
                }
                .mapInRealm { createdUser: UserResult, realm ->
                    saveUser(realm, user.username, user.password, createdUser)

                    realm.copyToRealmOrUpdate(SyncMarker.create(createdUser.id))

                    realm.where(Settings::class.java).findFirst()!!.isLoggedIn = true
                }
                .onErrorResumeNext(Function<Throwable, Observable<Unit>> { error ->
                    Timber.e("Login error:")
                    Timber.e(error)

                    Observable.just(Unit)
                            .mapInRealm { _, realm ->
                                realm.where(Settings::class.java).findFirst()!!.isLoggedIn = false
                            }
                            // A 409 becomes ConflictException, any other failure RegistrationIoException.
                            .flatMap(RegistrationErrorMapper(error))
                })
                .map {
                    configureApis(user.username, user.password)
                }
                .mapInRealm { _, realm ->
                    realm.where(Settings::class.java).findFirst()!!.isLoggedIn = true
                }
                .mapInRealm { _, realm -> touchAllRecords(realm) }
                .ignoreElements()
                .applySchedulers()
    }

    // Touches every user, kid and kid-app record
    private fun touchAllRecords(realm: ManagedRealm) {
        for (record in collectRecords(realm)) {
            record.touch()
        }
    }

    /**
     * Gathers accounts, then kids, then kid-app selections into one list. Empty tables contribute
     * nothing, so an empty store yields an empty list.
     */
    private fun collectRecords(realm: ManagedRealm): List<Stampable> {
        val records = ArrayList<Stampable>()
        records.addAll(realm.where(Account::class.java).findAll())
        records.addAll(realm.where(Kid::class.java).findAll())
        records.addAll(realm.where(KidAppSelection::class.java).findAll())
        return records
    }

    /**
     * Finds the Account whose "address" equals the server id, or creates a parent account for it.
     * A second login with the same id therefore reuses the existing account.
     */
    private fun saveUser(realm: ManagedRealm, username: String, password: String, userWithId: UserResult) {
        val user: Account = realm.where(Account::class.java).equalTo("address", userWithId.id).findFirst()
                ?: realm.copyToRealm(Account.createParent(userWithId.id, username, true))

        // Only one Session is kept: the first one found is reused and pointed at this account,
        // then it gets the password and the server's user data.
        val session: Session = realm.where(Session::class.java).findFirst() ?: realm.copyToRealm(Session.create(user))
        session.user = user
        session.user.password = password
        session.user.updateUserFromDto(userWithId)
    }

    // Maps each item inside a Realm transaction
    private fun <T, R> Observable<T>.mapInRealm(transform: (T, ManagedRealm) -> R): Observable<R> {
        // Each item opens a Realm and runs transform inside a transaction. The result is carried
        // out through a local var, and the !! means transform must not return null; for Unit
        // transforms this always holds.
        return map { item ->
            realmRepository.withRealm { realm ->
                var result: R? = null
                realm.executeTransaction {
                    result = transform(item, realm)
                }

                return@withRealm result!!
            }
        }
    }

    /**
     * These getters share a monitor with configureApis. The five authenticated ones throw until
     * init, login or signUp has configured them.
     */
    @Synchronized
    fun getUserApi(): UserApi = userApi

    @Synchronized
    fun getKidApi(): KidApi = kidApi

    @Synchronized
    fun getAppApi(): AppApi = appApi

    @Synchronized
    fun getUsageApi(): UsageApi = usageApi

    @Synchronized
    fun getCarrotsApi(): CarrotsApi = carrotsApi

    /**
     * Version and feedback are created with the connector, so they are available whether or not
     * anyone is logged in.
     */
    @Synchronized
    fun getVersionApi(): VersionApi = versionApi

    @Synchronized
    fun getFeedbackApi(): FeedbackApi = feedbackApi
}
