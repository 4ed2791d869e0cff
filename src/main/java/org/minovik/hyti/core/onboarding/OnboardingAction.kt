/*
 * Declares a single-method contract for an onboarding step's action.
 */
package org.minovik.hyti.core.onboarding

interface OnboardingAction {
    fun perform()
}
