/*
 * Reports a session's start with the package name and the carrot balance at that moment.
 */
package org.minovik.hyti.crosscutting.analytics.events

import android.os.Bundle

class UsageSessionStartedEvent(packageName: String, carrotBalance: Double) : AnalyticsEvent("usage_session_started", Bundle().apply {
    putString("package_name", packageName)
    putDouble("carrot_balance", carrotBalance)
})
