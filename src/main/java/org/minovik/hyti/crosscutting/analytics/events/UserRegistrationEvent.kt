package org.minovik.hyti.crosscutting.analytics.events

import android.os.Bundle
import org.joda.time.g

class UserRegistrationEvent(private val timeSinceOnboarding: g) : AnalyticsEvent("user_registration", Bundle().apply {
    /**
     * ajD() is divided by 60 then 24, so 2880 gives 2.0 days.
     */
    putDouble("days_since_onboarding", timeSinceOnboarding.ajD() / 60.0 / 24.0)
})
