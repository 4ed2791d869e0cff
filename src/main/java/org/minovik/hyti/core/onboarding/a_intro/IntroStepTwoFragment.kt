/*
 * Shows the second onboarding intro page: the layout is inflated in onCreateView, and once the
 * activity exists the bubble text view gets the step-two string, 1.1 line spacing and at most four
 * lines, cut to two in landscape.
 */
package org.minovik.hyti.core.onboarding.a_intro

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import kotlinx.android.synthetic.main.fragment_intro_step2.*
import org.minovik.hyti.R
import org.minovik.hyti.core.onboarding.OnboardingAction
import org.minovik.hyti.crosscutting.analytics.BaseFragment

class IntroStepTwoFragment : BaseFragment(), OnboardingAction {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_intro_step2, container, false)
    }

    /**
     * bubbleTextView is resolved from the view inflated in onCreateView, which has already run by
     * this point.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // This base value is reduced by the landscape branch below, giving 4 lines in portrait and
        // 2 in landscape.
        bubbleTextView.setMaxLines(4)
        // Extra spacing is 0, so line spacing comes only from the 1.1 multiplier.
        bubbleTextView.setLineSpacing(0F, 1.1F)
        bubbleTextView.text = getString(R.string.intro_step2_bubble_text)
        // Less vertical room in landscape, so the bubble gets fewer lines
        if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            bubbleTextView.maxLines -= 2
        }
    }

    /**
     * Empty body; calling it has no effect.
     */
    override fun perform() {

    }
}
