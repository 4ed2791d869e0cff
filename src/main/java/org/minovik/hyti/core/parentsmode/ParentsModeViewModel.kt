/*
 * Holds parents-mode UI state: a step counter, an active flag and the selected nav item, plus the
 * parent's avatar type and name, which are read once from the stored Session when the model is
 * built. Injection must happen before the Session reads, because mainRealm is lateinit. The step
 * starts at 0 and only takes the stored Settings.tabPosition once init() is called. reset() turns
 * the mode on at step 0, and advanceStep() climbs to 4 and then switches the mode off and wraps
 * back to 0. The parent label and onboarding status are queried from Realm on each call.
 */
package org.minovik.hyti.core.parentsmode

import android.arch.lifecycle.ViewModel
import android.content.Context
import android.graphics.drawable.Drawable
import org.minovik.hyti.R
import org.minovik.hyti.core.onboarding.a_d_who_uses_device.AvatarView
import org.minovik.hyti.crosscutting.App
import org.minovik.hyti.crosscutting.persistence.RealmRepository
import org.minovik.hyti.crosscutting.persistence.model.Account
import org.minovik.hyti.crosscutting.persistence.model.Session
import org.minovik.hyti.crosscutting.persistence.model.Settings
import javax.inject.Inject

class ParentsModeViewModel : ViewModel() {

    @Inject lateinit var mainRealm: RealmRepository

    val color = android.databinding.ObservableField<Int>()
    val iconDrawable = android.databinding.ObservableField<Drawable>()

    var navItemId = R.id.nav_dashboard

    private var _isActive = false
    val isActive: Boolean get() = _isActive

    var parentsModeStep = 0

    private var parentsAvatar = AvatarView.AvatarType.FATHER
    private var parentsName = ""

    companion object {}

    init {
        // Must run first, because the reads below use mainRealm and would throw if it were still
        // unset.
        App.COMPONENT.injectParentsModeViewModel(this)

        // MALE maps to FATHER, FEMALE to MOTHER and any other gender to PARENTS; findFirst()!!
        // throws if no Session is stored.
        parentsAvatar = mainRealm.withRealm { realm ->
            when (realm.where(Session::class.java).findFirst()!!.user.gender) {
                Account.Gender.MALE -> AvatarView.AvatarType.FATHER
                Account.Gender.FEMALE -> AvatarView.AvatarType.MOTHER
                else -> AvatarView.AvatarType.PARENTS
            }
        }

        // A null user name is stored as an empty string.
        parentsName = mainRealm.withRealm { realm -> realm.where(Session::class.java).findFirst()!!.user.name ?: "" }
    }

    /**
     * Separate from the init block; the step stored in Settings.tabPosition is only loaded when
     * this is called.
     */
    fun init() {
        this.parentsModeStep = mainRealm.withRealm { realm -> realm.where(Settings::class.java).findFirst()!!.tabPosition }
    }

    fun reset() {
        // Unlike the wraparound in advanceStep, this marks the mode active.
        _isActive = true
        parentsModeStep = 0
        navItemId = R.id.nav_dashboard
    }

    fun advanceStep() {
        // After the last step, parents mode ends and starts over
        if (parentsModeStep >= 4) {
            _isActive = false
            parentsModeStep = 0
            navItemId = R.id.nav_dashboard
            return
        }

        parentsModeStep += 1
    }

    fun getParentAvatarType(): AvatarView.AvatarType {
        return parentsAvatar
    }

    fun getParentsName(): String {
        return parentsName
    }

    /**
     * Unlike avatar and name, this is read from the Session on every call, not cached.
     */
    fun getParentLabel(context: Context) : String = mainRealm.withRealm {
        realm -> realm.where(Session::class.java).findFirst()!!.user.getRoleLabel(context)
    }

    /**
     * True only when the app has launched before and no tour is pending (onboarding is done).
     */
    fun isOnboardingComplete(): Boolean = mainRealm.withRealm<Boolean> {
        realm ->
            realm.where(Settings::class.java).findFirst()!!.let {
                it.lastLaunchTime != null && it.tourState == null
            }
    }
}
