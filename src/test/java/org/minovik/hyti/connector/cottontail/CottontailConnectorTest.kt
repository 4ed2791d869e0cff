/*
 * Exercises the backend connector and the sync coordinator against a local server started for each
 * test. Setup points the connector at that server, writes a Settings row, and starts the change
 * observer and the coordinator before any test code runs. Calls that finish on the main thread are
 * driven by await, which pumps the Robolectric main looper. The tests cover sign-up and login, the
 * mapping of server errors to exceptions, pushing a kid made in the app, pulling kids and usage
 * from the server, feedback without login, and version info.
 */
package org.minovik.hyti.connector.cottontail

import android.app.Application
import android.os.Looper
import io.reactivex.Completable
import io.reactivex.Observable
import org.joda.time.DateTime
import org.joda.time.LocalDate
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.minovik.hyti.connector.cottontail.exception.AuthenticationException
import org.minovik.hyti.connector.cottontail.exception.ConflictException
import org.minovik.hyti.connector.cottontail.model.ChildRole
import org.minovik.hyti.connector.cottontail.model.ChildWithRoleDto
import org.minovik.hyti.connector.cottontail.model.Gender
import org.minovik.hyti.connector.cottontail.model.UserCreation
import org.minovik.hyti.connector.cottontail.model.UsageSession
import org.minovik.hyti.connector.cottontail.model.UserFeedback
import org.minovik.hyti.connector.cottontail.sync.RemoteSyncer
import org.minovik.hyti.connector.cottontail.sync.SyncCoordinator
import org.minovik.hyti.connector.cottontail.sync.SyncService
import org.minovik.hyti.core.parentsmode.editkid.EditKidViewModel
import org.minovik.hyti.crosscutting.debugmode.DisabledDebugModeService
import org.minovik.hyti.crosscutting.persistence.ChangeObserver
import org.minovik.hyti.crosscutting.persistence.HytiSchedulers
import org.minovik.hyti.crosscutting.persistence.RealmRepository
import org.minovik.hyti.crosscutting.persistence.model.Account
import org.minovik.hyti.crosscutting.persistence.model.Kid
import org.minovik.hyti.crosscutting.persistence.model.Session
import org.minovik.hyti.crosscutting.persistence.model.SessionRecord
import org.minovik.hyti.crosscutting.persistence.model.Settings
import org.minovik.hyti.crosscutting.persistence.model.SyncChangeEvent
import org.minovik.hyti.crosscutting.persistence.model.SyncState
import org.minovik.hyti.host.CottontailServer
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.util.Date

