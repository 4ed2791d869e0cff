/*
 * Reports a carrot balance rise, passing old and new values through unchanged as doubles.
 */
package org.minovik.hyti.crosscutting.analytics.events

import android.os.Bundle

class CarrotBalanceIncreasedEvent(oldValue: Double, newValue: Double) : AnalyticsEvent("carrot_balance_increased", Bundle().apply {
    putDouble("old_value", oldValue)
    putDouble("new_value", newValue)
})
