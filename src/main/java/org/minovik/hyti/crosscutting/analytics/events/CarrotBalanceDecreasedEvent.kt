/*
 * Reports a carrot balance drop, passing old and new values through unchanged as doubles.
 */
package org.minovik.hyti.crosscutting.analytics.events

import android.os.Bundle

class CarrotBalanceDecreasedEvent(oldValue: Double, newValue: Double) : AnalyticsEvent("carrot_balance_decreased", Bundle().apply {
    putDouble("old_value", oldValue)
    putDouble("new_value", newValue)
})