/** The connector and sync against the stand-in backend, wired as the DI graph and App.onCreate wire them. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CottontailConnectorTest {
    private lateinit var server: CottontailServer
    private lateinit var repository: RealmRepository
    private lateinit var connector: CottontailConnector
    private lateinit var coordinator: SyncCoordinator

    @Before
    fun startApp() {
        server = CottontailServer()
        // backendUrl is static, so it is set before the connector is built, and each test's value
        // replaces the previous one.
        CottontailConnector.backendUrl = server.url()
        val context = RuntimeEnvironment.getApplication()
        repository = RealmRepository(context)
        // The Settings row exists before the connector and sync objects are created.
        repository.withRealm { realm -> realm.executeTransaction { realm.copyToRealm(Settings.create(Date())) } }
        connector = CottontailConnector(repository, DisabledDebugModeService())
        val changes = ChangeObserver(repository)
        // RemoteSyncer and SyncService share the same repository and connector, so both act on the
        // data the test writes and on the same login.
        coordinator = SyncCoordinator(repository, changes, RemoteSyncer(repository, connector, context), SyncService(repository, connector, context))
        changes.start()
        coordinator.start()
        // Blocks until one empty item has run on the sync scheduler, so setup returns only after
        // that scheduler has picked up work.
        Observable.just(Unit).subscribeOn(HytiSchedulers.sync()).blockingFirst()
    }

    @After
    fun stopServer() = server.stop()

    /**
     * Username and email are the same string, and the password is fixed, so later logins in the
     * tests use that password.
     */
    private fun register(username: String) = UserCreation().setUsername(username).setEmail(username)
            .setPassword("secret").setRole("MOM").setPin("1234")

    /** Runs a connector call, which ends on the main thread, to its end and returns its error, if any. */
    private fun Completable.await(): Throwable? {
        // test() subscribes at once; the loop pumps the main looper in 5 ms steps for up to 10 s,
        // because the call ends there.
        val observer = test()
        val end = System.currentTimeMillis() + 10_000
        while (observer.completions() == 0L && observer.errorCount() == 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        // Fails the test if the call neither completed nor failed within the 10 s.
        observer.assertTerminated()
        // Returns null on success, so assertEquals(null, …) means the call completed.
        return observer.errors().firstOrNull()
    }

    private fun serverKids(): List<String> {
        // The session user's address holds the server user id, which the first test checks.
        val userId = repository.withRealm { it.where(Session::class.java).findFirst()!!.user.address }
        // Reads the kids from the server itself, not from the local store.
        return connector.getKidApi().findKidsByUserId(userId).blockingFirst().map { it.name }
    }

    @Test
    fun signUpThenLoginGetsTokenAndCurrentUser() {
        // Sign-up must complete before login is tried.
        assertEquals(null, connector.signUp(register("anna@example.com")).await())
        assertEquals(null, connector.login("anna@example.com", "secret").await())

        assertTrue(connector.isLoggedIn)
        val user = repository.withRealm { it.where(Session::class.java).findFirst()!!.user }
        assertEquals("anna@example.com", user.username)
        // The stored address must equal the id the server gives for the current user.
        assertEquals(connector.getUserApi().findCurrentUser().blockingFirst().id, user.address)
    }

    @Test
    fun wrongPasswordGivesAuthenticationException() {
        connector.signUp(register("anna@example.com")).await()

        // A wrong password must map to AuthenticationException and leave the connector logged out.
        assertTrue(connector.login("anna@example.com", "wrong").await() is AuthenticationException)
        assertTrue(!connector.isLoggedIn)
    }

    @Test
    fun takenUsernameGivesConflictException() {
        connector.signUp(register("anna@example.com")).await()

        // A second sign-up with the same username must map to ConflictException.
        assertTrue(connector.signUp(register("anna@example.com")).await() is ConflictException)
    }

    @Test
    fun kidAddedInAppArrivesOnServerAfterSync() {
        connector.signUp(register("anna@example.com")).await()

        // As EditKidActivity.saveKid stores a new kid.
        val viewModel = EditKidViewModel().apply {
            name = "Mia"; gender = Kid.Gender.FEMALE; birthDate = org.threeten.bp.LocalDate.of(2015, 3, 1); color = 0xFF00FF00.toInt()
        }
        repository.withRealm { realm ->
            val session = realm.where(Session::class.java).findFirst()!!
            // The kid is stored under the session's user inside a transaction, the way the app
            // stores it.
            realm.executeTransaction { session.user.kids.add(realm.copyToRealmOrUpdate(viewModel.buildKid(realm))) }
        }

        // Repeats a blocking syncToBackend(true) until the server lists the kid or 10 s pass. The
        // final assert then requires exactly that one kid.
        val end = System.currentTimeMillis() + 10_000
        while ("Mia" !in serverKids() && System.currentTimeMillis() < end) {
            coordinator.syncToBackend(true).blockingAwait()
        }
        assertEquals(listOf("Mia"), serverKids())
    }

    @Test
    fun signUpAsAnotherUserLinksTheSessionToThatUserAndKeepsTheFirst() {
        connector.signUp(register("anna@example.com")).await()
        connector.signUp(register("ben@example.com")).await()

        // Reads the session user and every Account username in one withRealm, dropping null names.
        val (sessionUser, users) = repository.withRealm { realm ->
            realm.where(Session::class.java).findFirst()!!.user.username to realm.where(Account::class.java).findAll().mapNotNull { it.username }
        }
        assertEquals("ben@example.com", sessionUser)
        // Sorted so the check doesn't depend on Realm's result order; the first account must still
        // exist after the second sign-up.
        assertEquals(listOf("anna@example.com", "ben@example.com"), users.sorted())
    }

    @Test
    fun kidAddedInAppArrivesOnServerPastAnEventWhoseEntityIsGone() {
        // An event that failed more than three times, for a kid since removed from the app.
        repository.withRealm { realm ->
            realm.executeTransaction {
                // Date(0) makes the event older than any the test creates, and its id matches no
                // stored kid.
                realm.copyToRealm(SyncChangeEvent.create("gone", Kid::class.java.simpleName, SyncState.CREATED, Date(0)).apply { attempts = 4 })
            }
        }

        // Reuses the push test, which must still succeed with this event queued ahead of the
        // kid's.
        kidAddedInAppArrivesOnServerAfterSync()
    }

    @Test
    fun kidAddedOnServerArrivesInAppAfterPull() {
        connector.signUp(register("anna@example.com")).await()
        // Another device of the account adds a kid on the server.
        val userId = repository.withRealm { it.where(Session::class.java).findFirst()!!.user.address }
        // Creates the kid directly through the API under the logged-in user's id, with a fixed id
        // that the assertion looks up.
        connector.getKidApi().createKidByUserId(userId, ChildWithRoleDto().setId("kid-1").setName("Leo")
                .setBirthday(LocalDate(2016, 5, 2)).setGender(Gender.MALE).setFavoriteColor(7).setRelation(ChildRole.DAD))
                .ignoreElements().blockingAwait()

        // A single pass must pull the kid.
        coordinator.syncToBackend(true).blockingAwait()

        val kid = repository.withRealm { realm -> realm.where(Session::class.java).findFirst()!!.user.kids.firstOrNull { it.id == "kid-1" } }
        assertNotNull(kid)
        assertEquals("Leo", kid!!.name)
        // The birthday is kept locally as a year-month-day string.
        assertEquals("2016-05-02", kid.birthday)
    }

    @Test
    fun usageOfEveryKidArrivesInAppAfterPull() {
        connector.signUp(register("anna@example.com")).await()
        val userId = repository.withRealm { it.where(Session::class.java).findFirst()!!.user.address }
        for ((id, name) in listOf("kid-1" to "Leo", "kid-2" to "Mia")) {
            connector.getKidApi().createKidByUserId(userId, ChildWithRoleDto().setId(id).setName(name)
                    .setBirthday(LocalDate(2016, 5, 2)).setGender(Gender.MALE).setFavoriteColor(7).setRelation(ChildRole.DAD))
                    .ignoreElements().blockingAwait()
        }
        // Mia's session is stored on the server before Leo's, and Leo is asked for first.
        for (kidId in listOf("kid-2", "kid-1")) {
            // Each session id includes its kid id, so the two sessions are distinct.
            connector.getUsageApi().createUsageSessionByKidId(kidId, UsageSession().setSessionId("session-$kidId")
                    .setAppId("org.khanacademy.android").setStart(DateTime.now()).setDurationInMs(60_000))
                    .ignoreElements().blockingAwait()
        }

        coordinator.syncToBackend(true).blockingAwait()

        // Compared as sets: both kids must have at least one record, whatever the order or count.
        val kidsWithUsage = repository.withRealm { realm -> realm.where(SessionRecord::class.java).findAll().map { it.kidId } }
        assertEquals(setOf("kid-1", "kid-2"), kidsWithUsage.toSet())
    }

    @Test
    fun feedbackPostsWithoutLogin() {
        val feedback = UserFeedback().apply { setFeedback("Great app") }

        // On a Completable, blockingGet returns the error or null, so null means the post
        // succeeded with no login.
        assertNull(connector.getFeedbackApi().submitUserFeedback(feedback).ignoreElements().blockingGet())
    }

    @Test
    fun versionInfoIsRead() {
        // The server gets one version entry; single() fails unless exactly one comes back.
        server.addVersionInfo(42, "4.2", "MANDATORY")

        val versions = connector.getVersionApi().getVersionInfosForAndroid().blockingFirst()
        assertEquals(42, versions.single().versionCode)
        // updateType is an enum, so its name is compared.
        assertEquals("MANDATORY", versions.single().updateType.name)
    }
}
