/*
 * Screen that asks whether the device is for the parents only, naming the session's kid or using a
 * generic phrase. onCreate injects dependencies and then loads a copy of the first Session to fill
 * the texts and choose the route. Each button stores the answer on the Session's user and then
 * asks OnboardingRouter to continue with one of the ActionIds strings. Only the No thanks path
 * finishes this activity.
 */
package org.minovik.hyti.core.onboarding.a_d_who_uses_device

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import javax.inject.Inject
import org.minovik.hyti.R
import org.minovik.hyti.crosscutting.App
import org.minovik.hyti.crosscutting.analytics.BaseActivity
import org.minovik.hyti.crosscutting.onboarding.OnboardingRouter
import org.minovik.hyti.crosscutting.persistence.RealmRepository
import org.minovik.hyti.crosscutting.persistence.model.Session
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper

class ParentsOnlyConfirmActivity : BaseActivity() {
    @Inject lateinit var onboardingNavigationService: OnboardingRouter
    @Inject lateinit var mainRealm: RealmRepository

    private var viewCache: HashMap<Int, View>? = null

    /**
     * These are the action ids handed to the router, and the public getters expose the private
     * constants.
     */
    companion object ActionIds {
        val noIsRegisteredId: String
            get() = ACTION_NO_IS_REGISTERED

        val noNotRegisteredId: String
            get() = ACTION_NO_NOT_REGISTERED

        val yesId: String
            get() = ACTION_YES

        private val ACTION_NO_IS_REGISTERED = "ACTION_NO_IS_REGISTERED"
        private val ACTION_NO_NOT_REGISTERED = "ACTION_NO_NOT_REGISTERED"
        private val ACTION_YES = "ACTION_YES"
    }

    /**
     * Wrapping the base context with Calligraphy lets that library apply its fonts to the views
     * inflated here.
     */
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must run before mainRealm and the router are read below, or the lateinit
        // fields throw.
        App.COMPONENT.injectParentsOnlyConfirmActivity(this)
        setContentView(R.layout.activity_parents_only_confirm)

        // The copy is taken only once, so the registration check in the No thanks listener
        // reflects the state at creation.
        val sessionCopy = mainRealm.withRealm { realm ->
            realm.copyFromRealm(realm.where(Session::class.java).findFirst()!!)
        }
        val account = sessionCopy.user
        // When the session has no kid, the texts use the all_your_child string in place of a name.
        val kidName = if (sessionCopy.hasKid()) sessionCopy.kid.name else getString(R.string.all_your_child)

        (findCachedView(R.id.textQuestion) as TextView)
                .text = getString(R.string.parents_device_only_question, kidName)
        (findCachedView(R.id.textExplanation) as TextView)
                .text = getString(R.string.parents_device_only_explanation, kidName)

        (findCachedView(R.id.buttonNoThanks) as Button)
                .setOnClickListener {
                    // No thanks means the device is for the parents only, so true is saved. The
                    // route then splits on whether the account is registered.
                    saveParentsOnlyChoice(true)

                    if (account.isRegistered) {
                        onboardingNavigationService.navigateOnboarding(this, noIsRegisteredId)
                    }
                    else {
                        onboardingNavigationService.navigateOnboarding(this, noNotRegisteredId)
                    }

                    finish()
                }

        (findCachedView(R.id.buttonYes) as Button)
                .setOnClickListener {
                    // Yes means the device is shared, so false is saved. Unlike No thanks, this
                    // path does not call finish.
                    saveParentsOnlyChoice(false)

                    mainRealm.withRealm { realm ->
                        realm.executeTransaction {
                            val session = realm.where(Session::class.java).findFirst()!!
                            session.user.parentsOnly = false
                        }
                    }

                    onboardingNavigationService.navigateOnboarding(this, yesId)
                }
    }

    /**
     * Writes the choice onto the first Session's user inside a transaction. It throws if no
     * session exists.
     */
    internal fun saveParentsOnlyChoice(choice: Boolean) {
        mainRealm.withRealm { realm ->
            realm.executeTransaction {
                val session = realm.where(Session::class.java).findFirst()!!

                session.user.parentsOnly = choice
            }
        }
    }

    /**
     * Uses the same lazy id-to-view memoisation as AvatarView. The !! throws when the content view
     * has no child with the id.
     */
    override fun findCachedView(id: Int): View {
        if (viewCache == null) {
            viewCache = HashMap()
        }

        var view = viewCache!![id]

        if (view == null) {
            view = findViewById<View>(id)!!
            viewCache!![id] = view
        }

        return view
    }
}
