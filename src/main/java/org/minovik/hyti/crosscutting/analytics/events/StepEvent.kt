/*
 * Builds the event name by concatenation: "onboarding", "3" and "" give onboarding_step_3.
 */
package org.minovik.hyti.crosscutting.analytics.events

abstract class StepEvent(category: String, stepNumber: String, suffix: String)
    : AnalyticsEvent(category + "_step_" + stepNumber + suffix) {
}
