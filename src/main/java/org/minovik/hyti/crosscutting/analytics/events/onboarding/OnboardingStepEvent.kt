/*
 * Fixes the step event category to onboarding, so step "2" with an empty suffix gives
 * onboarding_step_2.
 */
package org.minovik.hyti.crosscutting.analytics.events.onboarding

import org.minovik.hyti.crosscutting.analytics.events.StepEvent

class OnboardingStepEvent(stepNumber: String, suffix: String)
    : StepEvent("onboarding", stepNumber, suffix) {
}
