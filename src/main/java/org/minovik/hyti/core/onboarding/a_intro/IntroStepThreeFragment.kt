/*
 * Shows the third onboarding intro page: onCreateView inflates its layout, then onActivityCreated
 * fills the speech-bubble text view with the step-three string, using 1.1 line spacing and a line
 * cap that depends on orientation.
 */
package org.minovik.hyti.core.onboarding.a_intro

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import kotlinx.android.synthetic.main.fragment_intro_step3.*
import org.minovik.hyti.R
import org.minovik.hyti.core.onboarding.OnboardingAction
import org.minovik.hyti.crosscutting.analytics.BaseFragment

class IntroStepThreeFragment : BaseFragment(), OnboardingAction {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_intro_step3, container, false)
    }

    /**
     * Runs after onCreateView, so the synthetic bubbleTextView lookup finds the view in the
     * inflated layout.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The landscape branch subtracts from this value, so it must be set first: portrait allows
        // 4 lines, landscape 4 − 2 = 2.
        bubbleTextView.setMaxLines(4)
        // No extra spacing is added; the 1.1 multiplier spreads the lines.
        bubbleTextView.setLineSpacing(0F, 1.1F)
        bubbleTextView.text = getString(R.string.intro_step3_bubble_text)
        // Less vertical room in landscape, so the bubble gets fewer lines
        if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            bubbleTextView.maxLines -= 2
        }
    }

    /**
     * Does nothing when called.
     */
    override fun perform() {

    }
}
