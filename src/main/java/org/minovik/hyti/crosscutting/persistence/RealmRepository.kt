/*
 * Sets the default Realm configuration whenever an instance is constructed, then hands out
 * ManagedRealm instances. A Realm can be scoped to a block that closes it afterwards, or used on
 * the IO scheduler with the result delivered on the main thread.
 */
package org.minovik.hyti.crosscutting.persistence

import android.content.Context
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.realm.Realm
import io.realm.RealmConfiguration

class RealmRepository(context: Context) {
    companion object RealmRepositoryFactory {
    }

    init {
        Realm.init(context)
        val realmConfig = RealmConfiguration.Builder()
                .modules(HytiRealmModule())
                .schemaVersion(33)
                .deleteRealmIfMigrationNeeded()
                .build()
        Realm.setDefaultConfiguration(realmConfig)

        // Runs synchronously on the constructing thread, after the default configuration that
        // createRealm depends on has been set.
        closeStaleSessions()
    }

    private fun closeStaleSessions() {
        withRealm(ClearOpenSessions)
    }

    fun createRealm(): ManagedRealm = ManagedRealm.createDefault()

    fun <R> withRealm(block: (ManagedRealm) -> R): R {
        return createRealm().use(block)
    }

    fun <R> runInBackground(block: (ManagedRealm) -> R) {
        runInBackgroundWithCallback(block, NoOpBlock)
    }

    fun <R> runInBackgroundWithCallback(block: (ManagedRealm) -> R, callback: (R) -> Unit) {
        Observable.fromCallable { withRealm(block) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(CallbackConsumer(callback))
    }

}
