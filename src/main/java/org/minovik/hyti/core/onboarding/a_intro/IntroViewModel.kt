/*
 * Keeps the chosen role in LiveData and writes its name onto the stored session's user. The view
 * model injects itself in init, so mainRealm is set before any call. A context field is exposed
 * for callers to assign.
 */
package org.minovik.hyti.core.onboarding.a_intro

import android.annotation.SuppressLint
import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.MutableLiveData
import android.content.Context

import javax.inject.Inject

import org.minovik.hyti.crosscutting.App
import org.minovik.hyti.crosscutting.persistence.RealmRepository
import org.minovik.hyti.crosscutting.persistence.model.Account
import org.minovik.hyti.crosscutting.persistence.model.Session

class IntroViewModel: ViewModel() {


    @SuppressLint("StaticFieldLeak")
    lateinit var context: Context
    val role = MutableLiveData<Account.Role>()


    init {
        App.COMPONENT.injectIntroViewModel(this)
    }

    @Inject lateinit var mainRealm: RealmRepository




    /**
     * This requires an existing Session and a non-null role value; either missing throws a
     * NullPointerException.
     */
    fun updateName() {

        mainRealm.withRealm { realm ->
            val session = realm.where(Session::class.java).findFirst()!!
            // The session is read outside the transaction, but its user is changed inside it.
            realm.executeTransaction {
                session.user.role = role.value!!.name
            }
        }
    }


}
