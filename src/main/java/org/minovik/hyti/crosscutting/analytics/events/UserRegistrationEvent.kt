package org.minovik.hyti.crosscutting.analytics.events

import android.os.Bundle
import org.joda.time.Duration

class UserRegistrationEvent(private val timeSinceOnboarding: Duration) : AnalyticsEvent("user_registration", Bundle().apply {
    /**
     * The minutes are divided by 60 then 24, so 2880 gives 2.0 days.
     */
    putDouble("days_since_onboarding", timeSinceOnboarding.standardMinutes / 60.0 / 24.0)
})
