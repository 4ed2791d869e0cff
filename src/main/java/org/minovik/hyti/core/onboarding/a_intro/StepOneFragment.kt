/*
 * First intro step page that inflates its layout and sets the speech bubble text. Unlike the
 * splash page, it keeps the maxLines value from the layout and only takes one line away in
 * landscape. perform has an empty body.
 */
package org.minovik.hyti.core.onboarding.a_intro

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import kotlinx.android.synthetic.main.fragment_intro_step1.*

import org.minovik.hyti.R
import org.minovik.hyti.core.onboarding.OnboardingAction
import org.minovik.hyti.crosscutting.analytics.BaseFragment

class StepOneFragment : BaseFragment(), OnboardingAction {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? = inflater.inflate(R.layout.fragment_intro_step1, container, false)

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        bubbleTextView.text = getString(R.string.intro_step1_bubble_text)

        // Reduces the layout's line limit by one, for example 5 becomes 4.
        if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            bubbleTextView.maxLines -= 1
        }
    }

    /**
     * Fulfils OnboardingAction without doing any work.
     */
    override fun perform() {

    }

}
