/*
 * Shows a tour step whose bubble text is formatted with the name of the kid from the first stored
 * Session. The name is read through mainRealm once injection has set it.
 */
package org.minovik.hyti.core.onboarding.e_tour

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import javax.inject.Inject
import kotlinx.android.synthetic.main.fragment_onboarding_tour_step3.*
import org.minovik.hyti.R
import org.minovik.hyti.core.onboarding.OnboardingAction
import org.minovik.hyti.crosscutting.App
import org.minovik.hyti.crosscutting.analytics.BaseFragment
import org.minovik.hyti.crosscutting.persistence.RealmRepository
import org.minovik.hyti.crosscutting.persistence.model.Session

class ExplanationTourFragment : BaseFragment(), OnboardingAction {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
            inflater.inflate(R.layout.fragment_onboarding_tour_step3, container, false)

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Injection must come first, because queryExplanationKidName reads the lateinit mainRealm
        // and would throw before it is set.
        App.COMPONENT.injectExplanationTourFragment(this)
        classRecessExplanation.text = getString(R.string.kidsmode_tutorial_step3_bubble_text1, queryExplanationKidName())
    }

    override fun perform() { }

    @Inject lateinit var mainRealm: RealmRepository

    /**
     * Throws when no Session is stored, since the findFirst result is forced non-null.
     */
    private fun queryExplanationKidName(): String {
        return mainRealm.withRealm { realm ->
            realm.where(Session::class.java).findFirst()!!.kid.name
        }
    }
}
