/*
 * Builds, once per ViewModel, a KidProfileItem for each kid of the session's user from today's
 * usage, and keeps them in kidUsages. Its repositories are injected in the constructor, so they
 * are set before init() runs.
 */
package org.minovik.hyti.core.kidsmode

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import javax.inject.Inject
import org.minovik.hyti.crosscutting.App
import org.minovik.hyti.crosscutting.persistence.RealmRepository
import org.minovik.hyti.crosscutting.persistence.model.Account
import org.minovik.hyti.crosscutting.persistence.model.Session
import org.minovik.hyti.crosscutting.usage.UsageRepository

class SelectAccountViewModel : ViewModel() {
    val closeEvent = MutableLiveData<Unit>()
    val selectedIndex = MutableLiveData<Int>()
    val kidUsages: MutableList<KidProfileItem> = ArrayList()
    var percentage: Float = 0.toFloat()
    lateinit var currentUser: Account
    @Inject lateinit var mainRealm: RealmRepository
    @Inject lateinit var appUsageAccessService: UsageRepository

    init {
        App.COMPONENT.injectSelectAccountViewModel(this)
    }

    fun init() {
        // A filled list is not reloaded. A user with no kids leaves it empty, so each call queries
        // again.
        if(kidUsages.isEmpty()) {
            mainRealm.withRealm { realm ->
                val session = realm.where(Session::class.java).findFirst()!!
                // copyFromRealm gives an unmanaged copy, so currentUser stays readable after
                // withRealm ends.
                currentUser = realm.copyFromRealm(session.user)
                val kids = currentUser.kids
                val newUsages = kids.map {
                    val usage = appUsageAccessService.getTodayUsage(it)
                    val totalUsageTimeToday = usage.totalAppDuration
                    // This is the class share of today's time: 30 class minutes of 120 total give
                    // 0.25. A zero total gives 0 instead of dividing by zero.
                    val percentage = if (totalUsageTimeToday.toMillis() == 0L) 0f else
                        usage.classAppTotalDuration.toMillis().toFloat() / totalUsageTimeToday.toMillis()
                    KidProfileItem(it, percentage, totalUsageTimeToday)
                }
                kidUsages.clear()
                kidUsages.addAll(newUsages)
            }
        }
    }
}
