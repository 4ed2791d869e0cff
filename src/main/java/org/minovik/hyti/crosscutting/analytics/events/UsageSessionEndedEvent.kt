/*
 * Reports a session's end with package and carrot balance; duration.seconds drops the fractional
 * part, so 90.7 seconds is sent as 90.
 */
package org.minovik.hyti.crosscutting.analytics.events

import android.os.Bundle
import org.threeten.bp.Duration

class UsageSessionEndedEvent(packageName: String, duration: Duration, carrotBalance: Double) : AnalyticsEvent("usage_session_ended", Bundle().apply {
    putString("package_name", packageName)
    putLong("duration_in_seconds", duration.seconds)
    putDouble("carrot_balance", carrotBalance)
})
