/*
 * Intro splash page that inflates its layout and fills the speech bubble text. In
 * onActivityCreated it sets the bubble to at most 4 lines with a 1.1 spacing multiplier. Landscape
 * takes one line away, leaving 3. perform is the OnboardingAction hook and does nothing here.
 */
package org.minovik.hyti.core.onboarding.a_intro

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import kotlinx.android.synthetic.main.fragment_intro_splash.*

import org.minovik.hyti.R
import org.minovik.hyti.core.onboarding.OnboardingAction
import org.minovik.hyti.crosscutting.analytics.BaseFragment

class SplashFragment : BaseFragment(), OnboardingAction {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? = inflater.inflate(R.layout.fragment_intro_splash, container, false)

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        bubbleTextView.maxLines = 4
        bubbleTextView.setLineSpacing(0F, 1.1F)
        bubbleTextView.text = getString(R.string.intro_splash_bubble_text)
        if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            bubbleTextView.maxLines -= 1
        }
    }

    /**
     * The splash page has no action for the onboarding flow to run.
     */
    override fun perform() { }

}
