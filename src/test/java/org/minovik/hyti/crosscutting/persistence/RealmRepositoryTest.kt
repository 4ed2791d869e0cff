/*
 * Exercises RealmRepository and ChangeObserver together on a plain Application: reopening the
 * store, change events and soft deletion. A session saved as open must be closed once a second
 * repository is built on the same context. After that, an insert and a markForDeletion on
 * KidAppSelection must each come out of observeChanges as one event carrying the entity's id, type
 * name and sync state. The observer registers its listeners on the sync scheduler, so the test
 * queues a no-op there first; that way the listeners exist before any write is made.
 */
package org.minovik.hyti.crosscutting.persistence

import android.app.Application
import io.reactivex.Observable
import io.reactivex.observers.BaseTestConsumer
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.minovik.hyti.crosscutting.persistence.model.ActivityKind
import org.minovik.hyti.crosscutting.persistence.model.KidAppSelection
import org.minovik.hyti.crosscutting.persistence.model.SessionRecord
import org.minovik.hyti.crosscutting.persistence.model.SyncState
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.threeten.bp.Instant

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RealmRepositoryTest {

    @Test
    fun storesQueriesSoftDeletesAndReportsChanges() {
        val context = RuntimeEnvironment.getApplication()
        val repository = RealmRepository(context)

        // A session left open by an earlier start is closed when the store is opened again.
        repository.withRealm { realm ->
            realm.executeTransaction {
                realm.copyToRealm(SessionRecord.create("k1", "com.example.app", Instant.ofEpochMilli(0)).apply { open = true })
            }
        }
        val reopened = RealmRepository(context)
        // Counting open records and then all records shows that the record was closed, not
        // dropped.
        assertEquals(0L, reopened.withRealm { it.where<SessionRecord>().equalTo("open", true).count() })
        assertEquals(1L, reopened.withRealm { it.where<SessionRecord>().count() })

        val observer = ChangeObserver(reopened)
        observer.start()
        // The sync thread runs its tasks in order: once this one ran, the listeners are registered.
        Observable.just(Unit).subscribeOn(HytiSchedulers.sync()).blockingFirst()
        val events = observer.observeChanges().test()

        reopened.withRealm { realm ->
            realm.executeTransaction {
                realm.copyToRealmOrUpdate(KidAppSelection.create("k1", "com.example.app", ActivityKind.CLASS, "App"))
            }
        }
        // Events arrive from another thread, so awaitCount polls every 1 ms for up to 5 seconds.
        events.awaitCount(1, BaseTestConsumer.TestWaitStrategy.SLEEP_1MS, TimeUnit.SECONDS.toMillis(5))
        // The entity id joins kidId and appId with an underscore.
        assertEquals("k1_com.example.app", events.values()[0].entityId)
        assertEquals("KidAppSelection", events.values()[0].type)
        assertEquals(SyncState.CREATED.name, events.values()[0].syncState)
        assertNotNull(reopened.withRealm { it.where<KidAppSelection>().equalTo("kidId", "k1").findFirst() })

        reopened.withRealm { realm ->
            realm.executeTransaction { realm.markForDeletion(realm.where<KidAppSelection>().findFirst()!!) }
        }
        events.awaitCount(2, BaseTestConsumer.TestWaitStrategy.SLEEP_1MS, TimeUnit.SECONDS.toMillis(5))
        assertEquals(SyncState.DELETED.name, events.values()[1].syncState)
        // After markForDeletion, where no longer sees the row but rawWhere still counts it. The
        // selection is flagged, not removed.
        assertEquals(0L, reopened.withRealm { it.where<KidAppSelection>().count() })
        assertEquals(1L, reopened.withRealm { it.rawWhere<KidAppSelection>().count() })
    }
}
