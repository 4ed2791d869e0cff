/*
 * Shows the last tour step, filling its texts with the name and recess ratio of the kid from the
 * first stored Session and wiring the button that ends the tour. Injection has to run before
 * either query, since both read the lateinit mainRealm. The view-bound texts can be set here only
 * because the layout was already inflated in onCreateView.
 */
package org.minovik.hyti.core.onboarding.e_tour

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import javax.inject.Inject
import kotlinx.android.synthetic.main.fragment_onboarding_tour_step4.*
import org.apache.commons.math3.fraction.Fraction
import org.minovik.hyti.R
import org.minovik.hyti.core.onboarding.OnboardingAction
import org.minovik.hyti.crosscutting.App
import org.minovik.hyti.crosscutting.analytics.BaseFragment
import org.minovik.hyti.crosscutting.persistence.RealmRepository
import org.minovik.hyti.crosscutting.persistence.model.Session

class CarrotsTourFragment : BaseFragment(), OnboardingAction {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
            inflater.inflate(R.layout.fragment_onboarding_tour_step4, container, false)

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        App.COMPONENT.injectTourNavigator(this)
        val kidName = queryCarrotsKidName()
        val carrotsPerMinute = queryCarrotRatio()
        // Fraction turns the double ratio into a fraction for the guarantee text, so the kid sees
        // a ratio rather than a decimal.
        val carrotsNeeded = Fraction(carrotsPerMinute).toString()
        // Number of carrots removed, chosen from the kid's recess ratio in tenths
        val carrotsRemoved = when ((carrotsPerMinute * 10).toInt()) {
            3 -> 1
            5 -> 2
            6, 7 -> 4
            else -> 1
        }
        zeroCarrotsSubtitle.text = getString(R.string.kidsmode_tutorial_step4_no_more_carrots_line2, kidName)
        carrotsGuarantee.text = getString(R.string.kidsmode_tutorial_step4_carrots_guarantee, kidName, carrotsNeeded)
        decrementValue.text = getString(R.string.kidsmode_tutorial_step4_carrots_removed, carrotsRemoved.toString())
        // The plural form is chosen by carrotsRemoved, which is also the formatted argument, so
        // the wording agrees with the number shown.
        recessTextLine1.text = resources.getQuantityString(R.plurals.kidsmode_tutorial_step4_remove_line1, carrotsRemoved, carrotsRemoved.toString())
        completeTourButton.setOnClickListener {
            // Finishing the tour hands the next onboarding step to the router.
            (activity as TourActivity).finishOnboarding()
        }
    }

    override fun perform() { }

    @Inject lateinit var mainRealm: RealmRepository

    /**
     * Throws when no Session is stored, because the findFirst result is forced non-null;
     * queryCarrotRatio relies on the same Session.
     */
    private fun queryCarrotsKidName(): String {
        return mainRealm.withRealm { realm ->
            realm.where(Session::class.java).findFirst()!!.kid.name
        }
    }

    private fun queryCarrotRatio(): Double {
        return mainRealm.withRealm { realm ->
            realm.where(Session::class.java).findFirst()!!.kid.getRecessRatio()
        }
    }
}
