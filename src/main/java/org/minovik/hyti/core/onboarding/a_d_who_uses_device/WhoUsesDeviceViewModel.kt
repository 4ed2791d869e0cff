/*
 * Holds the onboarding choice of whether the device is adults-only and stores it on the session's
 * user in Realm. The screen sets adultOnly, then calls saveAdultOnly, which writes that value as
 * the user's isLocked flag inside a transaction.
 */
package org.minovik.hyti.core.onboarding.a_d_who_uses_device

import android.annotation.SuppressLint
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import android.content.Context

import timber.log.Timber

import org.minovik.hyti.crosscutting.App
import org.minovik.hyti.crosscutting.persistence.RealmRepository
import org.minovik.hyti.crosscutting.persistence.model.Session

class WhoUsesDeviceViewModel: ViewModel() {
    @SuppressLint("StaticFieldLeak")
    lateinit var context: Context

    lateinit var mainRealm: RealmRepository

    val adultOnly = MutableLiveData<Boolean>()

    private val isRegistering: Boolean = App.SESSION_PREFS.getBoolean("isRegistering", false)

    /**
     * Injection must run before the registered initializer below, because Kotlin runs initializers
     * and init blocks in declaration order and that initializer reads mainRealm.
     */
    init {
        App.COMPONENT.injectWhoUsesDeviceViewModel(this)
    }

    private val registered = mainRealm.withRealm {
        it.where(Session::class.java).findFirst()!!.user.isRegistered
    }

    fun saveAdultOnly() {
        mainRealm.withRealm { realm ->
            val account = realm.where(Session::class.java).findFirst()!!.user
            Timber.i("Updating adult-only value: ${adultOnly.value}")
            realm.executeTransaction {
                // adultOnly must already hold a value; the !! throws if the screen never set one.
                account.isLocked = adultOnly.value!!
                realm.copyToRealmOrUpdate(account)
            }
        }
    }
}
